/*
 * Robolectric tests feed messages directly to SFirebase.onMessageReceived and inspect the
 * notification it posts, with its content intent and actions, or the service it starts instead.
 * push cancels earlier notifications and wraps a Message, built from the type, the data and the
 * current image field, as JSON under the key message. It then polls for a notification, returning
 * null when none appears. station builds station JSON for an id, and tokenRefresh checks that a
 * refreshed Firebase token is saved in Pref and sent to the test server.
 */
package com.fenletia.radiosdeperu;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.activities.ActivityMedia;
import com.fenletia.radiosdeperu.activities.ActivitySettings;
import com.fenletia.radiosdeperu.activities.ActivitySplash;
import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.models.Media;
import com.fenletia.radiosdeperu.models.Message;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.services.SFirebase;
import com.fenletia.radiosdeperu.services.SFirebaseID;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages of each type and the refreshed token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private SFirebase fb;
    private NotificationManager manager;
    private ShadowNotificationManager nm;
    private String image;

    @Before
    public void setUp() {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        fb = Robolectric.buildService(SFirebase.class).create().get();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm = shadowOf(manager);
    }

    /**
     * Each push has the title Aviso followed by its type, and the content Hoy. image stays null
     * until a test sets it, so earlier pushes carry no picture.
     */
    private Notification push(String type, String data, int wait) {
        manager.cancelAll();
        Message m = new Message();
        m.setType(type);
        m.setTitle("Aviso " + type);
        m.setContent("Hoy");
        m.setData(data);
        m.setImage(image);
        fb.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", new Gson().toJson(m))));
        // Polls up to wait times, idling 50 each time. Tests that expect no notification pass 10,
        // so a missing one fails fast.
        for (int t = 0; t < wait && nm.size() == 0; t++) Host.idle(50);
        return nm.size() == 0 ? null : nm.getNotification(0);
    }

    private Intent content(Notification n) {
        // Returns the intent saved inside the notification's content PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private String station(int id) {
        return "{\"id\":" + id + ",\"name\":\"Radio " + id + "\",\"category\":\"Pop\",\"url\":\"http://127.0.0.1:1/s.wav\"}";
    }

    @Test
    public void stationPushes() {
        // A station push must open ActivityMain with the SHORTCUT action and the station id, offer
        // a play_station action and store the station in Data.
        Notification n = push("notification", station(3), 300);
        assertEquals("Aviso notification", n.extras.getString(Notification.EXTRA_TITLE));
        Intent i = content(n);
        assertEquals(ActivityMain.class.getName(), i.getComponent().getClassName());
        assertEquals("com.radio.radits.SHORTCUT", i.getAction());
        assertEquals(3, i.getIntExtra("id", 0));
        assertEquals(app.getString(R.string.play_station), n.actions[0].title.toString());
        Data data = new Data(app);
        assertEquals("Radio 3", data.getRadio(3).getName());

        // A station with id 0 produces no notification.
        assertNull(push("notification", station(0), 10));
        ActivitySettings s = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        Host.idle(200);
        // After clicking the settings item at position 2, a station push still saves the station
        // but posts no notification.
        s.getListView().performItemClick(null, 2, 0);
        assertNull(push("notification", station(4), 10));
        assertEquals("Radio 4", data.getRadio(4).getName());

        // play_station posts nothing; it starts SRadio with a PLAY intent that carries the parsed
        // Radio under the radio extra.
        assertNull(push("play_station", station(5), 10));
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("com.radio.radits.PLAY", play.getAction());
        assertEquals("Radio 5", ((Radio) play.getSerializableExtra("radio")).getName());
    }

    @Test
    public void linkAndEventPushes() throws Exception {
        // A link push opens its URL with ACTION_VIEW and offers more_info. An empty link falls
        // back to ActivitySplash and has no actions at all.
        Notification n = push("link", "https://www.example.com/promo", 300);
        assertEquals(Intent.ACTION_VIEW, content(n).getAction());
        assertEquals("https://www.example.com/promo", content(n).getDataString());
        assertEquals(app.getString(R.string.more_info), n.actions[0].title.toString());

        n = push("link", "", 300);
        assertEquals(ActivitySplash.class.getName(), content(n).getComponent().getClassName());
        assertNull(n.actions);

        // With an image served by the test server, an event push shows a big picture. Sending its
        // content intent opens ActivityMedia with the Media parsed from data.
        image = Host.server.apiUrl().replace("radits/api/", "img/m1.png");
        n = push("event", "{\"id\":1,\"type\":\"event\",\"title\":\"Festival de Rock en Lima\"}", 300);
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        n.contentIntent.send();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMedia.class.getName(), i.getComponent().getClassName());
        assertEquals("Festival de Rock en Lima", ((Media) i.getSerializableExtra("media")).getTitle());

        manager.cancelAll();
        // A message without the message key posts nothing.
        fb.onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "Aviso de consola")));
        assertEquals(0, nm.size());
    }

    @Test
    public void tokenRefresh() {
        Robolectric.buildService(SFirebaseID.class).create().get().onTokenRefresh();
        Host.idle(1000);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, App.getPref().getFirebase());
        assertTrue(Host.server.firebase.containsValue(token));
    }
}
