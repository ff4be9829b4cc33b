/*
 * Robolectric tests cover the preference store and the HTTP helpers against the test server from
 * Host, with its logs cleared before each test. record builds a listener that appends start, ok
 * with the list size, or error to calls, so one string comparison checks both the order and the
 * outcome of the callbacks. The tests check the interstitial counter, like toggles, and settings
 * written by App.setStg and read back through a new Pref. They also check that Api requests carry
 * the app and device id as base parameters, keep special characters intact and drop earlier
 * parameters. A last test checks that failing requests call onStart and then onError.
 */
package com.fenletia.radiosdeperu;

import com.fenletia.radiosdeperu.controllers.Api;
import com.fenletia.radiosdeperu.listeners.L;
import com.fenletia.radiosdeperu.models.Filter;
import com.fenletia.radiosdeperu.models.Media;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.models.Settings;
import com.fenletia.radiosdeperu.utils.Get;
import com.fenletia.radiosdeperu.utils.Pref;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules start-up and the lists rest on: Pref's interstitial counter, likes and settings; Post's parameters; Get's params and errors. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private Pref pref;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Host.setUp();
        pref = App.getPref();
        Host.server.logs.clear();
    }

    /**
     * onSuccess casts the value to a List, so the listener suits list results; in
     * getErrorsReachOnError the Media call is expected to end in onError instead.
     */
    private <T> L<T> record() {
        return new L<T>() {
            public void onStart() { calls.add("start"); }
            public void onSuccess(T value) { calls.add("ok " + ((List<?>) value).size()); }
            public void onError(String message) { calls.add("error"); }
        };
    }

    @Test
    public void prefCounterLikesAndSettings() {
        // Five calls with a period of 2 must return true only on the third, and leave 2 stored
        // under itt_actions afterwards.
        boolean[] shown = new boolean[5];
        for (int i = 0; i < 5; i++) shown[i] = pref.showInterstitial(2);
        assertEquals("[false, false, true, false, false]", java.util.Arrays.toString(shown));
        assertEquals(2, pref.getInt("itt_actions"));

        // Toggling like state twice restores it and touches only the given id; videos are keyed by
        // string instead of int.
        pref.toggleLikeMedia(7);
        assertTrue(pref.isLikeMedia(7));
        assertFalse(pref.isLikeMedia(8));
        pref.toggleLikeMedia(7);
        assertFalse(pref.isLikeMedia(7));
        pref.toggleLikeVideo("abc");
        assertTrue(pref.isLikeVideo("abc"));

        // Before any settings are saved, the store reports them as not loaded and getSettings
        // still returns an object whose device id is 0.
        assertFalse(pref.isLoadedSettings());
        assertEquals(0, pref.getSettings().getId_device());
        Settings s = new Settings();
        s.setId_device(42);
        s.setItt_period(5);
        App.setStg(s);
        // A new Pref instance reads the values App.setStg stored, which shows the settings outlive
        // the instance that saved them.
        Pref fresh = new Pref(RuntimeEnvironment.getApplication());
        assertTrue(fresh.isLoadedSettings());
        assertEquals(42, fresh.getSettings().getId_device());
        assertEquals(5, fresh.getSettings().getItt_period());
    }

    @Test
    public void getSendsBaseParamsEncodedAndDropsSentOnes() {
        Settings s = new Settings();
        s.setId_device(9);
        App.setStg(s);
        // Two logs and a radios request are queued before any idling. After 1500 of idling, the
        // server must hold exactly the two logs in call order, and the radios call must have
        // delivered ten stations.
        Api api = Api.newInstance();
        api.addLog("report", 7, "Sin audio & ruido? ñ=1");
        api.getRadios(new Filter("country", "2"), this.<List<Radio>>record());
        api.addLog("play");
        Host.idle(1500);

        assertEquals(2, Host.server.logs.size());
        Map<String, String> report = Host.server.logs.get(0);
        assertEquals("com.fenletia.radiosdeperu", report.get("app"));
        assertEquals("9", report.get("id_device"));
        assertEquals("report", report.get("type"));
        assertEquals("7", report.get("id_ref"));
        // Text containing &, ?, = and ñ must arrive unchanged, so the request parameters are
        // encoded on the way out.
        assertEquals("Sin audio & ruido? ñ=1", report.get("text"));
        Map<String, String> play = Host.server.logs.get(1);
        assertEquals("9", play.get("id_device"));
        assertEquals("play", play.get("type"));
        // The second log has an empty text rather than a missing one, and no page or data
        // parameter. Parameters from the radios request therefore do not carry over into a later
        // request.
        assertEquals("", play.get("text"));
        assertNull(play.get("page"));
        assertNull(play.get("data"));
        assertEquals("[start, ok 10]", calls.toString());
    }

    @Test
    public void getErrorsReachOnError() {
        // Event 999 and a hand-built Get to add_log, read as List<Radio>, must each fail. Both
        // call onStart before either error arrives.
        Api.getInstance().getEvent(999, this.<Media>record());
        Get get = new Get(Host.server.apiUrl());
        get.paramBase("app", "com.fenletia.radiosdeperu");
        get.paramBase("id_device", 1);
        get.api("add_log");
        get.param("type", "x");
        get.param("id_ref", 0);
        get.go(new TypeToken<List<Radio>>(){}.getType(), this.<List<Radio>>record());
        Host.idle(1500);
        assertEquals("[start, start, error, error]", calls.toString());
        // The add_log call still reached the server with type x, although its listener got
        // onError.
        assertEquals("x", Host.server.logs.get(0).get("type"));
    }
}
