package com.startapp.android.publish.adsCommon;

import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for the ad base class of the ad SDK in com.startapp.android.publish: no ad service
 * exists here, so every load ends in the listener's failure callback on the main looper.
 */
public class Ad {

    protected void fail(final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToReceiveAd(this));
    }
}
