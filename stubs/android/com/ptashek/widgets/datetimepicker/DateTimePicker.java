/*
 * Stand-in for the DateTimePicker widget of the ptashek datetimepicker library, which no registry
 * serves: a date picker and a time picker in one view, read together as one instant.
 */
package com.ptashek.widgets.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimePicker extends LinearLayout {

    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        addView(datePicker);
        addView(timePicker);
        reset();
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    public void updateTime(int hourOfDay, int minute) {
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minute);
    }

    public void setIs24HourView(boolean is24HourView) {
        timePicker.setIs24HourView(is24HourView);
    }

    /**
     * The picked date and time, at second 0, in milliseconds since the epoch.
     */
    public long getDateTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute());
        return calendar.getTimeInMillis();
    }

    /**
     * Back to the current date and time.
     */
    public void reset() {
        Calendar now = Calendar.getInstance();
        updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }
}
