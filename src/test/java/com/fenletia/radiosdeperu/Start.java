/*
 * Runs the start test either through JUnit or from a plain main method that hands it to JUnitCore.
 * The test reaches ActivityMain through Host and prints the screen's class and title. The
 * recursive print then walks the decor view, reporting a TabLayout or a shown RecyclerView instead
 * of descending into it, and the decor view is finally drawn into an ARGB bitmap that is written
 * as PNG.
 */
package com.fenletia.radiosdeperu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric, which stands in for the Android host, prints what
 * the screen shows and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        // Status 0 only when every test passed, 1 otherwise, so a build step or shell can tell a
        // failed run apart; each failure's trace is printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = Host.rest(Host.start(2000), com.fenletia.radiosdeperu.activities.ActivityMain.class);
        System.out.println("Pantalla: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size, so the activity must already be
        // measured; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Imagen: " + png.getAbsolutePath());
    }

    /** Prints the tabs and the texts of every list shown. */
    private static void print(View view) {
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TabLayout.Tab tab = tabs.getTabAt(i);
                // The TabLayout holds no adapter, so the pager is found from the root view;
                // getItem(i) gives the page class printed for tab i, which assumes tab and page
                // indexes line up.
                ViewPager pager = view.getRootView().findViewById(R.id.pager);
                System.out.println("Pestaña " + i + (tab.isSelected() ? " (abierta)" : "") + ": " + ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass().getSimpleName());
            }
        } else if (view instanceof RecyclerView && view.isShown()) {
            // Only a list that is shown is printed, so lists on pages not on screen are skipped;
            // its rows are read by printTexts rather than recursed into.
            printTexts((ViewGroup) view, "  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void printTexts(ViewGroup list, String indent) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows attached as children are read, so rows scrolled out of view are not
            // printed; a row without a name view prints nothing.
            TextView name = row.findViewById(R.id.name);
            if (name != null) System.out.println(indent + name.getText());
        }
    }
}
