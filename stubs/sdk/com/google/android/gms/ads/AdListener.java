package com.google.android.gms.ads;

/**
 * Stand-in for the ad listener of the ad SDK in com.google.android.gms.ads.
 */
public abstract class AdListener {

    /**
     * The real listener also has onAdOpened and onAdClosed, which this stub lacks.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
