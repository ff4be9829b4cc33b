/*
 * Runs a sliding bottom player panel for the station that FRadio currently holds, as the shared
 * base of player activities. onCreate inflates the subclass layout, binds the views, attaches the
 * panel listener and then handles the launch intent's action. onResume registers a receiver for
 * volume and player broadcasts and refreshes the panel; onPause unregisters it. The launch intent
 * and every broadcast both go through processActions. Panel state changes show the mini player
 * only while collapsed, and they load the banner ad on expand and clear it on collapse.
 */
package com.fenletia.radiosdeperu.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.banner.Banner;
import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.dialogs.DTimer;
import com.fenletia.radiosdeperu.functions.FRadio;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.utils.Util;
import com.fenletia.radiosdeperu.widgets.PlayPause;
import com.fenletia.radiosdeperu.widgets.ToggleIcon;

/**
 * Subclasses supply the layout through getLayout, and it must contain the toolbar, sliding_layout
 * and every id looked up in initViews, because the later listener calls would otherwise run on
 * null views.
 */
abstract class BasePlayer extends Base implements View.OnClickListener {
    protected SlidingUpPanelLayout mSlidingPanel;
    private AudioManager mAudioManager;

    private View mMiniPlayer;

    private PlayPause mPlayPause;
    private PlayPause mPlayPause2;

    private ImageView mRadioImage;
    private TextView mRadioName;
    private TextView mRadioName2;
    private TextView mRadioGender;
    private SeekBar mVolume;

    private View mShare;
    private ToggleIcon mFavorite;
    private ToggleIcon mReport;
    private ToggleIcon mShortcut;
    private View mSleep;

    private RelativeLayout mAdViewCont;

    /**
     * Any state other than COLLAPSED hides the mini player, including HIDDEN and while dragging.
     * Only EXPANDED and COLLAPSED reach onPlayerChanged, so other states leave the ad container as
     * it was.
     */
    private SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            if (newState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                mMiniPlayer.setVisibility(View.GONE);
            } else {
                mMiniPlayer.setVisibility(View.VISIBLE);
            }

