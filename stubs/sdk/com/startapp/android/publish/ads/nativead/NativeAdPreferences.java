package com.startapp.android.publish.ads.nativead;

/**
 * Stand-in for the native ad request options of the ad SDK in com.startapp.android.publish: no
 * request reaches an ad service here, so the options are only accepted.
 */
public class NativeAdPreferences {

    public NativeAdPreferences setAdsNumber(int number) {
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean auto) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int size) {
        return this;
    }
}
