/*
 * Builds a vertical panel with tabs above a ViewPager whose pages come from a ViewPagerAdapter.
 * Title, description, detail text, the share listener and the two list lookups all pass straight
 * through to that adapter. Each constructor runs init, which inflates the layout through a
 * ContextThemeWrapper over AppTheme, so the inflated views take that theme whatever context hosts
 * them.
 */
package com.fenletia.radiosdeperu.widgets;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.adapters.ViewPagerAdapter;

public class PlayerInfoView extends LinearLayout {
    private ContextThemeWrapper contextThemeWrapper;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private ViewPagerAdapter adapter;

    public PlayerInfoView(Context context) {
        super(context);
        init(context);
    }

    public PlayerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        setOrientation(VERTICAL);
        contextThemeWrapper = new ContextThemeWrapper(context, R.style.AppTheme);
        View infoView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.view_player_info, this);
        viewPager = infoView.findViewById(R.id.view_player_info_view_pager);
        tabLayout = infoView.findViewById(R.id.view_player_info_tabs);
        // The adapter gets the host context, not the themed wrapper. setupWithViewPager runs after
        // setAdapter, so the tabs are filled from this adapter's page titles.
        adapter = new ViewPagerAdapter(context);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public RecyclerView getListViewOne() {
        return adapter.getViewOne();
    }

    public RecyclerView getListViewTwo() {
        return adapter.getViewTwo();
    }

    public void setVideoTitle(String value) {
        adapter.setVideoTitle(value);
    }

    public void setVideoDescript(String value) {
        adapter.setVideoDescript(value);
    }

    public void setVideoDetail(String value) {
        adapter.setVideoDetail(value);
    }

    public void setShareListener(OnClickListener listener) {
        // A null listener is ignored, so any share listener set earlier stays in place.
        if (listener != null)
            adapter.setShareListener(listener);
    }
}
