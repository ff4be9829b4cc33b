/*
 * Draws and drives the control overlay that sits over a PlayerView. It inflates the control layout
 * and sends taps, seek-bar drags and the public play, pause, load and seek calls to the player. It
 * redraws itself from the player's listener callbacks for state, current second, duration, title
 * and quality. setPlayer must run before initialize, which starts the player at once when Util
 * reports a connection and otherwise stores a callback that onNetworkAvailable runs later; until
 * then the public calls only log. The fields played, canFadeControls, uiHidden and isVisible are
 * shared by the state callback, the tap handler and the fade timer, and decide when the controls
 * may fade and when they hide by themselves.
 */
package com.fenletia.radiosdeperu.widgets;

import android.animation.Animator;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.listeners.Callable;
import com.fenletia.radiosdeperu.listeners.PlayerResumer;
import com.fenletia.radiosdeperu.receivers.NetworkReceiver;
import com.fenletia.radiosdeperu.utils.Util;

/**
 * Control overlay for the player view.
 */
public class PlayerControlView extends FrameLayout implements PlayerView.PlayerListener,
        SeekBar.OnSeekBarChangeListener,
        NetworkReceiver.NetworkListener,
        View.OnClickListener {

    /**
     * Mirrors the icon on the play button; it is written only by updateViewPlaybackState, so the
     * icon and this flag always change together.
     */
    private boolean played = false;
    private boolean isVisible = true;
    /**
     * Set true only by the playing, paused and cued states and cleared by buffering (3) and
     * unstarted (-1), so taps on the black panel do nothing while the player loads.
     */
    private boolean canFadeControls = false;
    /**
     * Set by hideUI; while true, fadeControls returns at once, so neither taps nor the fade timer
     * change the controls.
     */
    private boolean uiHidden = false;

    /**
     * While a drag is in progress, onCurrentSecond leaves the bar alone so the thumb does not jump
     * under the finger.
     */
    private boolean seekBarTouchStarted = false;
    /**
     * Position released by the user while playing, kept until the player reports a time that
     * formats the same; -1 means no seek is pending.
     */
    private int newSeekBarProgress = -1;

    @NonNull private final View playerControlView;
    @NonNull private final View black_panel;
    @NonNull private final View wrap_control;
    @NonNull private final TextView videoTitle, videoCurrentTime, videoDuration;
    @NonNull private final ProgressBar progressBar;
    @NonNull private final ImageView playButton;
    @NonNull private final TextView changeQuality;
    @NonNull private final ImageView fullScreenButton,skipNext,skipPrevious,shuffMod,playQueueMod;
    @NonNull private final ImageView backPlayer,closeWindow,launchApp;
    @NonNull private final SeekBar seekBar;
    @NonNull private final LinearLayout topDetail;
    /**
     * Assigned by setPlayer rather than the constructor, so any call that reaches the player
     * before setPlayer finds it null.
     */
    @NonNull private PlayerView player;
    @NonNull private final PlayerResumer playbackResumer;

    @NonNull public final NetworkReceiver networkReceiver;

    /**
     * Bound to the main looper so fadeOutRunnable runs on the UI thread, where the view may be
     * animated.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean initialized = false;
    private String videoQuality;

    /**
     * Set by initialize only when it is offline; the callback clears this field itself once it has
     * run.
     */
    private Callable onNetworkAvailableCallback;

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so the lookups below search the inflated children.
        playerControlView = LayoutInflater.from(getContext()).inflate(R.layout.view_player_control, this);
        black_panel = playerControlView.findViewById(R.id.black_pannel);
        wrap_control = playerControlView.findViewById(R.id.wrap_control);
        videoTitle = playerControlView.findViewById(R.id.play_video_title);
        videoCurrentTime = playerControlView.findViewById(R.id.control_play_current_time);
        videoDuration = playerControlView.findViewById(R.id.control_play_duration);
        progressBar = playerControlView.findViewById(R.id.control_play_progress);
        playButton = playerControlView.findViewById(R.id.control_play_button);
        changeQuality = playerControlView.findViewById(R.id.control_play_quality);
        fullScreenButton = playerControlView.findViewById(R.id.control_fullscreen_button);
        skipNext = playerControlView.findViewById(R.id.control_skip_next);
        skipPrevious = playerControlView.findViewById(R.id.control_skip_previous);
        shuffMod = playerControlView.findViewById(R.id.control_play_mod);
        playQueueMod = playerControlView.findViewById(R.id.control_play_queue);
        seekBar = playerControlView.findViewById(R.id.control_seek_bar);
        backPlayer = playerControlView.findViewById(R.id.iv_back_large_player);
        closeWindow = playerControlView.findViewById(R.id.iv_close_on_full_player);
        launchApp = playerControlView.findViewById(R.id.iv_launch_app);
        topDetail = playerControlView.findViewById(R.id.drop_shadow_on_top);
        playbackResumer = new PlayerResumer(this);
        networkReceiver = new NetworkReceiver(this);
        // The controls start out GONE and appear only when fadeControls(1f) runs while fading is
        // allowed, or when hideUI(false) is called.
        wrap_control.setVisibility(GONE);
        black_panel.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // setChangeQualityListener can later replace this listener, and then the quality case in
        // onClick no longer runs.
        changeQuality.setOnClickListener(this);
    }

    /**
     * Initialize the player. We want to make sure the network is available at this point.
     *
     * @param listener for when the player is ready
     */
    public void initialize(@Nullable final PlayerView.PlayerListener listener, boolean useReceiver) {
        // The receiver is registered only on request, but release always tries to unregister it
        // and ignores the failure when it was never registered.
        if (useReceiver) {
            getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // When offline, nothing starts here: the stored callback runs only when onNetworkAvailable
        // is called, and until then every public player call just logs.
        if (Util.isConnected()) {
            player.initialize(listener);
            initialized = true;
        } else {
            onNetworkAvailableCallback = new Callable() {
                @Override
                public void call() {
                    Util.debugMsg("YouTubePlayerView", "Network available. Initializing player.");
                    PlayerControlView.this.player.initialize(listener);
                    initialized = true;
                    // Clearing the callback sends later network events to playbackResumer.resume
                    // instead of a second initialize.
                    onNetworkAvailableCallback = null;
                }
            };
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_pannel:
                toggleControlsVisibility();
                break;

            case R.id.control_play_button:
                onPlayButtonPressed();
                break;

            case R.id.control_play_quality:
                // videoQuality holds the label currently shown. For example, quality code 1 maps
                // to "large", which shows the HD label, so a tap then asks the player for "hd720";
                // any other label asks for "small".
                if (getResources().getString(R.string.hd_video).equals(videoQuality)) {
                    player.changeQuality("hd720");
                } else {
                    player.changeQuality("small");
                }
                break;
        }
    }

    public void setPlayer(@NonNull PlayerView value) {
        player = value;
        // The check runs after the assignment, so a null argument throws but still leaves the
        // field null, and the player listener is never added.
        if (player == null) throw new NullPointerException("Please initial player variable!");
        player.addListener(this);
    }

    private void startFadeOutViewTimer() {
        // Fires fadeOutRunnable after 3000 ms; fadeControls and onStateChange cancel it with
        // removeCallbacks when the controls must stay up.
        handler.postDelayed(fadeOutRunnable, 3000);
    }

    private void onPlayButtonPressed() {
        // The flag is flipped first and the new value picks the call, so a tap while paused sets
        // played to true and then calls play().
        updateViewPlaybackState(!played);

        if (played) {
            player.play();
        } else {
            player.pause();
        }
    }

    private void updateViewPlaybackState(boolean played) {
        this.played = played;
        playButton.setImageResource(played ? R.drawable.ic_pause_circle_outline_72dp : R.drawable.ic_play_circle_outline_72dp);
    }

    private void updateQualityState(String quality) {
        // Only the exact string "large" gives the HD label; every other value, "hd1080" included,
        // gives the SD label.
        int label = quality.equals("large") ? R.string.hd_video : R.string.sd_video;
        videoQuality = getResources().getString(label);
        changeQuality.setText(getResources().getString(label));
    }

    public void setChangeQualityListener(View.OnClickListener listener) {
        changeQuality.setOnClickListener(listener);
    }

    public void toggleControlsVisibility() {
        fadeControls(isVisible ? 0f : 1f);
    }

    private void fadeControls(final float newAlpha) {
        // Returning early also leaves isVisible unchanged, so the next tap after fading is allowed
        // again toggles from the old value.
        if (!canFadeControls || uiHidden) {
            return;
        }

        isVisible = newAlpha != 0f;
        // Showing the controls while playing starts the three-second hide timer. Hiding them, or
        // showing them while paused, cancels any pending hide.
        if (newAlpha == 1f && played) {
            startFadeOutViewTimer();
        } else {
            handler.removeCallbacks(fadeOutRunnable);
        }

        // Over 300 ms, the animation makes the controls VISIBLE at its start so the fade-in can be
        // seen, and sets them GONE at its end so hidden controls stop taking clicks.
        wrap_control.animate().alpha(newAlpha).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (newAlpha == 1f) {
                    wrap_control.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (newAlpha == 0f) {
                    wrap_control.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        }).start();
    }

    /**
     * A single instance, so that removeCallbacks cancels exactly the posted fade-out.
     */
    private final Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            fadeControls(0f);
        }
    };

    /**
     * SeekBar methods.
     */

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress counts whole seconds, because the maximum comes from the duration in seconds;
        // the label follows both user drags and updates pushed by the player.
        videoCurrentTime.setText(Util.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBarTouchStarted = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (played) {
            // The target is kept only while playing, so onCurrentSecond ignores the player's older
            // times until it reports the new position; when paused the bar is free to follow at
            // once.
            newSeekBarProgress = seekBar.getProgress();
        }
        // The seek is sent whether or not the video is playing.
        player.seekTo(seekBar.getProgress());
        seekBarTouchStarted = false;
    }

    /**
     * Player listener methods.
     */

    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(int state) {
        // Any state change drops a pending seek target, so the next reported second moves the bar
        // straight away.
        newSeekBarProgress = -1;
        switch (state) {
            // playing, paused, cued
            case 1:
            case 2:
            case 5:
                // Playable states clear the black backdrop and the spinner, and each optional
                // button appears only if a click listener has been set on it.
                black_panel.setBackgroundColor(Color.TRANSPARENT);
                progressBar.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                if (skipPrevious.hasOnClickListeners())
                    skipPrevious.setVisibility(View.VISIBLE);
                else
                    skipPrevious.setVisibility(View.GONE);
                if (playQueueMod.hasOnClickListeners())
                    playQueueMod.setVisibility(View.VISIBLE);
                else
                    playQueueMod.setVisibility(View.GONE);
                if (shuffMod.hasOnClickListeners())
                    shuffMod.setVisibility(View.VISIBLE);
                else
                    shuffMod.setVisibility(View.GONE);
                if (skipNext.hasOnClickListeners())
                    skipNext.setVisibility(View.VISIBLE);
                else
                    skipNext.setVisibility(View.GONE);
                // setFullScreenListener leaves this button INVISIBLE, and it becomes VISIBLE here
                // once a playable state arrives.
                if (fullScreenButton.hasOnClickListeners())
                    fullScreenButton.setVisibility(View.VISIBLE);
                else
                    fullScreenButton.setVisibility(View.GONE);

                canFadeControls = true;
                // State 1 shows the pause icon; states 2 and 5 show the play icon.
                updateViewPlaybackState(state == 1);

                if (state == 1) {
                    startFadeOutViewTimer();
                } else {
                    handler.removeCallbacks(fadeOutRunnable);
                }

                break;
            // Covers buffering (3), unstarted (-1) and any other code. fadeControls(1f) runs while
            // canFadeControls still holds its previous value, so the controls are shown only if
            // the previous state allowed fading.
            default:
                updateViewPlaybackState(false);
                fadeControls(1f);
                // buffering
                if (state == 3) {
                    // The full-screen button is not touched here and keeps whatever visibility it
                    // had before.
                    playButton.setVisibility(View.GONE);
                    skipPrevious.setVisibility(View.GONE);
                    skipNext.setVisibility(View.GONE);
                    playQueueMod.setVisibility(View.GONE);
                    shuffMod.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    canFadeControls = false;
                }
                // unstarted
                if (state == -1) {
                    // The black backdrop covers the video area before playback; the play button
                    // stays reachable so the user can start playback.
                    black_panel.setBackgroundColor(Color.BLACK);
                    canFadeControls = false;
                    progressBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onApiChange() {
        /* noop */
    }

    @Override
    public void onPlaybackRateChange(double playbackRate) {
        /* noop */
    }

    @Override
    public void onPlaybackQualityChange(int playbackQuality) {
        // Codes below 2 give "large" and so the HD label; codes of 2 and above give "hd1080" and
        // so the SD label.
        if (playbackQuality < 2) {
            updateQualityState("large");
        }
        if (playbackQuality >= 2) {
            updateQualityState("hd1080");
        }
    }

    @Override
    public void onLog(String msg) {
        Util.debugMsg("VideoControlView", "Video Play Log" + msg);
    }

    @Override
    public void onCurrentSecond(float second) {
        // Only update the seekbar when the user isn't dragging it, compare the numbers as string because they can
        // actually have different values but appear as the same time to the user (only seconds displayed).
        if (!seekBarTouchStarted &&
                (newSeekBarProgress <= 0 || Util.formatTime(second).equals(Util.formatTime(newSeekBarProgress)))) {
            // For example, if the user releases at 90 while playing, newSeekBarProgress is 90. A
            // reported 42.3 is ignored, while a reported 90.4 that formats the same as 90 is
            // accepted and clears the target. A target of 0 counts as none pending.
            newSeekBarProgress = -1;
            // The cast truncates, so 90.9 seconds shows as 90.
            seekBar.setProgress((int) second);
        }
    }

    @Override
    public void onVideoId(String videoId) { /* noop */ }

    @Override
    public void onVideoDuration(float duration) {
        videoDuration.setText(Util.formatTime(duration));
        // The maximum is truncated to whole seconds, matching the int progress that
        // onCurrentSecond sets.
        seekBar.setMax((int) duration);
    }

    @Override
    public void onVideoTitle(String title) {
        videoTitle.setText(title);
    }

    public void showTitle(boolean show) {
        videoTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the bar to zero at once. The text is cleared through post, so those changes run later
     * on the view's message queue instead of during this call.
     */
    void onNewVideo() {
        seekBar.setProgress(0);
        seekBar.setMax(0);
        videoDuration.post(new Runnable() {
            @Override public void run() {
                videoDuration.setText("");
            }
        });
        videoTitle.post(new Runnable() {
            @Override public void run() {
                videoTitle.setText("");
            }
        });
    }

    /**
     * NetworkListener methods.
     */

    @Override public void onNetworkAvailable() {
        Util.debugMsg("YouTubePlayerView", "Network available.");

        // The stored callback runs only before the first initialization; otherwise, including when
        // initialize was never called, a restored network resumes playback.
        if (!initialized && onNetworkAvailableCallback != null) {
            onNetworkAvailableCallback.call();
        } else {
            playbackResumer.resume();
        }
    }

    @Override public void onNetworkUnavailable() { /* noop */ }

    /**
     * Public player API.
     */

    public void loadVideo(String videoId, float startSeconds) {
        // Until initialize has succeeded, the public calls below are dropped with only a debug
        // log.
        if (initialized) {
            player.loadVideo(videoId, startSeconds);
            // Clears the bar, duration and title so the previous video's values are not shown
            // while the new one loads.
            onNewVideo();
        } else {
            Util.debugMsg("YouTubePlayerView", "the player has not been initialized");
        }
    }

    public void cueVideo(String videoId, float startSeconds) {
        if (initialized) {
            player.cueVideo(videoId, startSeconds);
            onNewVideo();
        } else {
            Util.debugMsg("YouTubePlayerView", "the player has not been initialized");
        }
    }

    public void release() {
        // The receiver initialize registered is unregistered even when the player never
        // initialized, as while waiting offline for the network.
        if (initialized) {
            player.destroy();
        } else {
            Util.debugMsg("YouTubePlayerView", "the player has not been initialized");
        }
        try {
            getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            // ignore, receiver not registered.
        }
    }

    public void seekTo(int seconds) {
        if (initialized) {
            player.seekTo(seconds);
        } else {
            Util.debugMsg("YouTubePlayerView", "the player has not been initialized");
        }
    }

    public void playVideo() {
        if (initialized) {
            player.play();
        } else {
            Util.debugMsg("YouTubePlayerView", "the player has not been initialized");
        }
    }

    public void pauseVideo() {
        if (initialized) {
            player.pause();
        } else {
            Util.debugMsg("YouTubePlayerView", "the player has not been initialized");
        }
    }

    public void setSkipNextListener(OnClickListener listener) {
        skipNext.setOnClickListener(listener);
        // A null listener clears the click listener here, so the button turns GONE; the setters
        // further down ignore null and keep the earlier listener and its visibility.
        if (skipNext.hasOnClickListeners())
            skipNext.setVisibility(View.VISIBLE);
        else
            skipNext.setVisibility(View.GONE);
    }

    public void setSkipPreviousListener(OnClickListener listener) {
        skipPrevious.setOnClickListener(listener);
        if (skipPrevious.hasOnClickListeners())
            skipPrevious.setVisibility(View.VISIBLE);
        else
            skipPrevious.setVisibility(View.GONE);
    }

    public void setBackLargePlayerListener(OnClickListener listener){
        // A null argument keeps any listener set before, so the button stays visible if it had
        // one.
        if (listener != null) {
            backPlayer.setOnClickListener(listener);
        }
        if (backPlayer.hasOnClickListeners())
            backPlayer.setVisibility(View.VISIBLE);
        else
            backPlayer.setVisibility(View.GONE);
    }

    public void setPlayShuffListener(OnClickListener listener) {
        if (listener != null) {
            shuffMod.setOnClickListener(listener);
        }
        if (shuffMod.hasOnClickListeners())
            shuffMod.setVisibility(View.VISIBLE);
        else
            shuffMod.setVisibility(View.GONE);
    }

    public void setPlayQueueListener(OnClickListener listener) {
        if (listener != null) {
            playQueueMod.setOnClickListener(listener);
        }
        if (playQueueMod.hasOnClickListeners())
            playQueueMod.setVisibility(View.VISIBLE);
        else
            playQueueMod.setVisibility(View.GONE);
    }

    public void changeShuffIcon(int resource){
        shuffMod.setImageDrawable(getResources().getDrawable(resource));
    }

    public void changeFullScreenIcon(int resource){
        fullScreenButton.setImageDrawable(getResources().getDrawable(resource));
    }
    public void changeQueueIcon(int resource){
        playQueueMod.setImageDrawable(getResources().getDrawable(resource));
    }

    public void changeShuffMod(int color) {
        // The argument is a color resource id, resolved through ContextCompat before it is used as
        // a tint.
        shuffMod.setColorFilter(ContextCompat.getColor(getContext(), color));

    }

    public void changeQueueMod(int color) {
        playQueueMod.setColorFilter(ContextCompat.getColor(getContext(), color));

    }

    public void setPlayerOptionListener(OnClickListener listener) {

    }

    public void setFullScreenListener(OnClickListener listener) {
        if (listener != null) {
            fullScreenButton.setOnClickListener(listener);
            // INVISIBLE keeps the button's space in the layout. A null argument makes it GONE but
            // leaves any earlier listener attached.
            fullScreenButton.setVisibility(View.INVISIBLE);
        } else {
            fullScreenButton.setVisibility(View.GONE);
        }
    }

    public void setCloseWindowListener(OnClickListener listener) {
        if (listener != null) {
            closeWindow.setOnClickListener(listener);
        }
        if (closeWindow.hasOnClickListeners())
            closeWindow.setVisibility(View.VISIBLE);
        else
            closeWindow.setVisibility(View.GONE);
    }

    public void setLaunchAppListener(OnClickListener listener) {
        if (listener != null) {
            launchApp.setOnClickListener(listener);
        }
        if (launchApp.hasOnClickListeners())
            launchApp.setVisibility(View.VISIBLE);
        else
            launchApp.setVisibility(View.GONE);
    }

    void hideUI(boolean hide) {
        if (hide) {
            // INVISIBLE, unlike the GONE used by fades, keeps the controls' space in the layout,
            // and uiHidden stops later fades from changing it.
            wrap_control.setVisibility(View.INVISIBLE);
        } else {
            wrap_control.setVisibility(View.VISIBLE);
        }
        uiHidden = hide;
    }

    /**
     * Acts only on a real change of the top bar's visibility, so repeated calls do nothing.
     * Showing the bar hides the title and sets the fullscreen icon; hiding it does the reverse and
     * sets the exit icon.
     */
    public void showTopControl(boolean show){
        if(show){
            if(topDetail.getVisibility() == GONE){
                topDetail.setVisibility(VISIBLE);
                videoTitle.setVisibility(GONE);
                changeFullScreenIcon(R.drawable.ic_fullscreen);
            }
        }else {
            if(topDetail.getVisibility() == VISIBLE){
                topDetail.setVisibility(GONE);
                videoTitle.setVisibility(VISIBLE);
                changeFullScreenIcon(R.drawable.ic_fullscreen_exit);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
