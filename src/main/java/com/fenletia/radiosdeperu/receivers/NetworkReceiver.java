package com.fenletia.radiosdeperu.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenletia.radiosdeperu.utils.Util;

/**
 * Registered for connectivity changes; tells its listener whether the network is available.
 */
public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Every change after the first broadcast is passed to this listener, so it must not be null.
     */
    private final NetworkListener listener;

    public NetworkReceiver(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registering reports no change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        // This reads the current connectivity instead of the intent's extras, so each broadcast
        // reports how the network stands now.
        if (Util.isConnected()) {
            listener.onNetworkAvailable();
        } else {
            listener.onNetworkUnavailable();
        }
    }

    public interface NetworkListener {
        void onNetworkAvailable();

        void onNetworkUnavailable();
    }
}
