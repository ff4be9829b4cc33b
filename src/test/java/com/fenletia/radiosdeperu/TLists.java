/*
 * Static helpers shared by the list tests. stall points the JVM's HTTP proxy at a local server
 * socket that is never accepted or read, so connections sit in its backlog and requests hang;
 * online closes that socket and clears the properties. The socket and the properties are static,
 * JVM-wide state, so each stall needs a matching online. The view helpers walk the tree
 * recursively and look only at shown TextViews, and expect, tap and answer call Host.idle after
 * acting.
 */
package com.fenletia.radiosdeperu;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;

/**
 * Helpers of the list tests: waiting for what a screen shows,
 * its texts and ad rows, taps, a dialog's answer, and the host's network stalling (a proxy that
 * never answers) and coming back.
 */
class TLists {
    private static ServerSocket proxy;

    static void stall() throws IOException {
        // Port 0 lets the system pick a free port, which is read back with getLocalPort; 50 is the
        // backlog of pending connections.
        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
        // An empty nonProxyHosts removes the default bypass for local hosts, so every HTTP request
        // goes through the proxy.
        System.setProperty("http.nonProxyHosts", "");
    }

    static void online() throws IOException {
        // The null check lets online run even when stall never did.
        if (proxy != null) proxy.close();
        proxy = null;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    static void expect(Object expected, Supplier<Object> actual) {
        // Polls for up to 150 rounds of Host.idle(100), comparing toString forms so a list can be
        // matched against text like [a, b]; the final assert reports the last value seen.
        for (int i = 0; i < 150 && !expected.toString().equals(actual.get().toString()); i++) Host.idle(100);
        assertEquals(expected.toString(), actual.get().toString());
    }

    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // An id of 0 means any id; texts are collected in depth-first order.
        if (root instanceof TextView && root.isShown() && (id == 0 || root.getId() == id))
            out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        return out;
    }

    static String ads(RecyclerView list) {
        List<Integer> out = new ArrayList<>();
        // Every position whose view type is not 0 counts as an ad row, and the result reads like
        // [2, 7].
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) != 0) out.add(i);
        return out.toString();
    }

    static void tap(View root, String text) {
        // Climbs from the matching text to the nearest ancestor with a click listener. If no shown
        // text matches, find returns null and this throws a NullPointerException.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        Host.idle(300);
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    static <T extends Fragment> T fragment(AppCompatActivity a, Class<T> cls) {
        // Returns the first fragment in the support manager that is an instance of cls, or null
        // when none is.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    /**
     * Clicks the given button on whichever MaterialDialog was shown last.
     */
    static void answer(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        Host.idle(300);
    }
}
