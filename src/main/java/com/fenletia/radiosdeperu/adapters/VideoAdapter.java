/*
 * Drives a paged RecyclerView of videos with ad rows mixed in and a loading row at the end. Each
 * VideoBean's type string picks its row: "load" gives a loading row, "ad" gives an ad row, and any
 * other string gives a video row. setList and addList insert ad markers at fixed indices,
 * setLoading appends a "load" entry, and onBindViewHolder asks the OnLoadMoreListener for more
 * when a row near the end is bound. isLoading ties these together: it is set when more data is
 * requested and cleared by notifyDataChanged or removeLoading, and the listener is not called
 * again until it is cleared.
 */
package com.fenletia.radiosdeperu.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.models.yt.video.VideoBean;
import com.fenletia.radiosdeperu.utils.Ad;
import com.fenletia.radiosdeperu.utils.Player;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    /**
     * These static codes are what setType stores, and they are separate from the instance
     * view-type fields below.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FAVORITE_VIDEO = 2;
    public static final int TYPE_PLAYLIST = 4;
    public static final int TYPE_PLAY_QUEUE = 1;
    public static final int TYPE_RECENT = 5;
    public static final int TYPE_SUGGEST_LIST = 3;
    private Data data;
    private OnClickItemListener listener;
    private OnLoadMoreListener loadMoreListener;
    private OnClickMenuListener onClickMenuListener;
    private Intent serviceIntent;
    /**
     * View-type codes are set in the constructor as TYPE_LOAD 0, TYPE_MOVIE 1 and TYPE_AD 2, and
     * onCreateViewHolder matches the literals 0 and 2, so changing one means changing both places.
     */
    public final int TYPE_LOAD;
    public final int TYPE_MOVIE;
    public final int TYPE_AD;
    private List<VideoBean> list;

    /**
     * Index where setList and addList place the first ad marker; it defaults to 3 and
     * setFirstAdIndex changes it for lists given afterwards.
     */
    private int firstAdIndex;
    private Context ctx;
    private int type;
    /**
     * True while a load-more request is pending; it is public, so callers can read or reset it.
     */
    public boolean isLoading;
    private boolean isMoreDataAvailable;
    private String ad_native;
    public VideoAdapter(Context ctx) {
        this.TYPE_LOAD = 0;
        this.TYPE_MOVIE = 1;
        this.TYPE_AD = 2;
        this.list = new ArrayList<>();
        this.firstAdIndex = 3;
        this.ctx = ctx;
        this.type = TYPE_DEFAULT;
        this.isLoading = false;
        this.isMoreDataAvailable = true;
        this.ad_native = App.getStg().getAd_native();
    }

    public void onBindViewHolder(final VideoHolder holder, final int position) {
        // Load-more fires when the bound row is among the last five; with 20 rows, binding
        // position 15 or later triggers it. It runs only if more data is available, no load is
        // pending and a listener is set.
        if (position >= getItemCount() - 5 && this.isMoreDataAvailable && !this.isLoading && this.loadMoreListener != null) {
            this.isLoading = true;
            this.loadMoreListener.onLoadMore();
        }
        // Load and ad rows need no binding; only video rows get text, a thumbnail and click
        // handling.
        if (getItemViewType(position) == TYPE_MOVIE) {
            final VideoBean video = this.list.get(position);
            // A null title or channel leaves whatever text the recycled holder last showed.
            if (video.getVideoTitle() != null) {
                holder.title.setText(video.getVideoTitle());
            }
            if (video.getChannelTitle() != null) {
                holder.descript.setText(video.getChannelTitle());
            }
            video.getPublishedAt();
            Picasso.with(this.ctx).load(video.getVideoThumb()).placeholder(R.drawable.ic_ph_track).into(holder.thumb);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // When an OnClickItemListener is set it takes the tap and receives the whole
                    // list, markers included, with the position; otherwise the video plays
                    // directly and an interstitial is requested.
                    if (VideoAdapter.this.listener != null) {
                        VideoAdapter.this.listener.onClick(VideoAdapter.this.list, position);
                    } else {
                        Player.playAt(ctx, video);
                        Ad.getInstance(ctx).showInterstitial();
                    }
                }
            });
        }
    }

    public int getItemCount() {
        return this.list == null ? 0 : this.list.size();
    }

    public void setFirstAdIndex(int firstAdIndex) {
        this.firstAdIndex = firstAdIndex;
    }
    /**
     * Replaces the content, then inserts ad markers, with each index counted in the list as it
     * stands after the earlier inserts. With firstAdIndex 3 and 50 videos, an ad at 3 makes 51,
     * then ads at 20 and 35 make 53. With exactly 3 videos the first ad is appended at the end,
     * and with 2 none is added.
     */
    public void setList(List<VideoBean> list) {
        this.list.clear();
        this.list.addAll(list);
        if (this.list.size() >= this.firstAdIndex) {
            this.list.add(this.firstAdIndex, new VideoBean("ad"));
        }
        if (this.list.size() >= 40) {
            this.list.add(20, new VideoBean("ad"));
        }
        if (this.list.size() >= 40) {
            this.list.add(35, new VideoBean("ad"));
        }
        notifyDataChanged();
    }

    /**
     * Uses the same ad placement as setList, but on the caller's own list before appending, so
     * indices are relative to the new batch and the caller's list gains the markers.
     */
    public void addList(List<VideoBean> list) {
        if (list.size() >= this.firstAdIndex) {
            list.add(this.firstAdIndex, new VideoBean("ad"));
        }
        if (list.size() >= 40) {
            list.add(20, new VideoBean("ad"));
        }
        if (list.size() >= 40) {
            list.add(35, new VideoBean("ad"));
        }
        this.list.addAll(list);

        notifyDataChanged();
    }

    /**
     * Appends one entry and notifies only that insert, unlike the list setters, which refresh
     * everything.
     */
    public void addItem(VideoBean item) {
        this.list.add(item);
        notifyItemInserted(this.list.size() - 1);
    }

    public void setLoading() {
        addItem(new VideoBean("load"));
    }

    /**
     * Drops the last entry only while isLoading is true; this relies on the row added by
     * setLoading still being last.
     */
    public void removeLoading() {
        if (this.isLoading) {
            this.list.remove(this.list.size() - 1);
            this.isLoading = false;
        }
    }

    /**
     * Returns only entries with a null or empty type, which are the real videos; markers are
     * logged and skipped.
     */
    public List<VideoBean> getVideos() {
        List<VideoBean> items = new ArrayList<>();
        for (VideoBean item : this.list) {
            if (item.getType() == null || item.getType().isEmpty()) {
                items.add(item);
            } else {
                Log.e("ACS.Adapter", "No es video, type: " + item.getType());
            }
        }
        return items;
    }

    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new LoadHolder(LayoutInflater.from(this.ctx).inflate(R.layout.video_row_load, parent, false));
            case 2:
                // With no native ad setting, an ad entry becomes an empty view in a LoadHolder and
                // no ad is requested.
                if (this.ad_native.isEmpty()) {
                    return new LoadHolder(new View(this.ctx));
                }
                NativeExpressAdView mAdView = new NativeExpressAdView(this.ctx);
                // Width -1 is the ads library's full-width value, and the height is 80 dp.
                mAdView.setAdSize(new AdSize(-1, 80));
                mAdView.setAdUnitId(this.ad_native);
                mAdView.loadAd(new AdRequest.Builder().build());
                ViewGroup wrapper = (ViewGroup) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_ad, parent, false);
                wrapper.addView(mAdView);
                // Ad rows use LoadHolder, whose child view fields are null here, and
                // onBindViewHolder never touches them.
                return new LoadHolder(wrapper);
            default:
                return new VideoHolder(LayoutInflater.from(this.ctx).inflate(R.layout.item_youtube_video, parent, false));
        }
    }

    /**
     * Every full refresh resets isLoading, so a completed setList or addList re-enables load-more.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        this.isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setOnClickMenuListener(OnClickMenuListener listener) {
        this.onClickMenuListener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemViewType(int position) {
        // "load" and "ad" map to the load and ad codes, and any other string maps to a video row.
        switch (this.list.get(position).getType()) {
            case "load":
                return TYPE_LOAD;
            case "ad":
                return TYPE_AD;
            default:
                return TYPE_MOVIE;
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.isMoreDataAvailable = moreDataAvailable;
    }

    private void updateIcon(VideoHolder holder) {}

    public class LoadHolder extends VideoHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        TextView count;
        TextView descript;
        ImageView thumb;
        TextView title;

        VideoHolder(View itemView) {
            super(itemView);
            this.count = itemView.findViewById(R.id.tv_video_count);
            this.descript = itemView.findViewById(R.id.tv_video_descript);
            this.thumb = itemView.findViewById(R.id.iv_video_thumb);
            this.title = itemView.findViewById(R.id.tv_video_title);
        }
    }

    public interface OnClickItemListener {
        void onClick(List<VideoBean> list, int i);
    }

    public interface OnClickMenuListener {
        void onItemClickListener(MenuItem menuItem, int i);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
