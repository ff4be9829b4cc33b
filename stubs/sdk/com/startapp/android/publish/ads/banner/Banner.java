package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the banner of the ad SDK in com.startapp.android.publish: no ad service exists
 * here, so it never fills and stays an empty view.
 */
public class Banner extends FrameLayout {

    public Banner(Context ctx) {
        super(ctx);
    }
}
