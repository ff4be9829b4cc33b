/*
 * Starts the app to its main screen and checks the tabs and the toolbar item each tab shows. It
 * also checks the menu items that open other screens, the rate dialog on leaving, and the tab
 * restored on the next start. The home test reads the first page of local stations, then sends
 * HTTP through an unreachable proxy so that loading the next page fails. It then clears the proxy
 * so Retry can load that page. tearDown clears those properties, and the home test also calls it
 * midway.
 */
package com.fenletia.radiosdeperu;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenletia.radiosdeperu.activities.ActivityCar;
import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.activities.ActivitySearch;
import com.fenletia.radiosdeperu.dialogs.DRate;
import com.fenletia.radiosdeperu.fragments.FragmentHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (tabs, last tab, menu, rate dialog) and the home tab's local stations. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    private static boolean cleanShown(Activity main) {
        // Idles first so that menu changes queued by the page switch have run.
        Host.idle(200);
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.clean).isVisible();
    }

    private static String opened(Activity main, int item) {
        shadowOf(main).clickMenuItem(item);
        // Reads the activity the click asked to start, without starting it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainScreenTabsMenuAndRate() {
        Activity main = Host.main();
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // Among tabs 0, 2 and 3, the clean item shows on tab 2 only.
        assertFalse(cleanShown(main));
        pager.setCurrentItem(2);
        assertTrue(cleanShown(main));
        pager.setCurrentItem(3);
        assertFalse(cleanShown(main));
        pager.setCurrentItem(2);
        assertEquals(ActivitySearch.class.getName(), opened(main, R.id.search));
        assertEquals(ActivityCar.class.getName(), opened(main, R.id.car_mode));

        // Leaving the first time shows the rate dialog instead of finishing, and "later" then lets
        // the screen finish.
        main.onBackPressed();
        DRate rate = (DRate) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(main.isFinishing());
        rate.findViewById(R.id.later).performClick();
        assertTrue(main.isFinishing());

        // A fresh start opens on tab 2, the tab last left, with its clean item shown.
        main = Host.main();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(cleanShown(main));
    }

    private static List<String> names(View home) {
        List<String> names = new ArrayList<>();
        ViewGroup list = home.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void homeListsCountryStationsPagesEventsAndRetry() {
        ActivityMain main = Host.main();
        View home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentHome) home = f.getView();
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.ev_cont).getVisibility());
        // Three events fill the events pager.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.ev_pager)).getAdapter().getCount());
        List<String> names = names(home);
        // The first page holds ten stations, from "Hudson Rock" to "Market Watch".
        assertEquals(10, names.size());
        assertEquals("Hudson Rock", names.get(0));
        assertEquals("Market Watch", names.get(9));

        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        // Nothing is expected to listen on port 1 of this machine. An empty nonProxyHosts removes
        // Java's default exemption for local hosts, so requests to the local server fail too.
        System.setProperty("http.nonProxyHosts", "");
        NestedScrollView scroll = home.findViewById(R.id.scroll);
        // Scrolling to the bottom of the content asks for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        Host.idle(1000);
        View box = home.findViewById(R.id.box);
        assertEquals(View.VISIBLE, box.getVisibility());
        // The Retry button is the fifth child of the box's first child.
        Button retry = (Button) ((ViewGroup) ((ViewGroup) box).getChildAt(0)).getChildAt(4);
        assertEquals(main.getString(R.string.retryng), retry.getText().toString());
        // The failed page added no rows.
        assertEquals(10, names(home).size());
        // Scrolling to the bottom again instead of retrying asks for the same page.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        Host.idle(1000);

        // Clears the proxy so that the retried request reaches the server.
        tearDown();
        retry.performClick();
        Host.idle(1000);
        assertEquals(View.GONE, box.getVisibility());
        names = names(home);
        // Retry loads the next page once, adding one station, "Indie Waves", for 11 in all.
        assertEquals(11, names.size());
        assertEquals("Indie Waves", names.get(10));
    }
}
