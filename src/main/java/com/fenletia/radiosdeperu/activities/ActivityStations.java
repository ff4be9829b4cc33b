/*
 * Shows the stations for a filter and title passed in the launching intent, through a single
 * FragmentRadios placed in the frame. Back collapses an expanded player panel before leaving.
 */
package com.fenletia.radiosdeperu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.fragments.FragmentRadios;

public class ActivityStations extends BasePlayer {

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        toolbar.setTitle(intent.getStringExtra("title"));

        Bundle args = new Bundle();
        // The filter is forwarded unchanged under the "filter" key, the same argument
        // ActivitySearch builds for FragmentRadios.
        args.putSerializable("filter", intent.getSerializableExtra("filter"));
        FragmentRadios fragment = new FragmentRadios();
        fragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame, fragment);
        ft.commit();
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_stations;
    }

    @Override
    public void onBackPressed() {
        // When the player panel is expanded, back only collapses it; otherwise the screen closes.
        if (mSlidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        else super.onBackPressed();
    }
}
