/*
 * Opens the app's screens with explicit intents and puts in the extras each screen reads. Screens
 * that take extras use the keys "filter", "title", "media" and "parent". The overloads with a
 * request code use startActivityForResult, so the chosen item comes back to that activity's
 * onActivityResult under the same code. Those overloads need an Activity rather than a plain
 * Context.
 */
package com.fenletia.radiosdeperu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenletia.radiosdeperu.activities.ActivityCar;
import com.fenletia.radiosdeperu.activities.ActivityCategories;
import com.fenletia.radiosdeperu.activities.ActivityCountries;
import com.fenletia.radiosdeperu.activities.ActivityMedia;
import com.fenletia.radiosdeperu.activities.ActivitySearch;
import com.fenletia.radiosdeperu.activities.ActivitySettings;
import com.fenletia.radiosdeperu.activities.ActivityStations;
import com.fenletia.radiosdeperu.models.Filter;
import com.fenletia.radiosdeperu.models.Media;

/**
 * Opens each screen with the extras it reads; the countries and categories screens are opened to
 * browse or, with a request code, to return the chosen item.
 */
public class Nav {

    /**
     * Each plain Context overload starts from the caller's context, so an application context
     * would need FLAG_ACTIVITY_NEW_TASK. That flag is not set here.
     */
    public static void openSearch(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivitySearch.class));
    }

    public static void openCar(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityCar.class));
    }

    public static void openSettings(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivitySettings.class));
    }

    public static void openCountries(Activity atv) {
        atv.startActivity(new Intent(atv, ActivityCountries.class));
    }

    public static void openCountries(Activity atv, int requestCode) {
        // The request code comes back unchanged in onActivityResult, and the caller tells which
        // picker answered by this code.
        atv.startActivityForResult(new Intent(atv, ActivityCountries.class), requestCode);
    }

    public static void openCategories(Activity atv, int parent) {
        atv.startActivity(categories(atv, parent));
    }

    public static void openCategories(Activity atv, int parent, int requestCode) {
        // Builds the same intent as the browse overload, so both open the categories screen under
        // the same parent.
        atv.startActivityForResult(categories(atv, parent), requestCode);
    }

    public static void openStations(Context ctx, Filter filter, String title) {
        Intent intent = new Intent(ctx, ActivityStations.class);
        // The filter is stored as an extra, so it must be Serializable or Parcelable. The title is
        // shown by the stations screen.
        intent.putExtra("filter", filter);
        intent.putExtra("title", title);
        ctx.startActivity(intent);
    }

    public static void openMedia(Context ctx, Media media) {
        Intent intent = new Intent(ctx, ActivityMedia.class);
        // "media" is the same key SVideo reads from its play intent.
        intent.putExtra("media", media);
        ctx.startActivity(intent);
    }

    private static Intent categories(Activity atv, int parent) {
        // "parent" holds the id of the parent category whose children are listed.
        return new Intent(atv, ActivityCategories.class).putExtra("parent", parent);
    }
}
