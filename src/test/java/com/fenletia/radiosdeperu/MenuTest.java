/*
 * Robolectric tests drive the menu tab of the main activity from Host.main and check what each
 * entry starts or records. Covered are a contact message reaching the test server's logs, view
 * intents for the terms and policies, the store link and the saved rating flag, a share chooser,
 * the settings and car screens, and the alarm dialog. tap clicks a menu row by its title, and next
 * pops the next activity intent the application started. The second test clicks the first two
 * settings items and stores a recent station. A new start must then open the car screen, which
 * asks SRadio to play and mirrors the service state in its play-pause button.
 */
package com.fenletia.radiosdeperu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenletia.radiosdeperu.activities.ActivityCar;
import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.activities.ActivitySettings;
import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.dialogs.DAlarm;
import com.fenletia.radiosdeperu.fragments.FragmentMenu;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.services.SRadio;
import com.fenletia.radiosdeperu.utils.Pref;
import com.fenletia.radiosdeperu.widgets.PlayPause;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The menu's entries, the settings and what they change, the car mode screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Application app;
    private ActivityMain main;

    /**
     * Each test starts from the main activity Host.main returns; app is the Robolectric
     * application, whose shadow records the activities and services the app starts.
     */
    @Before
    public void setUp() {
        main = Host.main();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Clicks the menu row whose title text equals the given string resource and fails the test
     * when no row matches. The menu is the tab at index 4, and its RecyclerView is taken from
     * whichever attached fragment is a FragmentMenu.
     */
    private void tap(int title) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        Host.idle(300);
        RecyclerView list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentMenu) list = f.getView().findViewById(R.id.list);
        // Comparison starts at adapter position 1, so the row at position 0 is never matched. A
        // row not yet bound has no view holder, so the list scrolls to it and idles before its
        // title is read.
        for (int p = 1; p < list.getAdapter().getItemCount(); p++) {
            if (list.findViewHolderForAdapterPosition(p) == null) {
                list.scrollToPosition(p);
                Host.idle(100);
            }
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            if (main.getString(title).equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        fail("no row " + main.getString(title));
    }

    /**
     * Pops the next activity intent from the application's started queue, so each call checks the
     * launch made by the tap just before it.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void menuEntries() {
        tap(R.string.contact);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText("Muy buena app 12");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Gracias por tu opinión", ShadowToast.getTextOfLatestToast());
        // The thank-you toast shows at once, but the upload is not immediate. The server logs are
        // polled up to 100 times, idling 100 between checks, for a comment entry carrying exactly
        // the typed text.
        boolean sent = false;
        for (int t = 0; t < 100 && !sent; t++) {
            Host.idle(100);
            for (Map<String, String> l : Host.server.logs)
                sent |= "comment".equals(l.get("type")) && "Muy buena app 12".equals(l.get("text"));
        }
        assertTrue(sent);

        tap(R.string.terms);
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(main.getString(R.string.url_terms), i.getDataString());
        tap(R.string.polices);
        assertEquals(main.getString(R.string.url_polices), next().getDataString());

        // The rate dialog's now button must open the store page and write false under Pref.RATE.
        // Reading it with a default of true shows the key was actually stored.
        tap(R.string.qualify);
        ShadowDialog.getLatestDialog().findViewById(R.id.now).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.fenletia.radiosdeperu", next().getDataString());
        assertFalse(App.getPref().getBoolean(Pref.RATE, true));

        // Share opens a chooser whose EXTRA_INTENT is the SEND intent, and its text must contain
        // the store id.
        tap(R.string.share);
        i = next();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.fenletia.radiosdeperu"));

        tap(R.string.settings);
        assertEquals(ActivitySettings.class.getName(), next().getComponent().getClassName());
        tap(R.string.alarm);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DAlarm);
        // Car mode is an options-menu item rather than a menu row, so it is clicked through the
        // activity shadow.
        shadowOf(main).clickMenuItem(R.id.car_mode);
        assertEquals(ActivityCar.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void settingsPlayLastAndCarMode() {
        tap(R.string.settings);
        // Host.follow yields the settings screen that the tap opened. Its list items at positions
        // 0 and 1 are clicked once each.
        ActivitySettings s = (ActivitySettings) Host.follow(main);
        Host.idle(200);
        s.getListView().performItemClick(null, 0, 0);
        s.getListView().performItemClick(null, 1, 0);
        // The api path is cut from apiUrl, so the stored station's stream and image URLs point at
        // the same test server.
        String host = Host.server.apiUrl().replace("radits/api/", "");
        new Data(app).addRadioRecent(new Radio(1, "Radio Andina", "Folklore", host + "stream/1.wav", host + "img/s1.png"));

        // Starting the app again must land on ActivityCar and start SRadio with a PLAY intent for
        // the most recent station.
        Activity car = Host.rest(Host.start(2000), ActivityCar.class);
        assertTrue(car instanceof ActivityCar);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("com.radio.radits.PLAY", play.getAction());
        // The PLAY intent goes to a Robolectric-built SRadio as start id 1. The state is then
        // polled up to 300 times, idling 100 each time, until it reaches PLAYING.
        ServiceController<SRadio> radio = Robolectric.buildService(SRadio.class, play).create().startCommand(0, 1);
        for (int t = 0; t < 300 && SRadio.state != SRadio.State.PLAYING; t++) Host.idle(100);
        assertEquals("Radio Andina", ((TextView) car.findViewById(R.id.name)).getText().toString());
        PlayPause button = car.findViewById(R.id.play_pause);
        // While playing, the button shows PAUSE. A click sends STOP, which is fed to the same
        // service as start id 2, and the button then turns back to PLAY.
        assertEquals(PlayPause.State.PAUSE, button.getState());
        button.performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("com.radio.radits.STOP", stop.getAction());
        radio.withIntent(stop).startCommand(0, 2);
        Host.idle(100);
        assertEquals(PlayPause.State.PLAY, button.getState());
        radio.destroy();
    }
}
