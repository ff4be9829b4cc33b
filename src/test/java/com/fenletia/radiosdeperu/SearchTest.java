/*
 * Robolectric tests open ActivitySearch through the main screen's search menu item and drive it by
 * keyboard, suggestion, history entry and voice, reading list texts through the TLists helpers.
 * results waits for the station names in the result frame to match, and history types text and
 * returns the history entries shown for it. search covers the empty history box, the history's
 * newest-first order and prefix filter, its confirmed clearing, and voice search leaving the
 * volume untouched. pagedResultsWithAdRows covers the no-results view, pages that each start with
 * an ad row, a failed page being asked for again, and stale answers being ignored.
 */
package com.fenletia.radiosdeperu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.fenletia.radiosdeperu.activities.ActivitySearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search by keyboard, suggestion, history entry and voice; history filtered and cleared; empty and paged results with their ad rows. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private static final String SALSA = "[Salsa Mix Perú, Salsa Miami, Vallenato Salsa]";
    private Activity s;
    private EditText field;

    @Before
    public void setUp() {
        Activity main = Host.main();
        shadowOf(main).clickMenuItem(R.id.search);
        s = Host.follow(main);
        field = s.findViewById(R.id.search);
    }

    /**
     * Retried through TLists.expect until the station names in the result frame equal expected.
     */
    private void results(String expected) {
        TLists.expect(expected, () -> TLists.texts(s.findViewById(R.id.frame), R.id.name));
    }

    /**
     * Typing updates the history list after 300 of idling. An empty string lists every entry, and
     * a prefix keeps only the matches, as sa keeps only salsa.
     */
    private String history(String typed) {
        field.setText(typed);
        Host.idle(300);
        return TLists.texts(s.findViewById(R.id.list2), R.id.query).toString();
    }

    @Test
    public void search() {
        assertTrue(s instanceof ActivitySearch);
        String empty = "[Búsquedas, Tus búsquedas recientes aparecerán aquí]";
        assertEquals(empty, TLists.texts(s.findViewById(R.id.box), 0).toString());
        TLists.expect("[rock, salsa, noticias, fútbol, cumbia, lima]", () -> TLists.texts(s.findViewById(R.id.suggs), R.id.query));
        field.setText("salsa");
        // The search runs from the keyboard's search action, not from typing alone.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        results(SALSA);

        history("");
        TLists.tap(s.findViewById(R.id.suggs), "rock");
        results("[Lima Rock, Hudson Rock, Indie Waves, Tango y Rock]");

        s.findViewById(R.id.speech).performClick();
        // The speech request is answered with a result list holding noticias, which must run that
        // search.
        ShadowActivity.IntentForResult asked = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        shadowOf(s).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("noticias"))));
        results("[Noticias Lima, News Hour, Radio Sin Señal]");

        // History lists the three searches newest first: salsa, then rock, then noticias were
        // searched.
        assertEquals("[noticias, rock, salsa]", history(""));
        assertEquals("[salsa]", history("sa"));
        TLists.tap(s.findViewById(R.id.list2), "salsa");
        results(SALSA);

        history("");
        s.findViewById(R.id.delete).performClick();
        // Clearing takes effect only after the dialog's positive answer. The empty box then
        // returns and no entry matches o.
        TLists.answer(DialogAction.POSITIVE);
        assertEquals(empty, TLists.texts(s.findViewById(R.id.cont).findViewById(R.id.box), 0).toString());
        assertEquals("[]", history("o"));

        // Without a speech recognizer on the device, the music volume is left as it was.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AudioManager am = (AudioManager) s.getSystemService(Context.AUDIO_SERVICE);
        // Volume is set to 5 first, so any change made by the click would show.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        s.findViewById(R.id.speech).performClick();
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pagedResultsWithAdRows() throws Exception {
        field.setText("zzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View frame = s.findViewById(R.id.frame);
        String none = "[Sin resultados, No encontramos radios, intenta con otras palabras]";
        TLists.expect(none, () -> TLists.texts(frame, 0));
        field.setText("a");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = frame.findViewById(R.id.list);
        // The first page has 11 rows with an ad at position 0. Scrolling to the end adds a second
        // page of 11, whose ad sits at position 11.
        TLists.expect(11, () -> list.getAdapter().getItemCount());
        assertEquals("[0]", TLists.ads(list));
        list.scrollBy(0, 5000);
        TLists.expect(22, () -> list.getAdapter().getItemCount());
        assertEquals("[0, 11]", TLists.ads(list));
        // After a failed page, scrolling to the end again asks for that page.
        TLists.stall();
        // The first scroll to the end happens while pages fail. The up-then-down scroll after
        // TLists.online reaches the end again and must bring the count to 29.
        list.scrollBy(0, -100);
        list.scrollBy(0, 5000);
        Host.idle(500);
        TLists.online();
        Host.idle(500);
        list.scrollBy(0, -100);
        list.scrollBy(0, 5000);
        TLists.expect(29, () -> list.getAdapter().getItemCount());
        // A search with no results after one with results shows no station row.
        field.setText("qwxz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TLists.expect(none, () -> TLists.texts(frame, 0));
        // A search made before the one before it answers shows only its own results.
        field.setText("salsa");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // rock is sent right after salsa with no idling between, so only rock's results may
        // remain.
        field.setText("rock");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TLists.expect("[Lima Rock, Hudson Rock, Indie Waves, Tango y Rock]", () -> TLists.texts(frame, R.id.name));
    }
}
