package com.fenletia.radiosdeperu.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.activities.ActivityMedia;
import com.fenletia.radiosdeperu.activities.ActivitySplash;
import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.functions.FRadio;
import com.fenletia.radiosdeperu.listeners.LBitmap;
import com.fenletia.radiosdeperu.models.Media;
import com.fenletia.radiosdeperu.models.Message;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.utils.Pref;
import com.fenletia.radiosdeperu.utils.Util;

/**
 * Receives push messages and turns each one into a stored station, immediate playback or a system
 * notification. The "message" data field holds JSON that is parsed into a Message, whose type
 * picks the branch and whose data field holds further JSON or a plain link. The notification types
 * build an Intent into the shared field and pass it to makeNotificationLink, which loads the
 * message image and then posts the notification from the image callback. Any malformed message is
 * dropped without a notification.
 */
public class SFirebase extends FirebaseMessagingService {

    private static final String TAG = "ACS";
    Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The payload arrives as one JSON string under the "message" key, not as separate data
        // fields.
        String msg = remoteMessage.getData().get("message");
        Log.i(TAG, "msg: " + msg);

        // Gson returns null when given null, so a push without the "message" key ends at the check
        // below.
        final Message message = new Gson().fromJson(msg, Message.class);
        if (message == null) return;
        switch (message.getType()) {
            case "notification":
            // Both types carry a station as JSON in the data field and share the parse and save
            // steps; the type is checked again below to choose notify or play.
            case "play_station":
                Radio radio = new Gson().fromJson(message.getData(), Radio.class);
                // An id of zero or less counts as invalid, so such a station is neither saved nor
                // shown.
                if (radio != null && radio.getId() > 0) {
                    // The station is saved before the notification is built, so it already exists
                    // when the user opens the shortcut by its id.
                    new Data(this).addStation(radio);
                    if (message.getType().equals("notification")) {
                        // The push-notification preference gates only the notification; the
                        // station above is still saved when it is off.
                        if (Pref.getInstance(this).ntfPush()) {
                            intent = new Intent(this, ActivityMain.class);
                            // The station id rides along as an extra; the activity handles this
                            // action.
                            intent.setAction("com.radio.radits.SHORTCUT");
                            intent.putExtra("id", radio.getId());
                            makeNotificationLink(this, intent, message, getString(R.string.play_station));
                        }
                    } else if (message.getType().equals("play_station")) {
                        // Plays at once with no notification shown to the user.
                        FRadio.play(this, radio);
                    }
                }
                break;
            case "link":
                String link = message.getData();
                // Without a link the notification just opens the splash screen, and a null action
                // text means no action button is added.
                if (link == null || link.isEmpty()) {
                    intent = new Intent(this, ActivitySplash.class);
                    makeNotificationLink(this, intent, message, null);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    makeNotificationLink(this, intent, message, getString(R.string.more_info));
                }
                break;
            case "event":
                Media media = new Gson().fromJson(message.getData(), Media.class);
                // Same rule as stations: a missing or non-positive id means nothing is shown.
                if (media != null && media.getId() > 0) {
                    intent = new Intent(this, ActivityMedia.class);
                    intent.setAction("com.radio.radits.PLAY");
                    intent.putExtra("media", media);
                    makeNotificationLink(this, intent, message, getString(R.string.more_info));
                }
                break;
            default:
                Log.i(TAG, "Otro tipo: " + message.getType());
        }
    }

    /**
     * Builds and posts a notification for a message once its image has loaded, falling back to the
     * launcher icon when no image arrives.
     */
    public static void makeNotificationLink(final Context ctx, final Intent intent, final Message message, final String action_txt) {
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // makes the target the root of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification whose Intent matches
        // replaces the extras of the earlier PendingIntent.
        final PendingIntent pIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification is posted only from this callback, so nothing appears until the image
        // request answers, with or without a bitmap.
        Util.getBitmap(message.getImage(), new LBitmap() {
            @Override
            public void onBitmap(Bitmap bm) {
                Bitmap largeIcon = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
                // A received image is cropped to a 300 by 300 square for the large icon and also
                // shown full size in the expanded style below.
                if (bm != null) largeIcon = Util.scaleCenterCrop(bm, 300, 300);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.drawable.ic_ntf).setLargeIcon(largeIcon)
                        .setContentTitle(message.getTitle()).setContentText(message.getContent())
                        .setAutoCancel(true).setContentIntent(pIntent).setDefaults(Notification.DEFAULT_ALL);

                if (bm != null)
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bm).setSummaryText(message.getContent()));
                // The action button opens the same target as tapping the notification body.
                if (action_txt != null && !action_txt.isEmpty())
                    builder.addAction(0, action_txt, pIntent);

                NotificationManager nManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed id of 0 means each new push replaces the previous one, so at most one
                // push notification is shown at a time.
                nManager.notify(0, builder.build());
            }
        });
    }
}
