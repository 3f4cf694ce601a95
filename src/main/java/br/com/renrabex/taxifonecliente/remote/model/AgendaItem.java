package br.com.renrabex.taxifonecliente.remote.model;

import br.com.renrabex.taxifonecliente.util.DateUtil;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One ride as the status and history methods send it. Dates come as "yyyyMMddHHmm"; amounts
 * read as numbers, null when absent or empty.
 */
public class AgendaItem {

    /** The status of a booked ride that has not started. */
    public static final String STATUS_BOOKED = "AGENDADA";

    @SerializedName("code")
    private String code;
    @SerializedName("taxi_id")
    private String taxiId;
    @SerializedName("status")
    private String status;
    @SerializedName("payment")
    private String payment;
    @SerializedName("date")
    private String date;
    @SerializedName("date_scheduled")
    private String scheduleDate;
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("destination")
    private String destination;
    @SerializedName("price")
    private String price;
    @SerializedName("taxa_adm")
    private String taxaAdm;
    @SerializedName("discount")
    private String discount;
    @SerializedName("discount2")
    private String discount2;
    @SerializedName("final_price")
    private String finalPrice;

    public boolean isBooked() {
        // Called on the constant, so a null status gives false instead of throwing.
        return STATUS_BOOKED.equals(status);
    }

    public String getCode() {
        return code;
    }

    public String getTaxiId() {
        return taxiId;
    }

    public String getStatus() {
        return status;
    }

    public String getPayment() {
        return payment;
    }

    public String getDateFormated() {
        return format(date);
    }

    public Date getScheduleDate() {
        // Gives whatever DateUtil.parse returns; format treats a null result from it as "not a
        // date".
        return DateUtil.parse(scheduleDate, "yyyyMMddHHmm");
    }

    public String getScheduleDateFormated() {
        return format(scheduleDate);
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getDestination() {
        return destination;
    }

    public Double getPrice() {
        return toDouble(price);
    }

    public Double getTaxaAdm() {
        return toDouble(taxaAdm);
    }

    public Double getDiscount() {
        return toDouble(discount);
    }

    public Double getDiscount2() {
        return toDouble(discount2);
    }

    public Double getFinalPrice() {
        return toDouble(finalPrice);
    }

    /**
     * "dd/MM/yyyy HH:mm", or the value as sent when it is no "yyyyMMddHHmm" date.
     */
    private static String format(String value) {
        Date parsed = DateUtil.parse(value, "yyyyMMddHHmm");
        // The formatter is built on each call, so no instance is shared, and Locale.US keeps the
        // digits ASCII: "202403151430" gives "15/03/2024 14:30".
        return parsed == null ? value : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(parsed);
    }

    /**
     * A comma or a trailing "%" is allowed, e.g. "30%" gives 30.0.
     */
    private static Double toDouble(String value) {
        try {
            // The percent sign is dropped, a comma becomes the decimal point and spaces are
            // trimmed last: " 12,5% " gives 12.5.
            return Double.valueOf(value.replace("%", "").replace(",", ".").trim());
        } catch (Exception e) {
            // Catches both the NullPointerException from a missing value and the
            // NumberFormatException from text such as "abc", giving null for either.
            return null;
        }
    }
}
