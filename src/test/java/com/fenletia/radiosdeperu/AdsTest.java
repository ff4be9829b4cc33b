/*
 * Drives the app to its main screen and checks the ad paths and the interstitial counter kept in
 * preferences under "itt_actions". One test plays three home stations in turn and reads the
 * counter after each play. It builds the radio service from the intent of the first play. The
 * other test opens two menu lists and checks that loading their ad rows logs nothing. Both tests
 * start through Host.main, which resets the app's shared state first.
 */
package com.fenletia.radiosdeperu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.fragments.FragmentHome;
import com.fenletia.radiosdeperu.fragments.FragmentMenu;
import com.fenletia.radiosdeperu.services.SRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Interstitial period, banners and native ad rows through the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void adsNeverFill() {
        ActivityMain main = Host.main();
        // Right after start the counter already stands at 1.
        assertEquals(1, App.getPref().getInt("itt_actions"));
        ViewGroup banner = main.findViewById(R.id.adBannerCont);
        assertEquals(1, banner.getChildCount());
        // The banner container holds one ad view, and that view has no children because no ad
        // fills it.
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());

        RecyclerView list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentHome) list = f.getView().findViewById(R.id.list);
        // Waits in 100 ms steps, at most 100 of them, until the list has at least four rows, so
        // that positions 1 to 3 can be clicked.
        for (int k = 0; k < 100 && list.getAdapter().getItemCount() < 4; k++) Host.idle(100);
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView instanceof ViewGroup);
        ServiceController<SRadio> radio = null;
        // Expected counter after plays 1, 2 and 3: it goes from 1 to 2 to 3, and it is back at 0
        // after the third play.
        int[] counts = {2, 3, 0};
        for (int p = 1; p <= 3; p++) {
            list.findViewHolderForAdapterPosition(p).itemView.performClick();
            Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Only the first play builds and starts the service from its intent, and later plays
            // reuse it.
            if (radio == null) radio = Robolectric.buildService(SRadio.class, play).create().startCommand(0, p);
            for (int k = 0; k < 10; k++) {
                Host.idle(50);
                // Each round also draws the whole window into a 10x10 bitmap, so code that runs
                // while views draw gets its turn before the counter is read.
                main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
            }
            assertEquals(counts[p - 1], App.getPref().getInt("itt_actions"));
        }
        ViewGroup panel = main.findViewById(R.id.adMobView);
        assertEquals(1, panel.getChildCount());
        assertEquals(0, ((ViewGroup) panel.getChildAt(0)).getChildCount());
        // Stops the service so that it does not outlive the test.
        radio.destroy();
    }

    @Test
    public void spacerAdRowsLoadNoAd() {
        ActivityMain main = Host.main();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        Host.idle(500);
        for (String row : new String[]{"Países", "Música"}) {
            TLists.tap(TLists.fragment(main, FragmentMenu.class).getView(), row);
            Activity list = Host.follow(main);
            // Waits until position 3 is laid out, so the list's rows, its ad row included, have
            // been bound.
            TLists.expect(true, () -> ((RecyclerView) list.findViewById(R.id.list)).findViewHolderForAdapterPosition(3) != null);
        }
        Host.idle(500);
        // After a further half second, nothing has been logged under the "MyApplication" tag.
        assertEquals(0, ShadowLog.getLogsForTag("MyApplication").size());
    }
}
