/*
 * Turns system broadcasts about the home key, the recent-apps key and the screen turning off, on
 * or being unlocked into calls on one listener interface. The owner creates it with a context,
 * sets the listener, then calls startListen to register it for the actions in its filter and
 * stopListen to unregister it. Broadcasts arriving while no listener is set are dropped.
 */
package com.fenletia.radiosdeperu.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

public class RHardware extends BroadcastReceiver {

    private static final String TAG = "ACS.RHardware";
    /**
     * Extra key and values carried by the close-system-dialogs broadcast; they tell which system
     * key closed the dialogs.
     */
    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private HardwareActionListener mListener;
    private Context mContext;
    private IntentFilter mFilter;
    private KeyEvent event;

    /**
     * The filter also lists media-button and answer actions; onReceive has no branch for them, so
     * they arrive and return without a callback.
     */
    public RHardware(Context context) {
        mContext = context;
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_ANSWER);
        mFilter.addAction(Intent.ACTION_USER_PRESENT);
    }

    public void setHomeActionListener(HardwareActionListener listener) {
        mListener = listener;
    }

    /**
     * Must come before stopListen; unregistering a receiver that was never registered makes the
     * platform throw IllegalArgumentException.
     */
    public void startListen() {
        mContext.registerReceiver(this, mFilter);
    }

    public void stopListen() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // With no listener set, every broadcast is dropped before its action is even compared.
        if (mListener == null) return;

        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

            // A close-dialogs broadcast without a reason extra gives no callback.
            if (reason == null) return;

            // "homekey" maps to onHomePressed and "recentapps" to onHomeLongPressed; any other
            // reason is ignored.
            if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY))
                mListener.onHomePressed();
            else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS))
                mListener.onHomeLongPressed();

        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            mListener.onScreenOff();

        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            mListener.onScreenOn();

        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            mListener.onUnlockScreen();
        }
    }

    /**
     * Callbacks the owner implements; each runs on the thread that delivers the broadcast.
     */
    public interface HardwareActionListener {
        void onHomePressed();

        void onHomeLongPressed();

        void onScreenOff();

        void onScreenOn();

        void onUnlockScreen();
    }

}
