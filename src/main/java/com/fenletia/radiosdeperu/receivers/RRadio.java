/*
 * Handles the app's timer and alarm broadcasts: the timer one stops the radio service outright,
 * and the alarm one hands the work to FAlarm. Other actions are logged and ignored.
 */
package com.fenletia.radiosdeperu.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenletia.radiosdeperu.functions.FAlarm;
import com.fenletia.radiosdeperu.services.SRadio;

public class RRadio extends BroadcastReceiver {

    private static String TAG = "ACS";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action =  intent.getAction();
        Log.i(TAG, "RRadio::onReceive() | action = " + action);
        switch (action) {
            case "com.radio.radits.TIMER":
                // Stopping the service runs its onDestroy, which ends playback and stops the
                // notification from being refreshed.
                context.stopService(new Intent(context, SRadio.class));
                break;

            case "com.radio.radits.ALARM":
                FAlarm.processAlarm(context);
                break;
        }
    }

}
