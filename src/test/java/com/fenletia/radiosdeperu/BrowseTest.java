/*
 * Exercises the menu tab's lists against the local test server. Each test starts on the fifth tab,
 * taps a row by its text and follows the activity the app starts. Lists are checked by the names
 * in their rows, polling until they match, and TLists.ads gives the positions of the ad rows.
 * Network trouble is made with TLists.stall and undone by TLists.online after every test. Sending
 * a station fills two text fields, picks country and category through picker screens whose results
 * are handed back by hand, and then checks the entry the server kept.
 */
package com.fenletia.radiosdeperu;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.activities.ActivitySend;
import com.fenletia.radiosdeperu.activities.ActivityStations;
import com.fenletia.radiosdeperu.fragments.FragmentMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Browsing and sending a station from the menu tab (countries, categories, most played, send a station with its required fields); list states and Retry; ad rows and filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BrowseTest {
    private ActivityMain main;

    @Before
    public void setUp() {
        main = Host.main();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        Host.idle(500);
    }

    private Activity open(Activity from, String row) {
        // On the main screen the rows live in the menu fragment's view, and on any other screen
        // they live in the activity's list.
        TLists.tap(from == main ? TLists.fragment(main, FragmentMenu.class).getView() : from.findViewById(R.id.list), row);
        // Returns the started activity, or the same one if the tap started none.
        return Host.follow(from);
    }

    static void names(String expected, Activity a) {
        // Polls until the list's names print as expected, so lists loaded off the main thread have
        // time to arrive.
        TLists.expect(expected, () -> TLists.texts(a.findViewById(R.id.list), R.id.name));
    }

    @After
    public void tearDown() throws Exception {
        // Restores the network even when a test stops midway, since the server is a static field
        // shared by all tests.
        TLists.online();
    }

    @Test
    public void listStates() throws Exception {
        TLists.stall();
        Activity countries = open(main, "Países");
        View box = countries.findViewById(R.id.box);
        Host.idle(500);
        // While requests are stalled, the status box shows and holds no text at all.
        assertTrue(box.isShown());
        assertEquals("[]", TLists.texts(box, 0).toString());
        TLists.online();
        // Once the network is back, the held request ends in the error text and the Retry button.
        TLists.expect("[Ocurrió un error, inténtalo de nuevo, Reintentar]", () -> TLists.texts(box, 0));
        TLists.tap(box, "Reintentar");
        // Retry reloads the list and hides the box.
        names("[Perú, Estados Unidos, México, Argentina, Colombia, España]", countries);
        assertFalse(box.isShown());
    }

    @Test
    public void adRowsAndFilters() {
        // The menu list has one ad row, at position 0.
        assertEquals("[0]", TLists.ads((RecyclerView) TLists.fragment(main, FragmentMenu.class).getView().findViewById(R.id.list)));
        Activity countries = open(main, "Países");
        names("[Perú, Estados Unidos, México, Argentina, Colombia, España]", countries);
        RecyclerView list = countries.findViewById(R.id.list);
        // With six countries, the ad row sits at position 3.
        assertEquals("[3]", TLists.ads(list));
        EditText filter = countries.findViewById(R.id.filter);
        // Matching ignores case, so "PE" keeps only Perú.
        filter.setText("PE");
        names("[Perú]", countries);
        // A filtered list drops its ad row, and clearing the filter brings it back at 3.
        assertEquals("[]", TLists.ads(list));
        filter.setText("");
        assertEquals("[3]", TLists.ads(list));
        Activity news = open(main, "Noticias");
        names("[Noticias, Política, Economía]", news);
        // The news category list of three rows has no ad row.
        assertEquals("[]", TLists.ads((RecyclerView) news.findViewById(R.id.list)));
    }

    @Test
    public void browse() {
        Activity countries = open(main, "Países");
        names("[Perú, Estados Unidos, México, Argentina, Colombia, España]", countries);
        ((EditText) countries.findViewById(R.id.filter)).setText("es");
        names("[Estados Unidos, España]", countries);
        Activity stations = open(countries, "España");
        assertTrue(stations instanceof ActivityStations);
        assertTrue(TLists.texts(stations.findViewById(R.id.toolbar), 0).contains("España"));
        names("[Radio Sin Señal]", stations);

        Activity music = open(main, "Música");
        names("[Rock, Pop, Salsa, Cumbia, Baladas, Clásica]", music);
        ((EditText) music.findViewById(R.id.filter)).setText("um");
        names("[Cumbia]", music);
        names("[Radio Andina, Cumbia Norteña, Radio Cusco, Cumbia Sonidera]", open(music, "Cumbia"));

        List<Map<String, String>> visits = new ArrayList<>();
        // Forty visits go to id 18 and fifty to id 9, and the ranking screen is expected to open
        // with the two stations these counts put on top.
        for (int i = 0; i < 90; i++) {
            Map<String, String> visit = new HashMap<>();
            visit.put("type", "visit_station");
            visit.put("id_ref", i < 40 ? "18" : "9");
            visits.add(visit);
        }
        Host.server.logs.addAll(visits);
        Activity ranking = open(main, "Más escuchadas");
        TLists.expect(true, () -> TLists.texts(ranking.findViewById(R.id.list), R.id.name).toString().startsWith("[Clásica del Pacífico, Classic Strings"));
        // Removes them again so later tests on the shared server see only their own logs.
        Host.server.logs.removeAll(visits);
    }

    private void pick(Activity send, int field, String row) {
        send.findViewById(field).performClick();
        Activity picker = Host.follow(send);
        // The picker is given the send screen as its caller, since it was built directly rather
        // than started for a result.
        shadowOf(picker).setCallingActivity(send.getComponentName());
        Host.idle(300);
        TLists.expect(true, () -> TLists.texts(picker.findViewById(R.id.list), R.id.name).contains(row));
        TLists.tap(picker.findViewById(R.id.list), row);
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data to the send screen by hand, as onActivityResult
        // would receive them.
        shadowOf(send).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String error(Activity send, int field) {
        // Presses send, then reads the error message set on the given field.
        send.findViewById(R.id.send).performClick();
        return ((TextView) send.findViewById(field)).getError().toString();
    }

    @Test
    public void sendStation() {
        Activity send = open(main, "Solicitar una radio");
        assertTrue(send instanceof ActivitySend);
        // Counts the server's stations first, so the new entry can be found at that index.
        int sent = Host.server.stations.size();
        // Each press is expected to flag the next empty field, in the order title, url, country,
        // category.
        assertEquals("Campo necesario", error(send, R.id.title));
        ((EditText) send.findViewById(R.id.title)).setText("Radio Nueva");
        assertEquals("Campo necesario", error(send, R.id.url));
        ((EditText) send.findViewById(R.id.url)).setText("http://radio.example/stream");
        assertEquals("Campo necesario", error(send, R.id.country));
        pick(send, R.id.country, "Perú");
        assertEquals("Campo necesario", error(send, R.id.category));
        pick(send, R.id.category, "Salsa");
        // The first four texts on screen show the typed title and url and the two picked names.
        assertEquals("[Radio Nueva, http://radio.example/stream, Perú, Salsa]", TLists.texts(send.getWindow().getDecorView(), 0).subList(0, 4).toString());
        // None of the rejected presses sent anything.
        assertEquals(sent, Host.server.stations.size());
        send.findViewById(R.id.send).performClick();
        TLists.expect(true, send::isFinishing);
        assertEquals("Radio enviada, ¡gracias!", ShadowToast.getTextOfLatestToast());
        Map<String, String> kept = Host.server.stations.get(sent);
        // The server keeps the picked names as ids, Perú as 1 and Salsa as 12.
        assertEquals("Radio Nueva 1 12", kept.get("name") + " " + kept.get("id_country") + " " + kept.get("id_category"));
    }
}
