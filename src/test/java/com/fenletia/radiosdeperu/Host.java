package com.fenletia.radiosdeperu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Takes the host's part for the start and the tests: the server stand-in on this machine, the
 * settings that point the app at it, what a user grants, and the activities the app asks to start.
 */
public class Host {
    public static ApiServer server;

    /**
     * Starts the server stand-in once and points the app at it; grants what a user grants. The
     * app's singletons outlive a test under Robolectric, so they are made anew for this test's
     * application.
     */
    public static void setUp() {
        // The server starts once per JVM and is reused. Its logs are cleared for every test.
        if (server == null) server = ApiServer.start();
        System.setProperty("api.url", server.apiUrl());
        System.setProperty("youtube.url", server.youtubeUrl());
        server.logs.clear();
        set(com.fenletia.radiosdeperu.utils.Pref.class, "instance", null);
        set(com.fenletia.radiosdeperu.controllers.Api.class, "instance", null);
        set(App.class, "stg", null);
        set(App.class, "events", null);
        set(App.class, "pref", com.fenletia.radiosdeperu.utils.Pref.getInstance(RuntimeEnvironment.getApplication()));
        set(com.fenletia.radiosdeperu.services.SRadio.class, "state", com.fenletia.radiosdeperu.services.SRadio.State.STOPPED);
        set(com.fenletia.radiosdeperu.services.SRadio.class, "radio", null);
        set(com.fenletia.radiosdeperu.functions.FVideo.class, "videov", null);
        set(com.fenletia.radiosdeperu.dialogs.DPermOverlay.class, "dialog", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f1c2d3e5a6b7c8d");
    }

    /**
     * Writes a static field by reflection. A renamed field fails the test here.
     */
    private static void set(Class<?> cls, String field, Object value) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run for ms milliseconds of app time while the network threads answer. */
    public static void idle(long ms) {
        // Steps in 50 ms rounds, so a value that is not a multiple rounds up: 120 runs 3 steps, or
        // 150 ms, and 0 runs none.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A real sleep gives the network threads time to answer between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Starts the activity the app asked to start last, if any, and returns it (else current). */
    public static Activity follow(Activity current) {
        Intent next;
        // Drains every queued start. Each start with a component replaces current, so the last one
        // wins, and implicit intents are skipped.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    /** Lets the app run, following the activities it starts, until one of class c is shown. */
    public static Activity rest(Activity current, Class<?> c) {
        // Gives up after 300 rounds of 100 ms, about 30 s of app time, and returns whatever is
        // current.
        for (int t = 0; t < 300 && !c.isInstance(current); t++) {
            idle(100);
            current = follow(current);
        }
        return current;
    }

    /** The app started from the launcher screen and resting on its main screen. */
    public static com.fenletia.radiosdeperu.activities.ActivityMain main() {
        return (com.fenletia.radiosdeperu.activities.ActivityMain) rest(start(2000), com.fenletia.radiosdeperu.activities.ActivityMain.class);
    }

    /** Runs the app from the launcher screen until it rests, following the activities it starts. */
    public static Activity start(long ms) {
        setUp();
        Activity current = Robolectric.buildActivity(com.fenletia.radiosdeperu.activities.ActivitySplash.class).setup().get();
        // For example, start(2000) runs four rounds of 500 ms.
        for (long t = 0; t < ms; t += 500) {
            idle(500);
            current = follow(current);
        }
        return current;
    }
}
