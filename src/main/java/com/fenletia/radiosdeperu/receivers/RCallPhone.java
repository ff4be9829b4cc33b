/*
 * Pauses the radio while a phone call is ringing or active and resumes it when the call ends, but
 * only if this receiver was the one that stopped it. Each broadcast builds a fresh inner listener
 * that subscribes to call-state changes, reacts to one callback and then unsubscribes. The static
 * isStopped flag carries the "we paused it" fact from the ringing or off-hook callback to the
 * later idle callback.
 */
package com.fenletia.radiosdeperu.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenletia.radiosdeperu.functions.FRadio;
import com.fenletia.radiosdeperu.services.SRadio;

public class RCallPhone extends BroadcastReceiver {

    private static final String TAG = "ACS.RCallPhone";
    /**
     * Static so the flag set by one listener instance is still seen by the listener created on a
     * later broadcast, since onReceive builds a new listener every time.
     */
    private static boolean isStopped;

    private Context ctx;
    private CustomPhoneStateListener customPhoneListener;
    private TelephonyManager telephony;

    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        customPhoneListener = new CustomPhoneStateListener();
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Registering for call state makes the platform report the current state to the new
        // listener straight away, so the switch below runs without waiting for a further change.
        telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public class CustomPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK: //Call is established
                    Log.i(TAG, "onCallStateChanged::OFFHOOK");
                    if ((FRadio.getState() == SRadio.State.PLAYING)) {
                        FRadio.stop(ctx);
                        isStopped = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //Incoming call
                    // A ringing state with an empty number is ignored, so playback is stopped only
                    // when a caller number is present.
                    if (!incomingNumber.equalsIgnoreCase("")) {
                        Log.i(TAG, "onCallStateChanged::RINGING");
                        if (FRadio.getState() == SRadio.State.PLAYING) {
                            FRadio.stop(ctx);
                            isStopped = true;
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE: //Call is finished
                    Log.i(TAG, "onCallStateChanged::IDLE");
                    // Playback resumes only when this code stopped it; a radio the user had
                    // already stopped stays stopped after the call.
                    if (isStopped) {
                        isStopped = false;
                        FRadio.play(ctx);
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
            // Unsubscribes after the first callback, so each listener handles one state; the next
            // broadcast registers a new one.
            telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

}
