/*
 * Opens the media detail screen two ways and checks what it shows. One way taps an event card in
 * the home events pager, and the other goes through a push notification. The checks cover the
 * title, the related station rows, the visit log on the server and the video player. The player
 * page is driven by calling its JavaScript interface "App" directly, and the test reads what the
 * screen loads into the web view in reply. Rotation is simulated by changing qualifiers and
 * passing a configuration change, and the video service is built from the intent the screen
 * started.
 */
package com.fenletia.radiosdeperu;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenletia.radiosdeperu.activities.ActivityMedia;
import com.fenletia.radiosdeperu.services.SFirebase;
import com.fenletia.radiosdeperu.services.SVideo;
import com.fenletia.radiosdeperu.widgets.PlayPause;
import com.fenletia.radiosdeperu.widgets.Videov;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Media detail from the home events pager or a push, with related stations and the embedded video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MediaTest {
    private Application app;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        main = Host.main();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Only pages the pager currently holds as children can be found by their title. The matching
     * card is clicked, and the detail activity it asked for is built.
     */
    private ActivityController<ActivityMedia> open(String title) {
        ViewPager pager = main.findViewById(R.id.ev_pager);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (title.equals(text(pager.getChildAt(i), R.id.title))) pager.getChildAt(i).findViewById(R.id.card).performClick();
        return media(shadowOf(app).getNextStartedActivity());
    }

    private ActivityController<ActivityMedia> media(Intent i) {
        ActivityController<ActivityMedia> c = Robolectric.buildActivity(ActivityMedia.class, i).setup();
        // Waits a second so that related stations and logs arrive from the local server.
        Host.idle(1000);
        return c;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            // Rows with no name view or an empty name are skipped, so only station rows are joined
            // with ";".
            if (name != null && name.length() > 0) sb.append(name.getText()).append(";");
        }
        return sb.toString();
    }

    private boolean logged(String type, String id) {
        // Scans every log the server received for one with this type and reference id.
        for (Map<String, String> l : Host.server.logs) if (type.equals(l.get("type")) && id.equals(l.get("id_ref"))) return true;
        return false;
    }

    @Test
    public void videoFromEventsPager() {
        ActivityController<ActivityMedia> c = open("Concierto acústico");
        ActivityMedia m = c.get();
        assertEquals("Concierto acústico", text(m.getWindow().getDecorView(), R.id.ev_title));
        assertEquals("Radio Miraflores;Love Songs;", rows(m));
        // Opening media 2 logs a visit for it.
        assertTrue(logged("visit_media", "2"));
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) m.findViewById(R.id.player_cont)).getChildAt(0)).getChildAt(0);
        // The player page loads from the app's assets with the video id in its query.
        assertEquals("file:///android_asset/player.html?id=v0000000001", shadowOf(web).getLastLoadedUrl());

        Intent play = shadowOf(app).getNextStartedService();
        // The screen started the video service, and building the service from that intent shows
        // its foreground notification.
        ServiceController<SVideo> s = Robolectric.buildService(SVideo.class, play).create().startCommand(0, 1);
        Notification n = shadowOf(s.get()).getLastForegroundNotification();
        assertEquals("Concierto acústico", n.extras.getString(Notification.EXTRA_TITLE));

        Videov.JavaScriptInterface page = (Videov.JavaScriptInterface) shadowOf(web).getJavascriptInterface("App");
        // Once the page reports ready, the screen tells it to play.
        page.ready();
        Host.idle(100);
        assertEquals("javascript:play();", shadowOf(web).getLastLoadedUrl());
        page.nuevoEvento(Videov.PLAYING);
        Host.idle(100);
        // A PLAYING event shows the web view, hides the overlay controls and turns the button to
        // PAUSE.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.controls).getVisibility());
        assertEquals(PlayPause.State.PAUSE, ((PlayPause) m.findViewById(R.id.play_pause_vid)).getState());
        // Progress reported by the page moves the seek bar to the same value, 30.
        page.progress(30);
        Host.idle(100);
        assertEquals(30, ((SeekBar) m.findViewById(R.id.seek)).getProgress());
        // The button only sends pause to the page, and the PAUSED event coming back from the page
        // is what restores the controls and the PLAY state.
        m.findViewById(R.id.play_pause_vid).performClick();
        assertEquals("javascript:pause();", shadowOf(web).getLastLoadedUrl());
        page.nuevoEvento(Videov.PAUSED);
        Host.idle(100);
        assertEquals(View.VISIBLE, m.findViewById(R.id.controls).getVisibility());
        assertEquals(PlayPause.State.PLAY, ((PlayPause) m.findViewById(R.id.play_pause_vid)).getState());

        m.findViewById(R.id.full).performClick();
        // Fullscreen only requests landscape, and Robolectric does not turn the screen, so the
        // test sets the qualifiers and passes the change itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        // In landscape the player moves into vid_full and the button shows the exit icon, and back
        // in portrait it returns to vid_def.
        assertSame(m.findViewById(R.id.vid_full), m.findViewById(R.id.player).getParent());
        assertEquals(R.drawable.ic_fullscreen_exit, shadowOf(((ImageView) m.findViewById(R.id.full)).getDrawable()).getCreatedFromResId());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertSame(m.findViewById(R.id.vid_def), m.findViewById(R.id.player).getParent());

        m.findViewById(R.id.play_pause_vid).performClick();
        assertEquals("javascript:play();", shadowOf(web).getLastLoadedUrl());
        // Sends the notification's first action to the service by hand through its saved intent,
        // as if it were tapped. The page is told to pause and the screen finishes.
        s.get().onStartCommand(shadowOf(n.actions[0].actionIntent).getSavedIntent(), 0, 2);
        Host.idle(100);
        assertEquals("javascript:pause();", shadowOf(web).getLastLoadedUrl());
        assertTrue(m.isFinishing());
    }

    @Test
    public void eventAndPush() {
        ActivityController<ActivityMedia> c = open("Festival de Rock en Lima");
        ActivityMedia m = c.get();
        assertEquals(View.VISIBLE, m.findViewById(R.id.date).getVisibility());
        // A non-video event shows its date and hides the player.
        assertEquals(View.GONE, m.findViewById(R.id.player).getVisibility());
        assertEquals("Lima Rock;Pop Perú;Hudson Rock;", rows(m));
        // Turning an event that is not a video leaves its player views alone.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        // Rotating it there and back keeps the same screen, title and rows.
        assertFalse(m.isFinishing());
        assertEquals("Festival de Rock en Lima", text(m.getWindow().getDecorView(), R.id.ev_title));
        assertEquals("Lima Rock;Pop Perú;Hudson Rock;", rows(m));
        // No service was started for it.
        assertNull(shadowOf(app).getNextStartedService());

        SFirebase push = Robolectric.buildService(SFirebase.class).create().get();
        // The push carries the event as JSON under "message". The media itself sits in "data" as a
        // JSON string, with id 2 and type video.
        push.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "{\"type\":\"event\",\"title\":\"Mira\",\"content\":\"Video nuevo\",\"image\":\"\","
                + "\"data\":\"{\\\"id\\\":2,\\\"type\\\":\\\"video\\\",\\\"title\\\":\\\"Concierto acústico\\\",\\\"video\\\":\\\"v0000000001\\\"}\"}")));
        Host.idle(1000);
        // The push is posted as notification 0, and its content intent opens the detail.
        Notification n = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(0);
        // The detail opens already in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        c = media(shadowOf(n.contentIntent).getSavedIntent());
        m = c.get();
        assertEquals(View.VISIBLE, m.findViewById(R.id.player).getVisibility());
        assertEquals(SVideo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Opened in landscape, the video turns to portrait out of fullscreen.
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertSame(m.findViewById(R.id.vid_def), m.findViewById(R.id.player).getParent());
        // Turning to portrait moves the player to vid_def and leaves the fullscreen flag off.
        assertEquals(0, m.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        Host.idle(100);
        // The related rows are still in place after the turn.
        assertEquals("Radio Miraflores;Love Songs;", rows(m));
    }
}
