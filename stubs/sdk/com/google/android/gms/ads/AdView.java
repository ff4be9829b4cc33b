package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the banner view of the ad SDK in com.google.android.gms.ads: no ad service exists
 * here, so it stays empty and a load ends in the listener's failure callback on the main looper.
 */
public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context ctx) {
        super(ctx);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The listener may be set after this call, so it is read when the failure is delivered. */
    public void loadAd(AdRequest request) {
        // Always a no-fill failure, where the real view fetches an ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public void destroy() {
    }
}
