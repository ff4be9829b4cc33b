/*
 * Drives the navigation menu list from a fixed sequence of IMenu entries built once in the
 * constructor, with divider entries separating the groups. Row 0 is reserved for a native ad:
 * getItemViewType gives it type 1, onCreateViewHolder builds either an 8 dp spacer or a StartApp
 * native ad view for it, and onBindViewHolder skips it. Every other row uses row_menu and is drawn
 * either as a divider or as an icon with a tinted background and a title. Taps on entries go to
 * the callback given to setCallback.
 */
package com.fenletia.radiosdeperu.adapters;

import acs.utils.Acs;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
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
import com.fenletia.radiosdeperu.listeners.L;
import com.fenletia.radiosdeperu.models.IMenu;

import java.util.ArrayList;
import java.util.List;

public class AdapterMenu extends RecyclerView.Adapter<AdapterMenu.ViewHolder> {

    private List<IMenu> mItems;
    /**
     * Receives the tapped entry; it is null until setCallback runs, and taps made before then are
     * dropped.
     */
    private L<IMenu> callback;
    private Context ctx;

    /**
     * Last ad received for the ad row, kept so that row's click handler can report clicks on it.
     */
    private NativeAdDetails nativeAd;
    /**
     * Native ad setting read once at construction; an empty value turns the ad row into a spacer.
     */
    private String ad_native;

    public AdapterMenu(Context ctx) {
        this.ctx = ctx;

        ad_native = App.getStg().getAd_native();
        mItems = new ArrayList<>();

        // This first divider only fills position 0 so list indexes line up with the ad row; it is
        // never bound.
        mItems.add(new IMenu(R.id.divider));

        mItems.add(new IMenu(R.id.local, R.drawable.ic_locales, R.color.grey, this.ctx.getString(R.string.local_stations),0));

        mItems.add(new IMenu(R.id.divider));

        mItems.add(new IMenu(R.id.countries, R.drawable.ic_countries, R.color.blue, this.ctx.getString(R.string.countries),0));
        mItems.add(new IMenu(R.id.music, R.drawable.ic_music, R.color.orange, this.ctx.getString(R.string.music),0));
        mItems.add(new IMenu(R.id.news, R.drawable.ic_news, R.color.pink, this.ctx.getString(R.string.news),0));
        mItems.add(new IMenu(R.id.sports, R.drawable.ic_sports, R.color.green, this.ctx.getString(R.string.sports),0));

        mItems.add(new IMenu(R.id.divider));

        mItems.add(new IMenu(R.id.most_played, R.drawable.ic_most_played, R.color.colorPrimary, this.ctx.getString(R.string.most_player),0));

        mItems.add(new IMenu(R.id.divider));

        mItems.add(new IMenu(R.id.share, R.drawable.ic_share, R.color.grey, this.ctx.getString(R.string.share),0));
        mItems.add(new IMenu(R.id.request, R.drawable.ic_station_request, R.color.grey, this.ctx.getString(R.string.station_request),0));
        mItems.add(new IMenu(R.id.alarm, R.drawable.ic_alarm, R.color.grey, this.ctx.getString(R.string.alarm),0));

        mItems.add(new IMenu(R.id.qualify, R.drawable.ic_qualify, R.color.grey, this.ctx.getString(R.string.qualify),0));
        mItems.add(new IMenu(R.id.contact, R.drawable.ic_contact, R.color.grey, this.ctx.getString(R.string.contact),0));

        mItems.add(new IMenu(R.id.divider));

        mItems.add(new IMenu(R.id.settings, R.drawable.ic_settings, R.color.grey, this.ctx.getString(R.string.settings),0));

        mItems.add(new IMenu(R.id.divider));

        mItems.add(new IMenu(R.id.terms, R.drawable.ic_legal, R.color.red, this.ctx.getString(R.string.terms),0));
        mItems.add(new IMenu(R.id.polices, R.drawable.ic_legal, R.color.red, this.ctx.getString(R.string.polices),0));

    }

    public void setCallback(L<IMenu> callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position) {

        // Row 0 is the ad or spacer row; a bare spacer View has none of the row_menu ids, so its
        // holder fields are null and binding it would fail.
        if (position==0)
            return;

        final IMenu m = mItems.get(position);

        // Holders are recycled between dividers and entries, so each branch sets every visibility
        // and the enabled state; a disabled card does not deliver taps, which keeps dividers away
        // from the callback.
        if (m.getId() == R.id.divider) {
            h.card.setEnabled(false);
            h.divider.setVisibility(View.VISIBLE);
            h.icon.setVisibility(View.GONE);
            h.title.setVisibility(View.GONE);
        } else {
            // Entries tint the icon background through a cast, so the icon in row_menu must use a
            // GradientDrawable shape background or this throws ClassCastException.
            h.card.setEnabled(true);
            h.divider.setVisibility(View.GONE);
            h.icon.setVisibility(View.VISIBLE);
            h.title.setVisibility(View.VISIBLE);
            ((GradientDrawable) h.icon.getBackground()).setColor(ContextCompat.getColor(ctx, m.getIconColor()));
        }

        h.icon.setImageResource(m.getIcon());
        h.title.setText(m.getTitle());

        setButtonEvents(h, m);

    }

    private void setButtonEvents(ViewHolder h, final IMenu m) {
        // The listener is replaced on every bind so a recycled row reports the entry it now shows.
        h.card.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (callback != null)
                    callback.onSuccess(m);
            }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Type 1 comes only from position 0, so this branch builds the ad row's holder; the ad is
        // set up here rather than in binding because binding skips that row.
        if (i==1) {

            // With no native ad setting, an 8 dp blank spacer takes the row instead and no ad is
            // requested.
            if (ad_native.isEmpty()) {
                View vs = new View(ctx);
                vs.setMinimumHeight(Acs.px(ctx,8f));
                return new ViewHolder(vs);
            }

            StartAppNativeAd startAppNativeAd = new StartAppNativeAd(ctx);

            // adView is filled in later by the listener; it is inflated now so it can be attached
            // to the row before any ad arrives.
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
                    // Three ads are requested but only the first is shown; if none come back the
                    // nested layout keeps its default content.
                    if (ads.size() > 0) {

                        nativeAd = ads.get(0);

                        name.setText(nativeAd.getTitle());
                        gender.setText(nativeAd.getDescription());
                        Picasso.with(ctx).load(nativeAd.getImageUrl()).placeholder(R.drawable.ph_radio).error(R.drawable.ph_radio).into(image);

                        // The impression is reported when the ad content is set into the view, not
                        // when the row scrolls into sight.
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
            // The outer row_radio becomes the holder's root, and adView is appended inside it as
            // its last child.
            vg = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_radio, viewGroup, false);
            vg.addView(adView);

            return new ViewHolder(vg);

        }

        return new AdapterMenu.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_menu, viewGroup, false));

    }

    @Override
    public int getItemViewType(int position) {

        // the first row hosts the native ad
        if (position==0)
            return 1;

        return 0;

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        protected View card;
        protected View divider;
        protected ImageView icon;
        protected TextView title;

        ViewHolder(View v) {
            super(v);
            card = v.findViewById(R.id.card);
            divider = v.findViewById(R.id.divider);
            icon = v.findViewById(R.id.icon);
            title = v.findViewById(R.id.title);
        }

    }

}
