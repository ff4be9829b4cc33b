package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the native express view of the ad SDK in com.google.android.gms.ads: like AdView,
 * it stays empty.
 */
public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context ctx) {
        super(ctx);
    }
}
