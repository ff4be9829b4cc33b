/*
 * Shows an interstitial ad only when the stored preferences say the configured period has come
 * round. Each Ad wraps the context it was made with. Each call builds a new ad object from one of
 * two networks, loads it, and shows it from its own load callback. A failed load therefore shows
 * nothing.
 */
package com.fenletia.radiosdeperu.utils;

import android.content.Context;

import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.models.Settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Interstitial ads, one every itt_period actions: Google's when the settings name an
 * interstitial unit, StartApp's otherwise.
 */
public class Ad {
    private Context ctx;

    /**
     * A new one for each call, so no screen is kept after it closes.
     */
    public static Ad getInstance(Context ctx) {
        return new Ad(ctx);
    }

    private Ad(Context ctx) {
        this.ctx = ctx;
    }

    public void showInterstitial() {
        Settings stg = App.getStg();
        // The gate and its counting live in the preferences object, which takes itt_period from
        // the remote settings.
        if (!App.getPref().showInterstitial(stg.getItt_period())) {
            return;
        }

        String unit = stg.getAd_interstitial();
        // A null or empty unit id selects the StartApp branch.
        if (unit != null && !unit.isEmpty()) {
            final InterstitialAd ad = new InterstitialAd(ctx);
            ad.setAdUnitId(unit);
            // Only onAdLoaded is overridden, so show() runs only after a load succeeds. The other
            // listener callbacks keep the default behaviour.
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ad.show();
                }
            });
            // Loading is asynchronous, and this method returns before the ad appears.
            ad.loadAd(new AdRequest.Builder().build());
        } else {
            final StartAppAd ad = new StartAppAd(ctx);
            ad.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad received) {
                    ad.showAd();
                }

                @Override
                public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad received) {
                }
            });
        }
    }
}
