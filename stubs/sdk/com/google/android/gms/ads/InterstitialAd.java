package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the interstitial of the ad SDK in com.google.android.gms.ads: no ad service exists
 * here, so it never loads, a load ends in the listener's failure callback on the main looper, and
 * show does nothing.
 */
public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context ctx) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    /**
     * Shows nothing; the real one displays a loaded ad.
     */
    public void show() {
    }
}
