/*
 * Shows countries in a RecyclerView, each with a flag, name and station count, with one native ad
 * row placed among them. setCountries copies the incoming list and, when it has more than three
 * entries, inserts an ad placeholder at index 3. filter rebuilds the displayed list from the full
 * one, matching names case-insensitively and dropping the placeholder. The view type tells
 * onCreateViewHolder to build a spacer, a StartApp native ad row or a country row.
 * onBindViewHolder fills only country rows and forwards card taps to the LCountry listener.
 */
package com.fenletia.radiosdeperu.adapters;

import acs.utils.Acs;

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
import com.fenletia.radiosdeperu.listeners.LCountry;
import com.fenletia.radiosdeperu.models.Country;

import java.util.ArrayList;
import java.util.List;

public class AdapterCountries extends RecyclerView.Adapter<AdapterCountries.ViewHolder> {
    /**
     * The complete list, holding the ad placeholder when more than three countries were set.
     */
    private List<Country> mItems = new ArrayList<>();
    /**
     * What the RecyclerView displays; counts, types and bindings all read from it.
     */
    private List<Country> mItemsFiltered = new ArrayList<>();
    private Context ctx;
    /**
     * Taken from settings when the adapter is built; only its emptiness matters.
     */
    private String ad_native;
    private LCountry mLCountry;
    /**
     * One field shared by all ad rows, overwritten whenever one receives an ad; card clicks read
     * whatever it holds at tap time.
     */
    private NativeAdDetails nativeAd;

    public AdapterCountries(Context ctx, LCountry listener) {
        this.ctx = ctx;
        this.ad_native = App.getStg().getAd_native();
        this.mLCountry = listener;
    }

    public void setCountries(List<Country> items) {
        mItems.clear();
        mItems.addAll(items);
        // Example: four countries become three countries, the ad, then the fourth, five rows in
        // all.
        if (mItems.size() > 3) {
            mItems.add(3, new Country(true));
        }
        // Shares the list object with mItems until the next filter call replaces it.
        mItemsFiltered = mItems;
        notifyDataSetChanged();
    }

    public void filter(String query) {
        // Example: the query "per" matches "Peru" regardless of case. Ad placeholders are skipped,
        // so no ad row appears in results.
        if (query != null && !query.equals("")) {
            List<Country> found = new ArrayList<>();
            for (Country item : mItems) {
                if (!item.isAd())
                    if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                        found.add(item);
                    }
            }
            mItemsFiltered = found;
        } else {
            // An empty or null query shows everything again, placeholder included, in a fresh
            // copy.
            mItemsFiltered = new ArrayList<>(mItems);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemsFiltered.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the ad placeholder and 0 for a country; onCreateViewHolder branches on
        // exactly these values.
        Country item = mItemsFiltered.get(position);
        return (item.isAd()) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Country country = mItemsFiltered.get(position);
        // Ad rows were filled when created, so there is nothing to bind.
        if (country.isAd()) {
            return;
        }

        // Flag looked up by name, so ISO "PE" resolves "@drawable/flag_pe". getIdentifier returns
        // 0 when no drawable has that name.
        int resId = ctx.getResources().getIdentifier("@drawable/flag_" + country.getIso().toLowerCase(), null, ctx.getPackageName());

        holder.name.setText(country.getName());
        holder.icon.setImageResource(resId);

        // Counts of zero or less hide the total view.
        if (country.getTotal() > 0) {
            holder.total.setText(String.valueOf(country.getTotal()));
            holder.total.setVisibility(View.VISIBLE);
        } else {
            holder.total.setVisibility(View.GONE);
        }

        setButtonEvents(holder, country);
    }

    private void setButtonEvents(ViewHolder holder, final Country country) {
        // Reassigned on each bind so a recycled card reports its current country.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLCountry != null) {
                    mLCountry.onCountry(country);
                }
            }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {

            // Without a native ad id, a blank view of minimum height Acs.px(ctx, 8) takes the
            // slot, and none of the holder's views are found in it.
            if (ad_native.isEmpty()) {
                View view = new View(ctx);
                view.setMinimumHeight(Acs.px(ctx, 8));
                return new ViewHolder(view);
            }
            final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(ctx);
            final View adView = View.inflate(parent.getContext(), R.layout.row_radio, null);

            startAppNativeAd.loadAd(new NativeAdPreferences());
            // Three ads are requested; the listener displays only the first.
            startAppNativeAd.loadAd(new NativeAdPreferences()
                    .setAdsNumber(3)                // Load 3 Native Ads
                    .setAutoBitmapDownload(true)
                    .setPrimaryImageSize(2),
                    new AdEventListener() {
                        protected TextView name;
                        protected TextView gender;
                        protected ImageView image;
                        protected View card;

                        @Override
                        public void onReceiveAd(Ad ad) {
                            name = adView.findViewById(R.id.name);
                            gender = adView.findViewById(R.id.gender);
                            image = adView.findViewById(R.id.image);
                            card = adView.findViewById(R.id.card);

                            // Get all loaded Native Ads
                            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();

                            if (ads.size() > 0) {
                                // Show one Ad:
                                nativeAd = ads.get(0);

                                // Get Ad data:
                                name.setText(nativeAd.getTitle());
                                gender.setText(nativeAd.getDescription());

                                Picasso.with(ctx)
                                        .load(nativeAd.getImageUrl())
                                        .placeholder(R.drawable.ph_radio)
                                        .error(R.drawable.ph_radio)
                                        .into(image);

                                // Register view for impression
                                nativeAd.sendImpression(ctx);
                                card.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Register view for click
                                        nativeAd.sendClick(ctx);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                            Log.e("MyApplication", "Error while loading Ad");
                        }
                    });

            // Wraps the ad view in a row_radio inflated against the parent to obtain RecyclerView
            // layout params. That layout's root must be a ViewGroup for the cast.
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_radio, parent, false);
            view.addView(adView);
            return new ViewHolder(view);
        }

        // Type 0: a normal country row.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_country, parent, false));
    }

    /**
     * The icon, name, total and card lookups find nothing on the spacer, and binding returns early
     * for ad items before touching them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View card;
        protected ImageView icon;
        protected TextView name;
        protected TextView total;

        public ViewHolder(View v) {
            super(v);

            card = v.findViewById(R.id.card);
            icon = v.findViewById(R.id.icon);
            name = v.findViewById(R.id.name);
            total = v.findViewById(R.id.total);
        }
    }
}
