/*
 * Shared base for the player tests. setUp takes the main activity from Host.main, and tearDown
 * destroys the SRadio controller if a test created one. card finds a station card in the view
 * tree, and tap clicks it and passes the started service intent to serve. serve builds SRadio on
 * the first intent and reuses the same instance for later ones with rising start ids. await and
 * logged poll in steps of Host.idle(100) for a player state or a matching server log.
 */
package com.fenletia.radiosdeperu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletia.radiosdeperu.services.SRadio;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps for the player tests: the started app, row taps and the SRadio it starts. */
abstract class PlayBase {
    Application app;
    Activity main;
    ServiceController<SRadio> sc;
    int starts;

    @Before
    public void setUp() {
        main = Host.main();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (sc != null) sc.destroy();
    }

    /**
     * Depth-first search for a shown, non-empty TextView that matches: any R.id.name view when
     * text is null, otherwise one whose text equals text. From the match it climbs parents up to
     * the nearest view with id R.id.card. A match with no card ancestor yields null, and the
     * search goes on with later siblings.
     */
    static View card(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0
                && (text == null ? v.getId() == R.id.name : text.equals(((TextView) v).getText().toString()))) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
                if (p.getId() == R.id.card) return p;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = card(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    String tap(Activity a, String name) {
        View c;
        // Retries the search up to 50 times, idling 100 between tries, so lists that are still
        // loading can show their cards.
        for (int k = 0; (c = card(a.getWindow().getDecorView(), name)) == null && k < 50; k++) Host.idle(100);
        c.performClick();
        serve();
        return ((TextView) c.findViewById(R.id.name)).getText().toString();
    }

    Intent serve() {
        Intent i = shadowOf(app).getNextStartedService();
        // starts counts every command, so successive intents reach one service instance as start
        // ids 1, 2, 3 and on.
        sc = sc == null ? Robolectric.buildService(SRadio.class, i).create() : sc.withIntent(i);
        sc.startCommand(0, ++starts);
        // Idling the main looper lets the UI and notification react to the command before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return i;
    }

    void await(SRadio.State s) {
        for (int k = 0; k < 100 && SRadio.state != s; k++) Host.idle(100);
        assertEquals(s, SRadio.state);
    }

    /**
     * Polls the server logs up to 50 times for an entry matching type, id_ref and text, and fails
     * with every log received listed in the message.
     */
    void logged(String type, int ref, String text) {
        for (int k = 0; k < 50; k++) {
            for (Map<String, String> l : Host.server.logs)
                if (type.equals(l.get("type")) && String.valueOf(ref).equals(l.get("id_ref")) && text.equals(l.get("text"))) return;
            Host.idle(100);
        }
        throw new AssertionError("no log " + type + " " + ref + " " + text + " in " + Host.server.logs);
    }
}
