/*
 * Holds one static Videov shared by all callers. playAt creates it on first use or points it at
 * new media, tells SVideo to play the media, and stops the radio if it is playing. play, pause,
 * getState and getVideoView all act on that instance, so playAt must have run first.
 */
package com.fenletia.radiosdeperu.functions;

import android.content.Context;
import android.content.Intent;

import com.fenletia.radiosdeperu.models.Media;
import com.fenletia.radiosdeperu.services.SRadio;
import com.fenletia.radiosdeperu.services.SVideo;
import com.fenletia.radiosdeperu.widgets.Videov;

public class FVideo {
    /**
     * Static, so it outlives any single screen; it keeps the context passed to the first playAt.
     */
    private static Videov videov;

    public static void playAt(Context context, Media m) {
        if (videov == null) {
            videov = new Videov(context, m);
        } else {
            videov.playAt(m);
        }
        Intent intent = new Intent(context,SVideo.class);
        intent.setAction("com.radio.radits.VIDEO_PLAY_AT");
        intent.putExtra("media",m);
        context.startService(intent);
        // The radio is stopped only when SRadio reports PLAYING.
        if (FRadio.getState() == SRadio.State.PLAYING) {
            FRadio.stop(context);
        }
    }

    public static void play() {
        videov.play();
    }

    public static void pause() {
        videov.pause();
    }

    public static Videov getVideoView(Videov.OnProgressListener listener) {
        videov.setOnProgressListener(listener);
        return videov;
    }

    public static int getState() {
        return videov.getState();
    }

    public static Intent getIntent(Context context, String action) {
        Intent intent = new Intent(context, SVideo.class);
        intent.setAction(action);
        return intent;
    }

    public static Videov getVideo() {
        return videov;
    }

}
