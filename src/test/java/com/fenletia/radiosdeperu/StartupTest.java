/*
 * Checks the splash-to-main start-up along three paths: a normal start run through Start.start
 * with System.out captured so its printed report can be asserted, a start with the installed
 * version code forced down so a new-version prompt appears, and a start that is offline, then
 * failing, then working. setUp prepares Host and reads the shared preferences, and tearDown clears
 * the JVM-wide HTTP proxy properties that the error test sets, so they cannot reach later tests in
 * the same JVM.
 */
package com.fenletia.radiosdeperu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.activities.ActivitySplash;
import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.services.SRadio;
import com.fenletia.radiosdeperu.utils.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up: the start command, settings stored, main screen opened, new-version prompt, error dialog and Retry. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Context app;
    private Pref pref;

    @Before
    public void setUp() {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        // This reads the preferences as they were before start-up; tests that check what start-up
        // stored read App.getPref() again afterwards.
        pref = App.getPref();
    }

    @After
    public void tearDown() {
        // These properties belong to the whole JVM, so clearing them after every test keeps the
        // unreachable proxy from breaking whichever test runs next.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    @Test
    public void startStoresSettingsOpensMainAndPrintsStations() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Start reports through System.out, so it is swapped for a UTF-8 buffer; the encoding must
        // match the toString below because the expected texts contain ñ.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            new Start().start();
        } finally {
            // Restoring in finally keeps console output working even when start throws.
            System.setOut(out);
        }
        String printed = buf.toString("UTF-8");
        assertTrue(printed, printed.contains("Pantalla: ActivityMain - " + app.getString(R.string.app_name)));
        assertTrue(printed, printed.contains("Pestaña 0 (abierta): FragmentHome"));
        // The two-space indent marks a row that Start.printTexts printed from a shown list.
        assertTrue(printed, printed.contains("  Hudson Rock"));
        pref = App.getPref();
        assertTrue(pref.isLoadedSettings());
        assertTrue(pref.getSettings().getId_device() > 0);
        assertEquals(3, pref.getSettings().getItt_period());
        assertEquals(2, pref.getIdCountry());
        assertEquals(3, App.getEvents().size());
    }

    @Test
    public void newVersionPromptShownOnce() throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Forcing the package's versionCode to 0 is what makes the splash show the new-version
        // prompt in this test.
        info.versionCode = 0;
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Host.idle(2000);
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.new_version_message), prompt.getContentView().getText().toString());
        // The positive button must open the app's store page and finish the splash.
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.fenletia.radiosdeperu", store.getDataString());
        assertTrue(splash.isFinishing());

        // Clearing the latest dialog lets the null check below prove that the second start showed
        // no prompt at all, so the prompt appears only once.
        ShadowDialog.reset();
        assertTrue(Host.rest(Host.start(2000), ActivityMain.class) instanceof ActivityMain);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void errorDialogRetryRunsStartupAgain() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the splash shows the no-connection dialog, whose positive button
        // is labelled retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Host.idle(500);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_internet_connection), dialog.getContentView().getText().toString());
        assertEquals(app.getString(R.string.retryng), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is back, but HTTP goes to port 1 on loopback, where nothing is expected to
        // listen. The empty nonProxyHosts stops loopback from being bypassed, so the retry fails,
        // showing the general error dialog and leaving settings unloaded.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        System.setProperty("http.nonProxyHosts", "");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.idle(2000);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.was_error), dialog.getContentView().getText().toString());
        assertFalse(pref.isLoadedSettings());

        // Clearing the proxy mid-test lets the next retry reach the network, so start-up goes on
        // to ActivityMain.
        tearDown();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.idle(2000);
        assertTrue(Host.follow(splash) instanceof ActivityMain);
        assertTrue(splash.isFinishing());

        // Offline again, a fresh splash shows the dialog, and its negative button must finish the
        // splash.
        shadowOf(cm).setActiveNetworkInfo(null);
        splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Host.idle(500);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        Host.idle(100);
        assertTrue(splash.isFinishing());
    }
}
