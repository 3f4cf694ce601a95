package br.com.renrabex.taxifonecliente.util;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;

import br.com.renrabex.taxifonecliente.activity.CallStatusActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiActivity;
import br.com.renrabex.taxifonecliente.activity.CreditCardListActivity;
import br.com.renrabex.taxifonecliente.activity.FavoriteListActivity;
import br.com.renrabex.taxifonecliente.activity.HistoryListActivity;
import br.com.renrabex.taxifonecliente.activity.MapActivity;
import br.com.renrabex.taxifonecliente.activity.PartnersActivity;
import br.com.renrabex.taxifonecliente.activity.PaypalManageActivity;
import br.com.renrabex.taxifonecliente.activity.PaypalPlusSetupActivity;
import br.com.renrabex.taxifonecliente.activity.SignupActivity;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.valueobject.CallTaxiLinkData;
import br.com.renrabex.taxifonecliente.view.CallTaxiFragment;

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
     * The account's data screen; with finish the current screen closes, extras (may be null) go
     * along.
     */
    public void showSignupScreen(boolean finish, Bundle extras) {
        Intent intent = new Intent(activity, SignupActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * The call screen for the origin and the destination (may be null), with the deep link's data
     * when there is one.
     */
    public void showCallTaxiScreen(CallTaxiRequest request, Address origin, Address destination) {
        Intent intent = new Intent(activity, CallTaxiActivity.class)
                .putExtra(CallTaxiFragment.EXTRA_REQUEST, request)
                .putExtra(CallTaxiFragment.EXTRA_ADDRESS, origin)
                .putExtra(CallTaxiFragment.EXTRA_DESTINATION, destination);
        CallTaxiLinkData linkData = Preferences.getCallTaxiLinkData();
        if (linkData != null) {
            intent.putExtra(CallTaxiFragment.EXTRA_CALL_TAXI_LINK_DATA, linkData);
        }
        activity.startActivity(intent);
    }

    public void showFavoriteListScreen() {
        activity.startActivity(new Intent(activity, FavoriteListActivity.class));
    }

    public void showPaypalPlusSetupScreen() {
        activity.startActivity(new Intent(activity, PaypalPlusSetupActivity.class));
    }

    public void showPaypalManageScreen() {
        activity.startActivity(new Intent(activity, PaypalManageActivity.class));
    }

    public void showPartnersScreen() {
        activity.startActivity(new Intent(activity, PartnersActivity.class));
    }

    /**
     * The status of the ride just called.
     */
    public void showCallStatusScreen() {
        activity.startActivity(new Intent(activity, CallStatusActivity.class));
    }
}
