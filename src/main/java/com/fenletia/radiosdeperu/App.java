package com.fenletia.radiosdeperu;

import android.app.Application;
import android.content.Context;

import com.fenletia.radiosdeperu.models.Media;
import com.fenletia.radiosdeperu.models.Settings;
import com.fenletia.radiosdeperu.utils.Pref;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: its context, the one Pref, and the settings and events loaded at start-up.
 */
public class App extends Application {
    private static Context context;
    private static Pref pref;
    private static Settings stg;
    private static List<Media> events;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context, so the static field never holds on to an activity.
        context = getApplicationContext();
        // Set in onCreate, before any activity runs, so the static getters below can use pref.
        pref = Pref.getInstance(context);
    }

    public static Context getContext() {
        return context;
    }

    public static Pref getPref() {
        return pref;
    }

    /**
     * Before start-up loads them, the settings stored by the last run.
     */
    public static Settings getStg() {
        // Read from Pref on first use only; setStg replaces it afterwards.
        if (stg == null)
            stg = pref.getSettings();
        return stg;
    }

    public static void setStg(Settings settings) {
        stg = settings;
        // Also stored, so the next run's getStg finds these settings before start-up loads new
        // ones.
        pref.setSettings(settings);
    }

    public static List<Media> getEvents() {
        // Never returns null: an empty list until setEvents, and a fresh one after
        // setEvents(null).
        if (events == null)
            events = new ArrayList<>();
        return events;
    }

    public static void setEvents(List<Media> list) {
        events = list;
    }
}
