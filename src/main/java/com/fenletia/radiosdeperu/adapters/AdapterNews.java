/*
 * Drives a paged news list in a RecyclerView. Each page given to addItems gets an ad placeholder
 * inserted at its second slot before being appended; getItemViewType maps that placeholder to
 * TYPE_AD, for which onCreateViewHolder builds an 8 dp spacer or a StartApp native ad row, and
 * onBindViewHolder leaves it alone. Other rows use row_new and show title, content, image and a
 * like state kept in Pref. Card taps open the media, like taps record it once, and share taps
 * share its title and link.
 */
package com.fenletia.radiosdeperu.adapters;

import acs.utils.Acs;
import acs.utils.AcsButton;

import android.content.Context;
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
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.controllers.Api;
import com.fenletia.radiosdeperu.functions.FVideo;
import com.fenletia.radiosdeperu.models.Media;
import com.fenletia.radiosdeperu.utils.Nav;
import com.fenletia.radiosdeperu.utils.Pref;
import com.fenletia.radiosdeperu.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterNews extends RecyclerView.Adapter<AdapterNews.ViewHolder> {

    /**
     * Any value other than 0 works here; it only has to differ from the type of regular news rows.
     */
    private static final int TYPE_AD = 111;

    private Context ctx;
    private List<Media> mNews;
    private Pref pref;
    private Api api;

    private String ad_native;

    public AdapterNews(Context ctx) {
        this.ctx = ctx;
        pref = Pref.getInstance(ctx);
        api = Api.getInstance();
        // Uses the big native ad setting; an empty value turns every ad slot into a spacer.
        ad_native = App.getStg().getAd_native_big();
        mNews = new ArrayList<>();
    }

    /**
     * Replaces the list as given, with no ad placeholders inserted.
     */
    public void setItems(List<Media> items) {
        mNews = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * The passed list itself is modified, so it must support add. For example a page [a, b, c] is
     * appended as [a, ad, b, c], while a one-item page [a] is appended unchanged.
     */
    public void addItems(List<Media> items) {

        // ad placeholder as the second item of the page
        if (items.size() > 1)
            items.add(1, new Media(true));

        mNews.addAll(items);
        notifyDataSetChanged();

    }

    /**
     * Empties the list without notifying the adapter; the display catches up on the next setItems
     * or addItems call.
     */
    public void clear() {
        mNews.clear();
    }

    @Override
    public int getItemCount() {
        return mNews.size();
    }

    @Override
    public int getItemViewType(int position) {
        Media m = mNews.get(position);
        if (m.isAd())
            return TYPE_AD;
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position) {

        final Media m = mNews.get(position);

        // Ad holders may be spacers whose fields are null, so they are never bound.
        if (m.isAd())
            return;

        h.name.setText(m.getTitle());
        h.gender.setText(m.getContent());

        Picasso.with(ctx).load(m.getImage()).resize(450,250).centerCrop()
                .placeholder(R.drawable.ph_radio)
                .error(R.drawable.ph_radio).into(h.image);

        // The icon follows the stored like state on every bind, and the notifyDataSetChanged call
        // after a like depends on that.
        h.like.setIcon(pref.isLikeMedia(m.getId()) ? R.drawable.ic_like_on : R.drawable.ic_like_off);

        setButtonEvents(h, m);

    }

    private void setButtonEvents(ViewHolder h, final Media m) {

        h.card.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                if (m.isVideo())
                    FVideo.playAt(ctx, m);

                Nav.openMedia(ctx, m);

            }
        });

        h.like.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Likes only go one way here. An already liked item ignores the tap, so
                // toggleLikeMedia always turns the like on, and the log is sent before the state
                // is stored.
                if (!pref.isLikeMedia(m.getId())) {
                    api.addLog("like_media", m.getId());
                    pref.toggleLikeMedia(m.getId());
                    // Rebinds all rows so the tapped row's icon switches to ic_like_on.
                    notifyDataSetChanged();
                }
            }
        });

        h.share.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The shared text is the title, one space, then the link.
                Util.share(m.getTitle() + " " + m.getLink());
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        if (i== TYPE_AD) {

            // Each ad placeholder that creates a holder makes its own ad request; recycled ad
            // holders keep the ad they already show because binding skips them.
            if (ad_native.isEmpty()) {
                View vs = new View(ctx);
                vs.setMinimumHeight(Acs.px(ctx,8f));
                return new ViewHolder(vs);
            }

            StartAppNativeAd startAppNativeAd = new StartAppNativeAd(ctx);

            final View adView = View.inflate(viewGroup.getContext(), R.layout.row_radio, null);

            NativeAdPreferences nativePrefs = new NativeAdPreferences();

            startAppNativeAd.loadAd(nativePrefs);

            AdEventListener listener = new AdEventListener() {

                protected View card;
                protected TextView name;
                protected TextView gender;
                protected ImageView image;

                @Override
                public void onReceiveAd(Ad ad) {
                    name = adView.findViewById(R.id.name);
                    gender = adView.findViewById(R.id.gender);
                    image = adView.findViewById(R.id.image);
                    card = adView.findViewById(R.id.card);
                    ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                    if (ads.size() > 0) {

                        // Kept final and local, so each ad row reports clicks for the ad it shows.
                        final NativeAdDetails nativeAd = ads.get(0);

                        name.setText(nativeAd.getTitle());
                        gender.setText(nativeAd.getDescription());
                        Picasso.with(ctx).load(nativeAd.getImageUrl()).placeholder(R.drawable.ph_radio).error(R.drawable.ph_radio).into(image);

                        nativeAd.sendImpression(ctx);

                        card.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                nativeAd.sendClick(ctx);
                            }
                        });

                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    Log.e("MyApplication", "Error while loading Ad");
                }

            };

            startAppNativeAd.loadAd(new NativeAdPreferences()
                    .setAdsNumber(3)
                    .setAutoBitmapDownload(true)
                    .setPrimaryImageSize(2),listener);

            ViewGroup vg;
            // The filled adView is nested inside a fresh row_radio that becomes the holder's root.
            vg = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_radio, viewGroup, false);
            vg.addView(adView);

            return new ViewHolder(vg);

        }


        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_new, viewGroup, false));

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected View card;
        protected TextView name;
        protected TextView gender;
        protected ImageView image;
        protected AcsButton like;
        protected AcsButton share;

        public ViewHolder(View v) {
            super(v);
            card = v.findViewById(R.id.card);
            name = v.findViewById(R.id.name);
            gender = v.findViewById(R.id.gender);
            image = v.findViewById(R.id.image);
            like = v.findViewById(R.id.like);
            share = v.findViewById(R.id.share);
        }

    }

}