            switch (newState) {
                case EXPANDED:
                    onPlayerChanged(true);
                    break;

                case COLLAPSED:
                    onPlayerChanged(false);
                    break;
            }
        }
    };
    /**
     * Forwards each received action to processActions. It is registered in onResume and
     * unregistered in onPause, so it only hears broadcasts while the activity is in the
     * foreground.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processActions(intent.getAction());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews and the sliding_layout lookup, since both search
        // the inflated view tree.
        setContentView(getLayout());
        setSupportActionBar(findViewById(R.id.toolbar));

        // Fetched before initViews, which reads the music stream volume into the seek bar.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Must run before mSlidingPanel is set; panel callbacks use mMiniPlayer and the ad
        // container bound here.
        initViews();

        mSlidingPanel = findViewById(R.id.sliding_layout);
        mSlidingPanel.addPanelSlideListener(panelSlideListener);

        // Handles the launch intent's action once, after the panel exists, since OPEN_PLAYER and
        // SHORTCUT act on it or on the player; a recreated activity has handled it already.
        if (savedInstanceState == null) processActions(getIntent().getAction());
    }

    /**
     * Resource id of the activity layout that onCreate inflates.
     */
    protected abstract int getLayout();

    /**
     * Destroys any AdView children before removing them, then adds a fresh banner when active is
     * true. That banner is an AdMob smart banner if the settings give a non-empty unit id, and
     * otherwise a StartApp banner centred horizontally. With active false the container is only
     * emptied.
     */
    public void processAd(final RelativeLayout adViewCont, boolean active) {
        for (int i = 0; i < adViewCont.getChildCount(); i++)
            if (adViewCont.getChildAt(i) instanceof AdView) ((AdView) adViewCont.getChildAt(i)).destroy();
        adViewCont.removeAllViews();

        if (active) {
            String ad_banner = App.getStg().getAd_banner();

            if (ad_banner != null && !ad_banner.isEmpty()) {
                final AdView adView = new AdView(this);

                // Kept GONE until onAdLoaded, so a slot whose ad never loads takes no space.
                adView.setVisibility(View.GONE);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(ad_banner);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });

                adViewCont.addView(adView);
            } else {
                // Used when no AdMob banner unit id is configured.
                Banner banner = new Banner(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adViewCont.addView(banner, layoutParams);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("com.radio.radits.OPEN_PLAYER");
        filter.addAction("com.radio.radits.PLAYER");
        filter.addAction("com.radio.radits.UPDATE_FAVORITES");
        filter.addAction("com.radio.radits.UPDATE_RECENTS");
        registerReceiver(receiver, filter);

        // Refreshes on every resume, because station changes made while paused were not received.
        updatePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    /**
     * Subclasses that override this must call it to bind the shared player views. onCreate calls
     * it before the sliding panel is looked up.
     */
    @CallSuper
    public void initViews() {
        mMiniPlayer = findViewById(R.id.mini_player);
        mPlayPause = findViewById(R.id.play_pause);
        mPlayPause2 = findViewById(R.id.play_pause2);

        mRadioImage = findViewById(R.id.image);
        mRadioName = findViewById(R.id.name);
        mRadioName2 = findViewById(R.id.name2);
        mRadioGender = findViewById(R.id.gender);

        mVolume = findViewById(R.id.volume);
        // The stream volume index is used directly as the bar's progress, with no scaling in
        // either direction.
        mVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A programmatic setProgress from the volume broadcast also fires this callback
                // with fromUser false. The check keeps that sync from writing the volume back.
                if (fromUser) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mShare = findViewById(R.id.share);
        mFavorite = findViewById(R.id.favorite);
        mReport = findViewById(R.id.report);
        mShortcut = findViewById(R.id.shortcut);
        mSleep = findViewById(R.id.sleep);

        mAdViewCont = findViewById(R.id.adMobView);

        mPlayPause.setOnClickListener(this);
        mPlayPause2.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mFavorite.setOnClickListener(this);
        // The favorite icon's state is set explicitly from the toggle result in onClick and from
        // stored data in updatePlayer.
        mFavorite.disableAutomatic();
        mReport.setOnClickListener(this);
        mShortcut.setOnClickListener(this);
        mSleep.setOnClickListener(this);
    }

    /**
     * Every action needs the current station, so with none set all clicks are ignored, play/pause
     * included.
     */
    @CallSuper
    @Override
    public void onClick(View view) {
        Log.i("ACS", "onClick()::");

        final Radio station = FRadio.getRadio();
        if (station == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.play_pause:
            case R.id.play_pause2:
                // Both play buttons branch on the first button's state, which updatePlayer keeps
                // in step with the second. PLAY starts playback, PAUSE stops it, and any other
                // state does nothing.
                switch (mPlayPause.getState()) {
                    case PLAY:
                        FRadio.play(ctx);
                        break;

                    case PAUSE:
                        FRadio.stop(ctx);
                        break;
                }
                break;

            case R.id.share:
                Util.shareRadio(ctx, station);
                api.addLog("share", station.getId());
                break;

            case R.id.favorite:
                // The returned value is the new membership, so true means the station was just
                // added.
                boolean isInFavorite = data.toggleRadioFavorite(station);
                mFavorite.setState(isInFavorite);
                if (isInFavorite) {
                    api.addLog("favorite_station", station.getId());
                    Util.toast(ctx, R.string.favorite_added);

                    Analytics.getInstance().event("RadioFavorite", station.getName());
                } else {
                    Util.toast(ctx, R.string.favorite_removed);
                }

                // Lets other screens listening for favorite changes refresh their lists.
                sendBroadcast(new Intent("com.radio.radits.UPDATE_FAVORITES"));
                break;

            case R.id.report:
                // The comment is logged only when the positive button is pressed; the true
                // argument lets the input be sent empty.
                new MaterialDialog.Builder(ctx)
                        .title(R.string.report)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .neutralText(R.string.cancel)
                        .positiveText(R.string.send)
                        .input(R.string.write_a_comment_dots, 0, true, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                Util.toast(ctx, "Gracias por colaborar");
                                api.addLog("report_station", station.getId(), input.toString());
                            }
                        })
                        .show();

                break;

            case R.id.sleep:
                DTimer.init(this);
                break;

            case R.id.shortcut:
                Util.createShortcut(ctx, station);
                api.addLog("shortcut", station.getId());
                break;
        }
    }

    /**
     * Called with true when the panel expands, which loads a new banner and logs a Player screen
     * view if a station is set. Called with false when it collapses, which removes the banner.
     */
    @CallSuper
    public void onPlayerChanged(boolean opened) {
        if (opened) {
            processAd(mAdViewCont, true);

            if (FRadio.getRadio() != null) {
                Analytics.getInstance().screen("Player", FRadio.getRadio().getName());
            }
        } else {
            processAd(mAdViewCont, false);
        }
    }

    /**
     * Shared by the receiver and the launch intent. A null action is ignored, and actions without
     * a case fall through.
     */
    public void processActions(String action) {
        if (action == null) {
            return;
        }

        switch (action) {
            case "com.radio.radits.OPEN_PLAYER":
                mSlidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;

            case "com.radio.radits.PLAYER":
                updatePlayer();
                break;

            case "android.media.VOLUME_CHANGED_ACTION":
                mVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                break;

            case "com.radio.radits.SHORTCUT":
                // Reads the station id from the activity's launch intent, and a missing extra
                // gives id 0. SHORTCUT is not in the receiver's filter, so this case is reached
                // only from onCreate.
                Radio radio = data.getRadio(getIntent().getIntExtra("id", 0));
                FRadio.play(ctx, radio);
                break;
        }
    }

    /**
     * With a station set, fills its image, name, category and favorite state and sets both play
     * buttons from FRadio's state. With none set, the panel is hidden, which also hides the mini
     * player through the panel listener.
     */
    private void updatePlayer() {
        Radio radio = FRadio.getRadio();

        if (radio != null) {
            Picasso.with(this)
                    .load(radio.getImage())
                    .into(mRadioImage);

            mRadioName.setText(radio.getName());
            mRadioName2.setText(radio.getName());
            mRadioGender.setText(radio.getCategory());

            mFavorite.setState(data.isRadioFavorite(radio));

            switch (FRadio.getState()) {
                case PLAYING:
                    mPlayPause.setPause();
                    mPlayPause2.setPause();

                    break;

                case STOPPED:
                    mPlayPause.setPlay();
                    mPlayPause2.setPlay();
                    break;

                case LOADING:
                    mPlayPause.setLoading();
                    mPlayPause2.setLoading();
                    break;
            }

            // Only brings up a hidden panel; an expanded player is not collapsed by a refresh.
            if (mSlidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                mSlidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } else {
            mSlidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }
}
