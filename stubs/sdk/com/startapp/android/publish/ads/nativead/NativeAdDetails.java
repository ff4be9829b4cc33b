package com.startapp.android.publish.ads.nativead;

import android.content.Context;

/**
 * Stand-in for one native ad of the ad SDK in com.startapp.android.publish.
 */
public interface NativeAdDetails {
    String getTitle();
    String getDescription();
    String getImageUrl();
    void sendImpression(Context ctx);
    void sendClick(Context ctx);
}
