package com.startapp.android.publish.ads.nativead;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

/**
 * Stand-in for the native ads of the ad SDK in com.startapp.android.publish: no ad service exists
 * here, so a load never fills and there are never any ads.
 */
public class StartAppNativeAd extends Ad {

    public StartAppNativeAd(Context ctx) {
    }

    /**
     * Does nothing here; the real one still starts loading.
     */
    public void loadAd(NativeAdPreferences prefs) {
    }

    public void loadAd(NativeAdPreferences prefs, AdEventListener listener) {
        fail(listener);
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return new ArrayList<>();
    }
}
