/*
 * Feeds a RecyclerView with radio station rows, where each batch given to setRadios or addRadios
 * is preceded by a marker Radio built with true, whose isAd flag sends it down a separate ad-row
 * path. Station rows show name, category and an image loaded through Picasso with a placeholder. A
 * tap plays the station via FRadio, broadcasts an open-player intent and asks the shared Ad helper
 * for an interstitial. Ad rows are built once in onCreateViewHolder, either as an empty spacer or
 * as a row filled later when the native ad library reports a loaded ad, and binding leaves them
 * untouched.
 */
package com.fenletia.radiosdeperu.adapters;

import acs.utils.Acs;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.functions.FRadio;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.utils.Ad;
import com.fenletia.radiosdeperu.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdapterRadios extends RecyclerView.Adapter<AdapterRadios.ViewHolder> {



    /**
     * View-type code that getItemViewType returns for marker entries; onCreateViewHolder must
     * check this same constant to take the ad path.
     */
    private static final int TYPE_AD = 111;
    private ImageLoader imageLoader;
    private Context ctx;
    /**
     * Native ad setting, read once at construction from App.getStg(); when it is empty, ad rows
     * become plain spacers.
     */
    private String ad_native;
    /**
     * Backing list holding both stations and ad markers, so adapter positions count the markers
     * too.
     */
    private List<Radio> mRadios;

    public AdapterRadios(Context ctx) {
        this.ctx = ctx;
        ad_native = App.getStg().getAd_native();
        this.imageLoader = new ImageLoader(ctx);
        mRadios = new ArrayList<>();
    }

    /**
     * Replaces the content by clearing, then placing one ad marker at position 0 ahead of the
     * stations; 10 stations give 11 rows.
     */
    public void setRadios(List<Radio> radios) {
        this.mRadios.clear();
        this.mRadios.add(new Radio(true));
        this.mRadios.addAll(radios);
        notifyDataSetChanged();
    }

    /**
     * Paging append that keeps existing rows and puts a fresh ad marker before each new batch, so
     * two pages of 10 give 22 rows.
     */
    public void addRadios(List<Radio> radios) {
        this.mRadios.add(new Radio(true));
        this.mRadios.addAll(radios);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and notifies the view, so no old row stays on screen.
     */
    public void clear() {
        mRadios.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mRadios.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Markers map to TYPE_AD and every station maps to 0, which is what lets
        // onCreateViewHolder choose the ad path.
        return this.mRadios.get(position).isAd() ? TYPE_AD : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Radio radio = mRadios.get(position);
        // Ad rows are filled at creation or by the ad callback, and a spacer has none of the row's
        // child views, so binding must stop here for markers.
        if (radio.isAd()) return;
        holder.name.setText(radio.getName());
        holder.gender.setText(radio.getCategory());
        Picasso.with(this.ctx)
                .load(radio.getImage())
                .placeholder(R.drawable.ph_radio)
                .error(R.drawable.ph_radio)
                .into(holder.image);
        setButtonEvents(holder, radio);
    }

    /**
     * The listener is set again on every bind, so a recycled holder plays the station it now
     * shows.
     */
    private void setButtonEvents(final ViewHolder holder, final Radio radio) {
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FRadio.play(ctx, radio);
                // The broadcast lets another component open the player screen once playback has
                // been started.
                ctx.sendBroadcast(new Intent("com.radio.radits.OPEN_PLAYER"));
                Ad.getInstance(ctx).showInterstitial();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_AD){
            // With no native ad setting, the row is an 8-unit spacer passed through Acs.px, and no
            // ad is requested.
            if(ad_native.isEmpty()){
                View view = new View(ctx);
                view.setMinimumHeight(Acs.px(ctx, 8));
                return new AdapterRadios.ViewHolder(view);
            }
            // Each ad row gets its own ad object and content view, so several ad rows load and
            // display independently.
            StartAppNativeAd startAppNativeAd = new StartAppNativeAd(ctx);
            View adView = View.inflate(viewGroup.getContext(), R.layout.row_radio, null);

            startAppNativeAd.loadAd(new NativeAdPreferences());

            // This request asks for three ads with images downloaded automatically; the callback
            // shows only the first one returned.
            startAppNativeAd.loadAd(new NativeAdPreferences()
                    .setAdsNumber(3)                // Load 3 Native Ads
                    .setAutoBitmapDownload(true)
                    .setPrimaryImageSize(2), new AdEventListener() {
                protected View card;
                protected TextView gender;
                protected ImageView image;
                protected TextView name;

                @Override
                public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                    // Views are looked up when the ad arrives, which is after onCreateViewHolder
                    // has returned, so the row appears first and gets its text and image later.
                    name = adView.findViewById(R.id.name);
                    gender = adView.findViewById(R.id.gender);
                    image = adView.findViewById(R.id.image);
                    card = adView.findViewById(R.id.card);
                    // Successfully Received Ads
                    ArrayList<NativeAdDetails> nativeAds = startAppNativeAd.getNativeAds();
                    if(nativeAds.size() > 0) {
                        // Kept per row, so with several ad rows each click handler reports the ad
                        // its own row shows.
                        final NativeAdDetails nativeAd = nativeAds.get(0);
                        name.setText(nativeAd.getTitle());
                        gender.setText(nativeAd.getDescription());
                        Picasso.with(ctx)
                                .load(nativeAd.getImageUrl())
                                .placeholder(R.drawable.ph_radio)
                                .error(R.drawable.ph_radio)
                                .into(image);
                        // The impression is reported once per received ad, right after the row is
                        // filled, not on each bind.
                        nativeAd.sendImpression(ctx);
                        card.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nativeAd.sendClick(ctx);
                            }
                        });
                    }

                }
                @Override
                public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                    // Failed to Received Ad
                    Log.e("MyApplication", "Error while loading Ad");
                }
            });

            // The ad content is nested inside a second row_radio layout, and the holder wraps that
            // outer view.
            ViewGroup wrapper = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_radio, viewGroup, false);
            wrapper.addView(adView);
            return new ViewHolder(wrapper);

        }
        // Station rows use row_radio directly, and ViewHolder finds name, gender, image and card
        // in it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_radio, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the row's child views; for a spacer view none of the ids exist, so all four fields
     * stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView name;
        protected TextView gender;
        protected ImageView      image;
        protected View card;

        public ViewHolder(View view) {
            super(view);
            this.name   = view.findViewById(R.id.name);
            this.gender = view.findViewById(R.id.gender);
            this.image = view.findViewById(R.id.image);
            this.card = view.findViewById(R.id.card);
        }
    }
}
