/*
 * A two-page pager adapter. Page 0 is a play-queue layout inflated once in the constructor, and
 * page 1 is a bare RecyclerView built in code. Both views live as long as the adapter and are only
 * added to or removed from the container when the pager asks. The setters can therefore update
 * title, details, description and share action whether or not a page is on screen. A chevron icon
 * toggles the description's visibility, with the current state held in a flag.
 */
package com.fenletia.radiosdeperu.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletia.radiosdeperu.R;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Starts true, so the first tap on the chevron shows the description and the next one hides it
     * again.
     */
    private boolean isCollapse = true;

    private RecyclerView viewOne;
    private RecyclerView viewTwo;

    private View playQueue;

    private TextView videoTitle;
    private TextView videoDetail;
    private TextView videoDescript;

    private ImageView share;
    private ImageView collapse;

    private Context context;

    public ViewPagerAdapter(final Context context) {
        this.context = context;
        // Inflating through this wrapper applies AppTheme to the layout whatever theme the passed
        // context carries; the null parent means no container supplies layout params.
        Context wrapped = new ContextThemeWrapper(context, R.style.AppTheme);
        playQueue = LayoutInflater.from(wrapped).inflate(R.layout.view_player_queue_entry, null);

        videoTitle = playQueue.findViewById(R.id.view_video_details_title);
        videoDetail = playQueue.findViewById(R.id.view_video_details_views);
        videoDescript = playQueue.findViewById(R.id.view_video_details_description);

        share = playQueue.findViewById(R.id.view_video_details_share);
        collapse = playQueue.findViewById(R.id.view_video_details_collapse_expand_icon);

        viewOne = playQueue.findViewById(R.id.rv_play_queue);
        // Built with the unwrapped context, so this view does not get the AppTheme wrapper.
        viewTwo = new RecyclerView(context);

        collapse.setOnClickListener(new CollapseClickListener());
    }

    @Override
    public int getCount() {
        // Fixed at two; instantiateItem and getPageTitle handle only positions 0 and 1.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 0) {
            container.addView(playQueue);
            return playQueue;
        } else if (position == 1) {
            container.addView(viewTwo);
            return viewTwo;
        }
        throw new IllegalArgumentException("Unsupported position. Found: " + position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the adapter keeps it for the next instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.play_queue);
            case 1:
                return context.getString(R.string.suggest_list);
        }
        // Fallback title for any position other than 0 or 1.
        return "---";
    }

    //HELPERS
    private class CollapseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isCollapse) {
                videoDescript.setVisibility(View.VISIBLE);
                collapse.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chevron_up));
                isCollapse = false;
            } else {
                videoDescript.setVisibility(View.GONE);
                collapse.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chevron_down));
                isCollapse = true;
            }
        }
    }

    //PUBLIC
    public RecyclerView getViewTwo() {
        return viewTwo;
    }

    public RecyclerView getViewOne() {
        return viewOne;
    }

    public void setVideoTitle(String title) {
        videoTitle.setText(title);
    }

    public void setShareListener(View.OnClickListener listener) {
        // A null listener is ignored, so this method cannot clear a listener that was set earlier.
        if (listener != null) {
            share.setOnClickListener(listener);
        }
    }

    public void setVideoDescript(String text) {
        videoDescript.setText(text);
    }

    public void setVideoDetail(String detail){
        videoDetail.setText(detail);
    }
}
