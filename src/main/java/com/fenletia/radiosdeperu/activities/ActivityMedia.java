/*
 * Shows one media item passed in the launching intent: its image, title, optional date and HTML
 * description, a list of radios filtered by the item's id and, for video items, an inline player.
 * With the PLAY action it starts the video through FVideo. The shared video view is attached to
 * the player container in onResume and detached in onPause, together with a receiver that updates
 * the controls from the player state and closes the screen when the video stops. The full-screen
 * button flips the requested orientation. onConfigurationChanged then moves the player between the
 * normal and full-screen containers and switches system UI flags, while progress callbacks drive
 * the seek bar.
 */
package com.fenletia.radiosdeperu.activities;

import acs.utils.AcsButton;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.adapters.AdapterRadios;
import com.fenletia.radiosdeperu.functions.FVideo;
import com.fenletia.radiosdeperu.listeners.L;
import com.fenletia.radiosdeperu.models.Filter;
import com.fenletia.radiosdeperu.models.Media;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.utils.Ad;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.widgets.PlayPause;
import com.fenletia.radiosdeperu.widgets.Videov;

import java.util.List;

public class ActivityMedia extends BasePlayer implements Videov.OnProgressListener {
    private AdapterRadios mAdapter;
    private AcsButton mDate;
    private TextView mEvTitle;
    private TextView mDescription;
    private AcsButton mLoading;
    /**
     * Read from the "media" extra in onCreate and dereferenced by later methods, so the intent
     * must carry it.
     */
    private Media media;
    private Filter mFilter;
    /**
     * The player view fields from here down are assigned only by initPlayerViews, so they stay
     * null for non-video media.
     */
    private RelativeLayout mPlayer;
    private RelativeLayout mPlayerCont;
    private View mOverlay;
    private View mControls;
    private PlayPause mPlayPause;
    private SeekBar mSeek;
    private ImageView mFull;
    private RelativeLayout mVidDef;
    private RelativeLayout mVidFull;


    @Override
    protected int getLayout() {
        return R.layout.activity_media;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        media = (Media) intent.getSerializableExtra("media");
        // Only the PLAY action starts playback here; any other action just shows the details.
        if ("com.radio.radits.PLAY".equals(action)) {
            FVideo.playAt(this, media);
        }
        Picasso.with(this)
                .load(media.getImage())
                .into((ImageView) findViewById(R.id.ev_image));
        // Radios are requested with filter type "event" and this media id as its value.
        mFilter = new Filter("event", String.valueOf(media.getId()));
        mAdapter = new AdapterRadios(this);
        mDate = findViewById(R.id.date);
        mEvTitle = findViewById(R.id.ev_title);
        mDescription = findViewById(R.id.ev_description);
        mLoading = findViewById(R.id.loading);
        mVidDef = findViewById(R.id.vid_def);
        mVidFull = findViewById(R.id.vid_full);
        // Only events show a date, rendered relative to now from the start time, for example "in 2
        // hours".
        if (media.isEvent()) {
            mDate.setText(DateUtils.getRelativeTimeSpanString(media.getStart()).toString());
            mDate.setVisibility(View.VISIBLE);
        } else {
            mDate.setVisibility(View.GONE);
        }
        mEvTitle.setText(media.getTitle());
        // Null or empty content leaves the description view at the visibility the layout gives it.
        if (media.getContent() != null && media.getContent().length() > 0) {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(Html.fromHtml(media.getContent()));
        }
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setAdapter(mAdapter);
        loadRadios();
        // Records a visit for this media id and reports the screen to analytics under the item's
        // title.
        api.addLog("visit_media", media.getId());
        Analytics.getInstance().screen("Evento", media.getTitle());
        if (media.isVideo()) {
            // Player views are only looked up for video media, so onResume, onPause,
            // stateChanged and onConfigurationChanged touch them only under the same isVideo check.
            initPlayerViews();
        }
        Ad.getInstance(this).showInterstitial();
    }


