/*
 * Shows a foreground notification for the video FVideo is playing and handles that notification's
 * stop action. A VIDEO_PLAY_AT start builds the notification from the intent's "media" extra. A
 * VIDEO_STOP start pauses FVideo, broadcasts the same action, removes the notification and ends
 * the service. Any other start, including a null intent, does nothing.
 */
package com.fenletia.radiosdeperu.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.functions.FVideo;
import com.fenletia.radiosdeperu.models.Media;

/**
 * Keeps a notification for the video FVideo plays, with a stop action that pauses it and closes
 * ActivityMedia through the VIDEO_STOP broadcast.
 */
public class SVideo extends Service {
    private static final int NOTIFICATION_ID = 102;
    private static final String CHANNEL_ID = "video";
    /**
     * Both action strings are matched by equals against the start intent, and ACTION_STOP is also
     * the broadcast action sent out on stop.
     */
    private static final String ACTION_PLAY_AT = "com.radio.radits.VIDEO_PLAY_AT";
    private static final String ACTION_STOP = "com.radio.radits.VIDEO_STOP";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a restart the system can hand over a null intent, so the action falls back to null
        // and neither branch runs.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_PLAY_AT.equals(action)) {
            // Precondition: a play-at intent must carry a "media" extra, because showNotification
            // reads its title.
            showNotification((Media) intent.getSerializableExtra("media"));
        } else if (ACTION_STOP.equals(action)) {
            FVideo.pause();
            sendBroadcast(new Intent(ACTION_STOP));
            // Passing true removes the notification as the service leaves the foreground.
            stopForeground(true);
            stopSelf();
        }
        // If the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    private void showNotification(Media media) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // From Android O a notification needs a channel. Creating a channel that already
            // exists leaves it as it is, so repeating this is harmless.
            nManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Video", NotificationManager.IMPORTANCE_LOW));
        }
        // FLAG_UPDATE_CURRENT with request code 20 reuses one pending intent across notifications
        // and refreshes its extras.
        PendingIntent stop = PendingIntent.getService(this, 20, FVideo.getIntent(this, ACTION_STOP), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_ntf)
                .setContentTitle(media.getTitle())
                .setContentText(getString(R.string.app_name))
                .addAction(R.drawable.ic_pause, "Detener", stop);
        startForeground(NOTIFICATION_ID, nBuilder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
