/*
 * Starts and steers the SPlayer service by sending it intents that carry an action and, for a
 * single video, a VideoBean under "VIDEO_DATA". playAt and playAll first check Util.goPermOverlay.
 * They then post their work 50 ms later on a Handler bound to the calling thread's Looper, so they
 * must be called from a thread that has one. addQueue and minimize send only when
 * Util.isRunningService reports SPlayer as running.
 */
package com.fenletia.radiosdeperu.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.models.yt.video.VideoBean;
import com.fenletia.radiosdeperu.services.SPlayer;

import java.util.ArrayList;
import java.util.List;

public class Player {
	/**
	 * Holds the list that playAll hands over, since the ACTION_PLAY_ALL intent itself carries no
	 * videos.
	 */
	public static List<VideoBean> playAllList = new ArrayList<VideoBean>();

    public static void playAt(Context context, VideoBean video){
        // When Util.goPermOverlay returns true, nothing is started.
        if(Util.goPermOverlay(context)){
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the App context rather than the caller's, so the start does not depend on
                // the caller still being alive after the delay.
                final Context ctx = App.getContext();

                Intent startIntent = new Intent(ctx, SPlayer.class);
                startIntent.putExtra("VIDEO_DATA", video);
                startIntent.setAction(SPlayer.ACTION_PLAY);
                ctx.startService(startIntent);
            }
        }, 50);
	}

    public static void playAll(Context context, List<VideoBean> videos){
        if(Util.goPermOverlay(context)){
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The copy is taken when the runnable runs, 50 ms after the call, so it reflects
                // the list as it is then. It is assigned before startService, so it is already in
                // place when the intent is sent.
                Player.playAllList = new ArrayList<>(videos);

                final Context ctx = App.getContext();

                Intent startIntent = new Intent(ctx, SPlayer.class);
                startIntent.setAction(SPlayer.ACTION_PLAY_ALL);
                ctx.startService(startIntent);
            }
        }, 50);
	}
	
	public static void addQueue(VideoBean video){
		Context ctx = App.getContext();

		// Unlike playAt, there is no delay and no overlay check, and when the service is not
		// running the video is dropped.
		boolean serviceRunning = Util.isRunningService(ctx, SPlayer.class);

		if(serviceRunning){
			Intent startIntent = new Intent(ctx, SPlayer.class);
			startIntent.setAction(SPlayer.ADDQUEUE);
			startIntent.putExtra("VIDEO_DATA", video);
			ctx.startService(startIntent);
		}
	}

	public static void minimize() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Context ctx = App.getContext();

                boolean serviceRunning = Util.isRunningService(ctx, SPlayer.class);

                if(serviceRunning){
                    Intent startIntent = new Intent(ctx, SPlayer.class);
                    startIntent.setAction(SPlayer.ACTION_COLLAPSE);
                    ctx.startService(startIntent);
                }
            }
        }, 50);
	}
}
