/*
 * Wraps a WebView that loads the bundled youtube_player.html page and drives it. Commands go in as
 * "javascript:" URLs built from function names and quoted arguments. Events come out through the
 * JavaScriptInterface object registered as "App", which the page calls. Each event is posted to
 * the main looper and sent to a copy of the listener list. initialize must run first to enable
 * JavaScript, register the bridge and load the page.
 */
package com.fenletia.radiosdeperu.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView running the YouTube iframe player of assets/youtube_player.html; the page's events
 * reach every added listener on the main thread.
 */
public class PlayerView extends WebView {
    /**
     * Listeners are added in order and never removed one by one; destroy clears them all.
     */
    private final List<PlayerListener> listeners = new ArrayList<>();
    /**
     * JavascriptInterface methods are called on a WebView background thread, so events are handed
     * to this main-looper handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize(PlayerListener listener) {
        getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // This lets loadVideo start playback without a tap.
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // "App" must match the object name the page's script calls.
        addJavascriptInterface(new JavaScriptInterface(), "App");
        addListener(listener);
        // Commands sent before this page finishes loading have no player functions to call.
        loadUrl("file:///android_asset/youtube_player.html");
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void loadVideo(String videoId, float startSeconds) {
        // JSONObject.quote escapes the id into a quoted string literal, so a video id "abc" with
        // start 12.5 sends loadVideo("abc",12.5).
        js("loadVideo(" + JSONObject.quote(videoId) + "," + startSeconds + ")");
    }

    public void cueVideo(String videoId, float startSeconds) {
        js("cueVideo(" + JSONObject.quote(videoId) + "," + startSeconds + ")");
    }

    public void play() {
        js("play()");
    }

    public void pause() {
        js("pause()");
    }

    public void seekTo(int seconds) {
        // Seconds are whole numbers here, while loadVideo and cueVideo accept fractions.
        js("seekTo(" + seconds + ")");
    }

    public void changeQuality(String quality) {
        js("changeQuality(" + JSONObject.quote(quality) + ")");
    }

    @Override
    public void destroy() {
        // Clearing before the superclass call means events already posted to the handler run over
        // an empty list.
        listeners.clear();
        super.destroy();
    }

    private void js(String call) {
        // A javascript: URL runs the call in the page already loaded and does not navigate away.
        loadUrl("javascript:" + call + ";");
    }

    /**
     * Runs the event on the main thread for each listener added so far.
     */
    private void dispatch(final Event event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterating a copy lets a listener add listeners during dispatch without a
                // ConcurrentModificationException.
                for (PlayerListener l : new ArrayList<>(listeners)) {
                    event.send(l);
                }
            }
        });
    }

    private interface Event {
        void send(PlayerListener l);
    }

    public interface PlayerListener {
        void onReady();

        void onStateChange(int state);

        void onPlaybackQualityChange(int playbackQuality);

        void onPlaybackRateChange(double playbackRate);

        void onError(int errorCode);

        void onApiChange();

        void onCurrentSecond(float second);

        void onVideoDuration(float duration);

        void onVideoTitle(String title);

        void onVideoId(String videoId);

        void onLog(String msg);
    }

    // Callbacks invoked from the player page's JavaScript as "App"
    public class JavaScriptInterface {

        /**
         * From API 17 only annotated methods are reachable from the page's script.
         */
        @JavascriptInterface
        public void onReady() {
            dispatch(new Event() {
                public void send(PlayerListener l) { l.onReady(); }
            });
        }

        @JavascriptInterface
        public void onStateChange(final int state) {
            dispatch(new Event() {
                public void send(PlayerListener l) { l.onStateChange(state); }
            });
        }

        @JavascriptInterface
        public void onPlaybackQualityChange(final int quality) {
            dispatch(new Event() {
                public void send(PlayerListener l) { l.onPlaybackQualityChange(quality); }
            });
        }

        @JavascriptInterface
        public void onPlaybackRateChange(final double rate) {
            dispatch(new Event() {
                public void send(PlayerListener l) { l.onPlaybackRateChange(rate); }
            });
        }

        @JavascriptInterface
        public void onError(final int code) {
            dispatch(new Event() {
                public void send(PlayerListener l) { l.onError(code); }
            });
        }

        @JavascriptInterface
        public void onApiChange() {
            dispatch(new Event() {
                public void send(PlayerListener l) { l.onApiChange(); }
            });
        }

        /**
         * Arguments are captured as finals so the posted event carries the value as it was at call
         * time.
         */
        @JavascriptInterface
        public void onCurrentSecond(final float second) {
            dispatch(new Event() {
                public void send(PlayerListener l) { l.onCurrentSecond(second); }
            });
        }

        @JavascriptInterface
        public void onVideoDuration(final float duration) {
            dispatch(new Event() {
                public void send(PlayerListener l) { l.onVideoDuration(duration); }
            });
        }

        @JavascriptInterface
        public void onVideoTitle(final String title) {
            dispatch(new Event() {
                public void send(PlayerListener l) { l.onVideoTitle(title); }
            });
        }

        @JavascriptInterface
        public void onVideoId(final String videoId) {
            dispatch(new Event() {
                public void send(PlayerListener l) { l.onVideoId(videoId); }
            });
        }

        @JavascriptInterface
        public void onLog(final String msg) {
            dispatch(new Event() {
                public void send(PlayerListener l) { l.onLog(msg); }
            });
        }
    }
}
