/*
 * Robolectric tests play a station and follow SRadio through its states, its foreground
 * notification and the player panel. They use the PlayBase helpers to tap cards and feed each
 * started service intent to one SRadio instance. ntf inflates the latest foreground notification's
 * layout so its buttons can be read and clicked, and button reads the main play-pause widget. The
 * tests cover playback and the notification controls, and status images arriving out of order.
 * They also cover a failing stream that gets removed, the panel's volume, share, favorite, report,
 * shortcut and timer actions, and pausing and resuming around phone calls.
 */
package com.fenletia.radiosdeperu;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.dialogs.DTimer;
import com.fenletia.radiosdeperu.models.Filter;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.services.SRadio;
import com.fenletia.radiosdeperu.utils.Nav;
import com.fenletia.radiosdeperu.widgets.PlayPause;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.fenletia.radiosdeperu.services.SRadio.State.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Playing a station, the player panel and phone calls. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends PlayBase {

    /**
     * Applies the last foreground notification's RemoteViews into a throwaway FrameLayout. Each
     * call therefore reflects only the notification posted most recently, and it must be called
     * again after a state change.
     */
    View ntf(int id) {
        return shadowOf(sc.get()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app)).findViewById(id);
    }

    PlayPause.State button() {
        return ((PlayPause) main.findViewById(R.id.play_pause)).getState();
    }

    @Test
    public void playStation() {
        // tap with null clicks the first visible station card. Right after serve, the service is
        // LOADING, the button shows LOAD and the notification shows its load view.
        String name = tap(main, null);
        assertEquals(LOADING, SRadio.state);
        assertEquals(PlayPause.State.LOAD, button());
        assertEquals(View.VISIBLE, ntf(R.id.load).getVisibility());
        await(PLAYING);
        int id = SRadio.radio.getId();
        assertEquals(name, ((TextView) main.findViewById(R.id.name2)).getText().toString());
        assertEquals(PlayPause.State.PAUSE, button());
        // Once playing, the station becomes the first recent radio and a visit_station log is sent
        // for its id.
        assertEquals(name, new Data(app).getRecentRadios().get(0).getName());
        logged("visit_station", id, "");
        // Each notification button starts a service intent that serve hands to SRadio: pause stops
        // playback, play brings it back to PLAYING, and close makes the service stop itself.
        ntf(R.id.pause).performClick();
        serve();
        assertEquals(STOPPED, SRadio.state);
        assertEquals(PlayPause.State.PLAY, button());
        ntf(R.id.play).performClick();
        serve();
        await(PLAYING);
        assertEquals(View.VISIBLE, ntf(R.id.pause).getVisibility());
        ntf(R.id.close).performClick();
        serve();
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
    }

    @Test
    public void notificationKeepsNewestStatus() {
        List<Runnable> loads = new ArrayList<>();
        // AsyncTasks are queued instead of run, so the test decides when each status's image load
        // completes.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        tap(main, null);
        await(PLAYING);
        // The station images of the three statuses arrive newest first.
        for (int i = loads.size() - 1; i >= 0; i--) loads.get(i).run();
        Host.idle(200);
        // The notification under id 101 must still show pause, so a late load for an older status
        // does not replace the newest layout.
        View pause = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101).contentView.apply(app, new FrameLayout(app)).findViewById(R.id.pause);
        assertEquals(View.VISIBLE, pause.getVisibility());
    }

    @Test
    public void badStreamIsRemoved() {
        // Station 30 is marked favorite while it loads, so it is saved in Data. When its stream
        // fails, the player stops, shows error_station, deletes the station from the store and
        // logs error_station.
        Nav.openStations(main, new Filter("country", "6"), "x");
        Activity list = Host.follow(main);
        Host.idle(2000);
        tap(list, "Radio Sin Señal");
        list.findViewById(R.id.favorite).performClick();
        assertNotNull(new Data(app).getRadio(30));
        await(STOPPED);
        assertEquals(app.getString(R.string.error_station), ShadowToast.getTextOfLatestToast());
        assertNull(new Data(app).getRadio(30));
        logged("error_station", 30, "");
    }

    @Test
    public void playerPanel() {
        tap(main, null);
        await(PLAYING);
        Radio r = SRadio.radio;
        main.findViewById(R.id.play_pause).performClick();
        serve();
        assertEquals(STOPPED, SRadio.state);
        main.findViewById(R.id.play_pause2).performClick();
        serve();
        assertEquals(LOADING, SRadio.state);

        AudioManager am = app.getSystemService(AudioManager.class);
        int v = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // One right key press on the volume control must raise the music stream by exactly one
        // step.
        main.findViewById(R.id.volume).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(v + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        main.findViewById(R.id.share).performClick();
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(r.getName()));
        logged("share", r.getId(), "");

        main.findViewById(R.id.favorite).performClick();
        assertTrue(new Data(app).isRadioFavorite(r));
        assertEquals(app.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        logged("favorite_station", r.getId(), "");

        main.findViewById(R.id.report).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText("sin audio");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        logged("report_station", r.getId(), "sin audio");

        // The pinned shortcut's intent, opened in a new ActivityMain, must play the same station.
        // Recreating that activity must start no further service, so the shortcut is acted on only
        // once.
        main.findViewById(R.id.shortcut).performClick();
        logged("shortcut", r.getId(), "");
        Intent shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        ActivityController<ActivityMain> fromShortcut = Robolectric.buildActivity(ActivityMain.class, shortcut).setup();
        assertEquals(r.getId(), ((Radio) serve().getSerializableExtra(SRadio.KEY_RADIO)).getId());
        fromShortcut.recreate();
        assertNull(shadowOf(app).getNextStartedService());

        main.findViewById(R.id.sleep).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DTimer);
    }

    /**
     * Sets the shadow call state, broadcasts the change and idles. It then unregisters the
     * listener the app holds with the telephony manager, so the next state change reaches the app
     * only through its own broadcast.
     */
    void call(int state, String number) {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Host.idle(100);
        tm.listen(shadowOf(tm).getListener(), PhoneStateListener.LISTEN_NONE);
    }

    @Test
    public void phoneCalls() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tap(main, null);
        await(PLAYING);
        Radio r = SRadio.radio;
        // A ringing call with an empty number starts nothing. With a number, playback is stopped,
        // and going idle again resumes the same station.
        call(TelephonyManager.CALL_STATE_RINGING, "");
        assertNull(shadowOf(app).getNextStartedService());
        call(TelephonyManager.CALL_STATE_RINGING, "987654321");
        serve();
        assertEquals(STOPPED, SRadio.state);
        call(TelephonyManager.CALL_STATE_IDLE, null);
        serve();
        await(PLAYING);
        assertEquals(r.getId(), SRadio.radio.getId());
        // After the user pauses, an off-hook then idle sequence must not restart playback.
        main.findViewById(R.id.play_pause).performClick();
        serve();
        call(TelephonyManager.CALL_STATE_OFFHOOK, null);
        call(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(STOPPED, SRadio.state);
    }
}
