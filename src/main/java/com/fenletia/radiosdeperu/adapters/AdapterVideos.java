/*
 * Shows video entries with optional ad rows in a RecyclerView. Each batch passed to addItems gets
 * an entry of type "ad" inserted at index 1 when it holds two or more videos, while setItems
 * copies its list without adding any. getItemViewType turns that type into TYPE_AD. Video rows
 * show the title and a thumbnail resized to 450 by 250 and center-cropped, and a tap on the card,
 * name or gender starts playback through Player.playAt. Ad rows are built in onCreateViewHolder as
 * a spacer or as a row filled when the native ad library delivers an ad.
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
import com.fenletia.radiosdeperu.models.yt.video.VideoBean;
import com.fenletia.radiosdeperu.utils.Player;
import com.fenletia.radiosdeperu.utils.Pref;

import java.util.ArrayList;
import java.util.List;

public class AdapterVideos extends RecyclerView.Adapter<AdapterVideos.ViewHolder> {

	private static final int TYPE_AD = 111;
	private Context ctx;
	private List<VideoBean> mVideos;
	/**
	 * Big native ad setting, read once at construction; when it is empty, ad entries become spacer
	 * rows.
	 */
	private String ad_native;
	private Pref pref;
	private Api api;

	public AdapterVideos(Context ctx) {
		this.ctx = ctx;
		this.pref = Pref.getInstance(ctx);
		this.api = Api.getInstance();
		this.ad_native = App.getStg().getAd_native_big();
		this.mVideos = new ArrayList<>();
	}

	public void setItems(List<VideoBean> videos) {
		// Copies the input, so later additions in addItems do not touch the caller's list.
		this.mVideos = new ArrayList<>(videos);
		notifyDataSetChanged();
	}

	public void addItems(List<VideoBean> videos) {
		// The marker goes into the caller's own list at index 1. A batch of 5 becomes video, ad,
		// then four videos, and a batch of 0 or 1 gets no ad.
		if(videos.size() > 1) videos.add(1, new VideoBean("ad"));
		this.mVideos.addAll(videos);
		notifyDataSetChanged();
	}

	/**
	 * Only empties the backing list; no change notification is sent here, so the view catches up
	 * on the next notify.
	 */
	public void clear() {
		mVideos.clear();
	}

	@Override
	public int getItemCount() {
		return mVideos.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Entries whose type is "ad" get TYPE_AD, and any other type, including null, maps to 0.
		return "ad".equals(mVideos.get(position).getType()) ? TYPE_AD : 0;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		VideoBean video = mVideos.get(position);

		// Ad rows are filled at creation or by the ad callback, and a spacer has no child views,
		// so binding stops here.
		if("ad".equals(video.getType())) return;

		holder.name.setText(video.getVideoTitle());
		Picasso.with(this.ctx).load(video.getVideoThumb())
				.resize(450, 250).centerCrop().placeholder(R.drawable.ph_radio).error(R.drawable.ph_radio)
				.into(holder.image);
		setButtonEvents(holder, video);
	}

	/**
	 * Card, title and gender all start the same video, and the listeners are set again on each
	 * bind so a recycled holder plays the video it now shows.
	 */
	private void setButtonEvents(final ViewHolder holder, final VideoBean video) {
		holder.card.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Player.playAt(ctx, video);
			}
		});
		holder.name.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Player.playAt(ctx, video);
			}
		});
		holder.gender.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Player.playAt(ctx, video);
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		if (viewType == TYPE_AD) {
			// When the big native ad setting is empty the row becomes an 8-unit spacer and no ad
			// is requested.
			if (ad_native.isEmpty()) {
				View view = new View(ctx);
				view.setMinimumHeight(Acs.px(ctx, 8));
				return new AdapterVideos.ViewHolder(view);
			}
			// Each ad row has its own ad object and content view, so several ad rows load
			// independently.
			StartAppNativeAd startAppNativeAd = new StartAppNativeAd(ctx);
			View adView = View.inflate(viewGroup.getContext(), R.layout.row_radio, null);

			startAppNativeAd.loadAd(new NativeAdPreferences());

			startAppNativeAd.loadAd(new NativeAdPreferences()
					.setAdsNumber(3)                // Load 3 Native Ads
					.setAutoBitmapDownload(true)
					.setPrimaryImageSize(2), new AdEventListener() {
				protected View card;
				protected TextView gender;
				protected ImageView image;
				protected TextView name;

				@Override
				public void onReceiveAd(Ad ad) {
					// Views are looked up when the ad arrives, after onCreateViewHolder has
					// returned, so the row is shown first and filled later.
					name = adView.findViewById(R.id.name);
					gender = adView.findViewById(R.id.gender);
					image = adView.findViewById(R.id.image);
					card = adView.findViewById(R.id.card);
					// Successfully Received Ads
					ArrayList<NativeAdDetails> nativeAds = startAppNativeAd.getNativeAds();
					if (nativeAds.size() > 0) {
						// Kept per row, so the click handler reports the ad this row shows.
						final NativeAdDetails nativeAd = nativeAds.get(0);
						name.setText(nativeAd.getTitle());
						gender.setText(nativeAd.getDescription());
						Picasso.with(ctx)
								.load(nativeAd.getImageUrl())
								.placeholder(R.drawable.ph_radio)
								.error(R.drawable.ph_radio)
								.into(image);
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
				public void onFailedToReceiveAd(Ad ad) {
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
		// Video rows use row_new, which differs from the row_radio layout used for ad rows.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_new, viewGroup, false);
		return new ViewHolder(view);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		protected TextView name;
		protected TextView gender;
		protected ImageView image;
		protected View card;
		protected AcsButton share, like;

		public ViewHolder(View view) {
			super(view);
			this.card = view.findViewById(R.id.card);
			this.name = view.findViewById(R.id.name);
			this.gender = view.findViewById(R.id.gender);
			this.image = view.findViewById(R.id.image);
		}
	}
}
