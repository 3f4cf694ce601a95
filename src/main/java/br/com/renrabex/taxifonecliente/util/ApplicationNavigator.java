package br.com.renrabex.taxifonecliente.util;

import android.app.Activity;
import android.content.Intent;

import br.com.renrabex.taxifonecliente.activity.CallStatusActivity;
import br.com.renrabex.taxifonecliente.activity.CreditCardListActivity;
import br.com.renrabex.taxifonecliente.activity.HistoryListActivity;
import br.com.renrabex.taxifonecliente.activity.MapActivity;

/**
 * Opens the app's screens from any activity.
 */
public class ApplicationNavigator {

    private final Activity activity;

    public ApplicationNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * The credit cards kept on the device.
     */
    public void showCreditCardListScreen() {
        activity.startActivity(new Intent(activity, CreditCardListActivity.class));
    }

    /**
     * The account's rides; with cancelAgenda only the booked ones, whose detail offers to cancel.
     */
    public void showHistoryListScreen(boolean cancelAgenda) {
        activity.startActivity(new Intent(activity, HistoryListActivity.class)
                .putExtra(HistoryListActivity.EXTRA_CANCEL_AGENDA, cancelAgenda));
    }

    /**
     * The main screen.
     */
    public void showMapScreen() {
        activity.startActivity(new Intent(activity, MapActivity.class));
    }

    /**
     * The main screen, showing the message.
     */
    public void showMapScreen(String message) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra(MapActivity.EXTRA_IN_MESSAGE, message);
        activity.startActivity(intent);
    }

    /**
     * The status of the ride just called.
     */
    public void showCallStatusScreen() {
        activity.startActivity(new Intent(activity, CallStatusActivity.class));
    }
}