    private void initPlayerViews() {
        // Wires the inline controls: tapping the overlay shows or hides the controls, play/pause
        // acts on the video's current state, and the seek bar seeks only on drags by the user.
        mPlayer = findViewById(R.id.player);
        mPlayerCont = findViewById(R.id.player_cont);
        mOverlay = findViewById(R.id.overlay);
        mControls = findViewById(R.id.controls);
        mPlayPause = findViewById(R.id.play_pause_vid);
        mSeek = findViewById(R.id.seek);
        mFull = findViewById(R.id.full);
        // The player area is made visible only for video items.
        mPlayer.setVisibility(View.VISIBLE);
        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mControls.getVisibility() == View.VISIBLE) {
                    mControls.setVisibility(View.GONE);
                } else {
                    mControls.setVisibility(View.VISIBLE);
                }
            }
        });
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than playing, such as paused or buffering, makes the button call
                // play.
                if (FVideo.getVideo().getState() == Videov.PLAYING) {
                    FVideo.getVideo().pause();
                } else {
                    FVideo.getVideo().play();
                }
            }
        });
        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is true only for changes made by the user. setProgress in onProgress reports
                // false, so progress updates never feed back into seekTo.
                if (b) {
                    FVideo.getVideo().seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFull();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (media.isVideo()) {
            // The FVideo view is attached on each resume and removed in onPause, so it has no
            // parent when it is added again.
            mPlayerCont.addView(FVideo.getVideoView(this));
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.radio.radits.VIDEO_PLAYER_STATE");
            filter.addAction("com.radio.radits.VIDEO_STOP");
            // Registration here and unregistration in onPause sit under the same isVideo check;
            // unregistering a receiver that was never registered throws.
            registerReceiver(mReceiver, filter);
            // Brings the controls up to date at once, since state broadcasts sent while paused
            // were not received.
            stateChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (media.isVideo()) {
            mPlayerCont.removeAllViews();
            unregisterReceiver(mReceiver);
        }
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A stop broadcast closes this screen, while state broadcasts only refresh the
            // controls.
            switch (action) {
                case "com.radio.radits.VIDEO_PLAYER_STATE":
                    stateChanged();
                    break;
                case "com.radio.radits.VIDEO_STOP":
                    finish();
                    break;
            }
        }
    };


    // Updates the controls for the current video player state
    private void stateChanged() {
        // Playing hides the controls; finalized and paused show them with a play icon; unstarted
        // shows play only; unready and buffering show loading; other values leave the controls
        // unchanged.
        switch (FVideo.getState()) {
            case Videov.FINALIZED:
                mControls.setVisibility(View.VISIBLE);
                mPlayPause.setPlay();
                break;
            case Videov.PAUSED:
                mControls.setVisibility(View.VISIBLE);
                mPlayPause.setPlay();
                break;
            case Videov.PLAYING:
                mControls.setVisibility(View.GONE);
                mPlayPause.setPause();
                break;
            case Videov.UNSTARTED:
                mPlayPause.setPlay();
                break;
            case Videov.UNREADY:
                mPlayPause.setLoading();
                break;
            case Videov.BUFFERING:
                mPlayPause.setLoading();
                break;
        }
    }


    private void loadRadios() {
        // The loading indicator is cleared on success and on error alike; an empty list adds
        // nothing, so the list stays blank.
        mLoading.setLoading();
        api.getRadios(mFilter, new L<List<Radio>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<Radio> list) {
                mLoading.hideLoading();
                if (list.size() > 0) {
                    mAdapter.addRadios(list);
                }
            }

            @Override
            public void onError(String error) {
                mLoading.hideLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mSlidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    private void toggleFull() {
        // Requests the opposite orientation; any other orientation value leaves the request as it
        // was. The view move itself happens in onConfigurationChanged.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only video items have player views to move.
        if (!media.isVideo()) return;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait restores the enter-fullscreen icon, leaves fullscreen and puts the
                // player back in the inline container vid_def.
                mFull.setImageResource(R.drawable.ic_fullscreen);
                setFullscreen(this, false);
                // mPlayer is taken from the container holding it before it is added; addView
                // throws if it has a parent.
                ((ViewGroup) mPlayer.getParent()).removeView(mPlayer);
                mVidDef.addView(mPlayer);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // Landscape shows the exit icon, enters fullscreen and moves the player into
                // vid_full.
                mFull.setImageResource(R.drawable.ic_fullscreen_exit);
                setFullscreen(this, true);
                ((ViewGroup) mPlayer.getParent()).removeView(mPlayer);
                mVidFull.addView(mPlayer);
                break;
        }
    }


    /**
     * On API 11 and above it edits the decor view's system UI flags, each flag only from the API
     * level named in its check; below that it uses the window's FLAG_FULLSCREEN.
     */
    private void setFullscreen(Activity activity, boolean fullscreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View decorView = activity.getWindow().getDecorView();
            // Starts from the current flags so unrelated bits are kept.
            int uiOptions = decorView.getSystemUiVisibility();
            // The OR leaves uiOptions unchanged only when the immersive sticky bit is already set.
            boolean isImmersiveMode = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
            // The immersive check only picks the log message; it does not change the flags.
            if (isImmersiveMode) {
                Log.i(ctx.getPackageName(), "Turning immersive mode mode off. ");
            } else {
                Log.i(ctx.getPackageName(), "Turning immersive mode mode on.");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The fullscreen argument sets or clears each flag.
                uiOptions = fullscreen ? uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : uiOptions & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions = fullscreen ? uiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN : uiOptions & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                uiOptions = fullscreen ? uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : uiOptions & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            // Before Honeycomb the window attributes are read, the full-screen flag is set or
            // cleared, and the attributes are written back.
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            if (fullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            activity.getWindow().setAttributes(attrs);
        }
    }

    @Override
    public void onProgress(int progress) {
        mSeek.setProgress(progress);
    }
}
