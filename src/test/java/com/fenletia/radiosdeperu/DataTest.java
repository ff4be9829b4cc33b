/*
 * Tests the Data store directly, with no screens. It covers favorites toggled on and off, recent
 * stations in newest-first order, saved searches with query matching and a cap, and station
 * removal. Each test resets the app's singletons through Host.setUp and then builds a fresh Data
 * on the test application.
 */
package com.fenletia.radiosdeperu;

import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.models.Search;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Data's rules: favorites, recents, searches and removal. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    Data data;

    @Before
    public void setUp() {
        Host.setUp();
        data = new Data(RuntimeEnvironment.getApplication());
    }

    static String names(List<?> list) {
        List<String> out = new ArrayList<>();
        // Rows are either radios or searches, and each one is shown by its name or its query.
        for (Object o : list) out.add(o instanceof Radio ? ((Radio) o).getName() : ((Search) o).getQuery());
        return String.join(",", out);
    }

    Radio radio(int id) {
        return new Radio(id, "R" + id, "Rock", "http://127.0.0.1/" + id, "http://127.0.0.1/" + id + ".png");
    }

    @Test
    public void favoritesRecentsAndRemoval() throws Exception {
        Radio a = radio(1), b = radio(2), c = radio(3);
        assertTrue(data.toggleRadioFavorite(a));
        data.addRadioRecent(b);
        // The short sleeps keep the times of the adds apart, so the newest-first order is never a
        // tie.
        Thread.sleep(5);
        data.addRadioRecent(c);
        assertEquals("R1", names(data.getFavoriteRadios()));
        assertEquals("R3,R2", names(data.getRecentRadios()));
        Thread.sleep(5);
        // Adding a radio already in recents moves it to the front instead of listing it twice,
        // giving R1,R3,R2.
        data.addRadioRecent(a);
        assertEquals("R1,R3,R2", names(data.getRecentRadios()));
        assertTrue(data.isRadioFavorite(a));
        // Toggling returns the new state, so the second toggle returns false and empties
        // favorites.
        assertFalse(data.toggleRadioFavorite(a));
        assertEquals("", names(data.getFavoriteRadios()));
        assertEquals("R1", data.getLastStation().getName());
        data.cleanRecents();
        assertEquals("", names(data.getRecentRadios()));
        // Clearing recents keeps the stored radio, which still has the fields it was added with.
        Radio got = data.getRadio(2);
        assertEquals(b.getCategory() + b.getUrl() + b.getImage(), got.getCategory() + got.getUrl() + got.getImage());
        assertTrue(data.removeStation(2));
        assertNull(data.getRadio(2));
        // Removing an absent id returns false, and three stations less the one removed leaves 2.
        assertFalse(data.removeStation(2));
        assertEquals(2, data.getTotalStations());
    }

    @Test
    public void searches() throws Exception {
        for (String q : new String[]{"rock lima", "salsa", "rock lima", "pop"}) {
            data.addSearch(q);
            Thread.sleep(5);
        }
        // The repeated "rock lima" is kept once, and the order is newest first.
        assertEquals("pop,rock lima,salsa", names(data.getSearches(null)));
        // Query words match in order: "ro li" finds "rock lima", while "lima rock" finds nothing.
        assertEquals("rock lima", names(data.getSearches("ro li")));
        assertEquals("", names(data.getSearches("lima rock")));
        for (int i = 0; i < 25; i++) data.addSearch("q" + i);
        // After 28 distinct searches only 20 come back, and an empty query filters nothing, just
        // like null.
        assertEquals(20, data.getSearches("").size());
        data.clearSearches();
        assertEquals(0, data.getSearches(null).size());
    }
}
