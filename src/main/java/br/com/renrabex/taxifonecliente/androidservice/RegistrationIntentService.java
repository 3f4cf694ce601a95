/*
 * Stand-in for the push registration service: registering the device for push notifications is
 * a service of the host (Google's messaging), which this build does not have. It only logs that
 * it was started.
 */
package br.com.renrabex.taxifonecliente.androidservice;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("RegistrationIntentService", "registro de notificações: serviço do host, não disponível");
    }
}
