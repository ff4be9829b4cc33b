package com.fenletia.radiosdeperu.utils;

import android.util.Log;

/**
 * Stands in for the analytics service, which does not exist here: each screen and event is
 * recorded in the log.
 */
public class Analytics {
    private static final String TAG = "ACS.Analytics";
    private static Analytics instance;

    /**
     * This is not synchronized. Instances hold no state, so two created by racing threads log the
     * same way.
     */
    public static Analytics getInstance() {
        if (instance == null)
            instance = new Analytics();
        return instance;
    }

    public void screen(String name) {
        Log.i(TAG, "screen: " + name);
    }

    public void screen(String name, String detail) {
        Log.i(TAG, "screen: " + name + " - " + detail);
    }

    public void event(String action, String label) {
        Log.i(TAG, "event: " + action + " - " + label);
    }
}
