/*
 * Checks the favorites and recents tabs of ActivityMain. One recent station is stored through Data
 * before the screen is built. The empty favorites tab offers an Explorar action that must open
 * ActivitySearch, and the recents tab must list the stored station and, after the clean menu item
 * and a positive answer, switch to its empty state. The activity is recreated between those
 * checks, so the recents fragment read afterwards is the restored one.
 */
package com.fenletia.radiosdeperu;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.activities.ActivitySearch;
import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.fragments.FragmentFavorites;
import com.fenletia.radiosdeperu.fragments.FragmentRecents;
import com.fenletia.radiosdeperu.models.Radio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Favorites and recents tabs, their empty states, explore, clean recents. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void favoritesAndRecents() {
        // The station is stored before the activity exists, so the recents tab has exactly one row
        // when it is built.
        new Data(RuntimeEnvironment.getApplication()).addRadioRecent(new Radio(2, "Lima Rock", "Rock", "u", "i"));
        Host.main();
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = c.get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tab 1 is favorites and tab 2 is recents, as the fragments looked up after each selection
        // show.
        tabs.getTabAt(1).select();
        Host.idle(500);
        View box = TLists.fragment(main, FragmentFavorites.class).getView().findViewById(R.id.box);
        assertEquals("Aún no tienes favoritas", TLists.texts(box, 0).get(0));
        TLists.tap(box, "Explorar");
        assertTrue(Host.follow(main) instanceof ActivitySearch);

        tabs.getTabAt(2).select();
        Host.idle(500);
        // Rotated, the tabs that the fragment manager restores are the ones cleaning updates.
        main = c.recreate().get();
        Host.idle(500);
        View recents = TLists.fragment(main, FragmentRecents.class).getView();
        assertEquals("[Lima Rock]", TLists.texts(recents, R.id.name).toString());
        shadowOf(main).clickMenuItem(R.id.clean);
        TLists.answer(DialogAction.POSITIVE);
        // After cleaning, only the empty state's shown texts remain: its heading and its hint.
        assertEquals("[Recientes, Las radios que escuches aparecerán aquí]", TLists.texts(recents, 0).toString());
    }
}
