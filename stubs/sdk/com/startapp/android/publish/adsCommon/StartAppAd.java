package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for the interstitial of the ad SDK in com.startapp.android.publish: no ad service
 * exists here, so it never loads and never shows.
 */
public class StartAppAd extends Ad {

    public StartAppAd(Context ctx) {
    }

    public void loadAd(AdEventListener listener) {
        fail(listener);
    }

    public boolean showAd() {
        return false;
    }
}
