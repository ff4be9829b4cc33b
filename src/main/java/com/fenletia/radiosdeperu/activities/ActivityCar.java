/*
 * Shows the current station's image, name and category with a single play/stop button. The
 * receiver is registered in onResume and removed in onPause, so broadcasts are handled only while
 * the screen is in front. onResume also calls updatePlayer once, which catches any change that
 * happened while the screen was paused. A click chooses between playing and stopping from what the
 * button currently shows.
 */
package com.fenletia.radiosdeperu.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.functions.FRadio;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.widgets.PlayPause;

/**
 * Car mode: the current station large, with one play/stop button kept in step with SRadio's
 * "com.radio.radits.PLAYER" broadcast.
 */
public class ActivityCar extends Base implements View.OnClickListener {

    private ImageView mImage;
    private TextView mName;
    private TextView mGender;
    private PlayPause mPlayPause;

    /**
     * Each broadcast rebuilds the whole view from FRadio's current station and state; the intent's
     * contents are not read.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updatePlayer();
        }
    };

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);

        setContentView(R.layout.activity_car);
        mImage = findViewById(R.id.image);
        mName = findViewById(R.id.name);
        mGender = findViewById(R.id.gender);
        mPlayPause = findViewById(R.id.play_pause);
        mPlayPause.setOnClickListener(this);

        Analytics.getInstance().screen("Car");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause; each onResume is matched by one onPause, so
        // the receiver is never registered twice or removed when absent.
        registerReceiver(receiver, new IntentFilter("com.radio.radits.PLAYER"));
        updatePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View view) {
        // As in the player panel, nothing plays until a station has been chosen.
        if (FRadio.getRadio() == null) {
            return;
        }
        // The button's shown state picks the action: showing play starts the current station,
        // showing pause stops it, and any other state does nothing.
        switch (mPlayPause.getState()) {
            case PLAY:
                FRadio.play(ctx);
                break;
            case PAUSE:
                FRadio.stop(ctx);
                break;
        }
    }

    private void updatePlayer() {
        Radio radio = FRadio.getRadio();
        // With no station chosen, the views keep their layout contents and the button keeps its
        // current look.
        if (radio == null) {
            return;
        }
        // Picasso shows the placeholder while the station image is loading.
        Picasso.with(this)
                .load(radio.getImage())
                .placeholder(R.drawable.ph_radio)
                .into(mImage);
        mName.setText(radio.getName());
        mGender.setText(radio.getCategory());

        // Playing shows the pause button, stopped shows play, and loading shows the spinner; any
        // other state leaves the button as it is.
        switch (FRadio.getState()) {
            case PLAYING:
                mPlayPause.setPause();
                break;
            case STOPPED:
                mPlayPause.setPlay();
                break;
            case LOADING:
                mPlayPause.setLoading();
                break;
        }
    }
}
