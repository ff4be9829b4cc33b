/*
 * Runs station playback on ExoPlayer in a foreground service, driven by PLAY, STOP and CLOSE
 * intent actions, and keeps a custom player notification matching the state. Every status change
 * goes through updateStatus, which sets the static state, broadcasts a player-update intent and
 * rebuilds the notification while the service is running. The static state and radio fields are
 * the shared view of what plays now. The notification shows a placeholder image first and reposts
 * once the station bitmap loads, unless a newer status has replaced the layout.
 */
package com.fenletia.radiosdeperu.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.controllers.Api;
import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.functions.FRadio;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.utils.ImageLoader;

import java.io.Serializable;

public class SRadio extends Service {

    public static final String KEY_RADIO = "radio";
    private static final String TAG = "ACS.SRadio";
    /**
     * One id for the foreground notification and its image repost, so the repost replaces it
     * rather than adding a second.
     */
    private int NOTIFICATION_ID = 101;

    /**
     * ERROR is never stored; updateStatus turns it into STOPPED after showing a toast.
     */
    public static enum State {
        LOADING, PLAYING, STOPPED, ERROR;
    }

    /**
     * Static so other classes can read the current state and station without binding to the
     * service; both outlast a single service instance.
     */
    public static State state = State.STOPPED;
    /**
     * Kept between plays, so a PLAY intent with no radio extra replays the last station.
     */
    public static Radio radio = null;

    private SimpleExoPlayer mExo;
    private NotificationManager nManager;
    private NotificationCompat.Builder nBuilder;
    public String channelId = "channel_player";
    private ImageLoader imageLoader;
    private Handler handler;
    private Data data;
    private Api api;

    /**
     * True only between onCreate and onDestroy; updateStatus and the image callback use it to
     * avoid posting notifications after the service is destroyed.
     */
    private boolean running = false;

    /** The layout of the latest status; an image load only reposts this one. */
    private RemoteViews rvLast;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        running = true;
        data = new Data(this);
        api = Api.getInstance();

        handler = new Handler();
        imageLoader = new ImageLoader(this);

        nBuilder = new NotificationCompat.Builder(this, channelId);
        nManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // This first player gives the stop() inside the first play something to release;
        // playVitamio then builds a new player.
        ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        mExo = new SimpleExoPlayer.Builder(getApplicationContext()).setTrackSelector(trackSelector).build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY below means the system does not restart the service after killing it,
        // so no null-intent restart comes here.
        String action = intent.getAction();
        Log.i(TAG, "onStartCommand() :: " + action);
        switch (action) {
            case "com.radio.radits.PLAY":
                play(intent);
                break;
            case "com.radio.radits.STOP":
                stop();
                break;
            case "com.radio.radits.CLOSE":
                stopSelf();
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        running = false;
        // With running already false, stop still broadcasts the STOPPED state but no longer posts
        // a notification.
        stop();
    }

    private void play(Intent intent) {
        Serializable serializable = intent.getSerializableExtra(KEY_RADIO);
        // Only a non-null extra replaces the remembered station.
        if (serializable != null) radio = (Radio) serializable;
        Log.i(TAG, "play()::serializable = " + serializable);
        Log.i(TAG, "play()::radio.name = " + radio.getName());
        // Stop comes first so the old player is released and the state ends as LOADING, not
        // STOPPED.
        stop();
        updateStatus(State.LOADING);
        playVitamio();
    }

    /**
     * Builds a new player for the current station's URL and starts it, so each play gets its own
     * player.
     */
    private void playVitamio() {
        Log.i(TAG, "radio.getUrl() = " + radio.getUrl());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, this.getClass().getSimpleName()), bandwidthMeter);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The station URL is read as one progressive stream, with the container format detected by
        // the default extractors.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(radio.getUrl())));
        ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        mExo = new SimpleExoPlayer.Builder(getApplicationContext()).setTrackSelector(trackSelector).build();
        // With play-when-ready set after prepare, sound starts as soon as enough data has
        // buffered.
        mExo.prepare(mediaSource);
        mExo.setPlayWhenReady(true);
        mExo.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.i(TAG, "onPlayerStateChanged()::state = " + playbackState);
                switch (playbackState) {
                    // Every move into READY marks the station PLAYING, saves it to recents, logs a
                    // visit, tells the UI to refresh recents and records an analytics event.
                    case Player.STATE_READY:
                        Log.i(TAG, "onPlayerStateChanged()::STATE_READY");
                        updateStatus(State.PLAYING);
                        data.addRadioRecent(radio);
                        api.addLog("visit_station", radio.getId());
                        sendBroadcast(new Intent("com.radio.radits.UPDATE_RECENTS"));
                        Analytics.getInstance().event("PlayerPlay", radio.getName());
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                Log.e(TAG, "onPlayerError()::" + e.getMessage());
                // On a playback error the station is also removed from stored data, after the
                // state is set and an error log sent.
                updateStatus(State.ERROR);
                api.addLog("error_station", radio.getId());
                data.removeStation(radio.getId());
                Analytics.getInstance().event("PlayerError", radio.getName());
            }
        });
    }

    /**
     * The status changes before the release, so listeners and the notification see STOPPED at
     * once.
     */
    private void stop() {
        updateStatus(State.STOPPED);
        stopVitamio();
    }

    private void stopVitamio() {
        if (mExo != null) mExo.release();
    }

    /**
     * Example: an ERROR status stores STOPPED, shows the error toast, broadcasts, and while
     * running the notification shows the play button.
     */
    private void updateStatus(State status) {
        state = status == State.ERROR ? State.STOPPED : status;
        if (status.equals(State.ERROR))
            com.fenletia.radiosdeperu.utils.Util.toast(this, R.string.error_station);
        sendBroadcast(new Intent("com.radio.radits.PLAYER"));
        if (running)
            makeNotification();
    }

    /**
     * Builds the player notification for the current static state and radio, then makes the
     * service foreground with it.
     */
    private void makeNotification() {
        // The pause icon is the default small icon; only PLAYING switches it to the playing icon.
        int smallIcon = R.drawable.status_pause;
        final RemoteViews rv = new RemoteViews(getPackageName(), R.layout.ntf_player);
        // Recording this layout as the latest lets an older image load see that it has been
        // replaced.
        rvLast = rv;
        rv.setImageViewResource(R.id.image, R.drawable.ph_radio_white);
        rv.setTextViewText(R.id.name, radio.getName());
        rv.setTextViewText(R.id.gender, radio.getCategory());

        // Only one of load, play and pause is visible; LOADING shows the spinner only, PLAYING the
        // pause button and STOPPED the play button.
        switch (state) {
            case LOADING:
                rv.setViewVisibility(R.id.load, View.VISIBLE);
                rv.setViewVisibility(R.id.play, View.GONE);
                rv.setViewVisibility(R.id.pause, View.GONE);
                break;
            case PLAYING:
                smallIcon = R.drawable.gif_ntf_play;
                rv.setViewVisibility(R.id.load, View.GONE);
                rv.setViewVisibility(R.id.play, View.GONE);
                rv.setViewVisibility(R.id.pause, View.VISIBLE);
                break;
            case STOPPED:
                rv.setViewVisibility(R.id.load, View.GONE);
                rv.setViewVisibility(R.id.play, View.VISIBLE);
                rv.setViewVisibility(R.id.pause, View.GONE);
                break;
        }

        // Each button gets its own request code so the three service PendingIntents stay separate,
        // and FLAG_UPDATE_CURRENT refreshes their extras on each rebuild.
        rv.setOnClickPendingIntent(R.id.play, PendingIntent.getService(this, 10, FRadio.getIntent(this, "com.radio.radits.PLAY"), PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.pause, PendingIntent.getService(this, 11, FRadio.getIntent(this, "com.radio.radits.STOP"), PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.close, PendingIntent.getService(this, 12, FRadio.getIntent(this, "com.radio.radits.CLOSE"), PendingIntent.FLAG_UPDATE_CURRENT));

        Intent i = new Intent(this, ActivityMain.class);
        i.setAction("com.radio.radits.OPEN_PLAYER");
        nBuilder.setContentIntent(PendingIntent.getActivity(this, 0, i, 0));
        nBuilder.setContent(rv);
        nBuilder.setSmallIcon(smallIcon);
        nBuilder.setTicker(radio.getName());

        // Notification channels exist only from Android O; creating one with an existing id again
        // leaves the channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Player", NotificationManager.IMPORTANCE_LOW);
            nManager.createNotificationChannel(notificationChannel);
        }

        // The station image loads off the main thread. The notification first appears with the
        // placeholder, then is reposted under the same id once the bitmap arrives. The repost is
        // skipped if the service has stopped, the image failed or a newer status was shown.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Runs on a pool thread, so a slow image fetch does not block the main thread.
                return imageLoader.getBitmap(radio.getImage());
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (running && bitmap != null && rv == rvLast) {
                    rv.setImageViewBitmap(R.id.image, bitmap);
                    nBuilder.setContent(rv);
                    nManager.notify(NOTIFICATION_ID, nBuilder.build());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Called on every status change, including STOPPED, so the service stays in the foreground
        // with the placeholder image until the bitmap repost.
        startForeground(NOTIFICATION_ID, nBuilder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
