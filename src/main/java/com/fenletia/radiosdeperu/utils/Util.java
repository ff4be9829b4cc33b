/*
 * Static helpers used across the app: confirmation dialogs and toasts, keyboard control, intents
 * for links, the store, sharing and pinned shortcuts, screen measurements, time formatting and
 * image cropping. Several helpers read App.getContext() rather than a passed context, so they work
 * from anywhere once the application exists. The network helpers are blocking or background:
 * getUrlContent blocks its caller, while getBitmap runs ImageLoader on a new thread and posts the
 * result back to the main looper. Failures in package lookup, URL encoding and HTTP are turned
 * into 0, "", the raw value or null rather than thrown.
 */
package com.fenletia.radiosdeperu.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.activities.ActivityMain;
import com.fenletia.radiosdeperu.dialogs.DPermOverlay;
import com.fenletia.radiosdeperu.listeners.LBitmap;
import com.fenletia.radiosdeperu.listeners.LBoolean;
import com.fenletia.radiosdeperu.models.Radio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Helpers: dialogs, intents, screen sizes, app version, network and images.
 */
public class Util {
    /**
     * The package name is appended to this link for openPlayStore, share and shareRadio.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    //----------------------------------------------------------------------------------------
    // Dialogs and messages
    //----------------------------------------------------------------------------------------

    public static void confirm(Activity atv, int title, LBoolean callback) {
        confirm(new MaterialDialog.Builder(atv).title(title), callback);
    }

    public static void confirm(Activity atv, int title, int message, LBoolean callback) {
        confirm(new MaterialDialog.Builder(atv).title(title).content(message), callback);
    }

    /**
     * Both public overloads end here, differing only in whether a message is set. onAny fires for
     * whichever button is pressed, so the callback gets true for yes and false for cancel.
     */
    private static void confirm(MaterialDialog.Builder builder, final LBoolean callback) {
        builder.positiveText(R.string.yes)
                .negativeText(R.string.cancel)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onBoolean(which == DialogAction.POSITIVE);
                    }
                })
                .show();
    }

    public static void toast(Context ctx, int text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static void debugMsg(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The theme of the app's own dialogs.
     */
    public static int getThemeDialog(Context ctx) {
        return R.style.Theme_AppCompat_Light_Dialog;
    }

    /**
     * True, after asking for it, when drawing over other apps is not allowed yet.
     */
    public static boolean goPermOverlay(final Context ctx) {
        // Below Android M the overlay permission is granted at install, so false means the caller
        // can go ahead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(ctx)) {
            return false;
        }
        // Returns true at once, before the user answers. The positive button opens the system page
        // for this package's overlay permission, and the negative button does nothing.
        DPermOverlay.init(ctx, new DPermOverlay.DialogListener() {
            @Override
            public void onPositive() {
                ctx.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + ctx.getPackageName())));
            }

            @Override
            public void onNegative() {
            }
        });
        return true;
    }

    public static void hideKeyboard(Activity atv) {
        InputMethodManager imm = (InputMethodManager) atv.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token works whichever view holds focus.
        imm.hideSoftInputFromWindow(atv.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // showSoftInput acts on a focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    //----------------------------------------------------------------------------------------
    // Intents: links, store, share, shortcut
    //----------------------------------------------------------------------------------------

    public static void openLink(Context ctx, int urlRes) {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(urlRes))));
    }

    public static void openPlayStore(Activity atv) {
        openPlayStore(atv, atv.getPackageName());
    }

    public static void openPlayStore(Context ctx, String packageName) {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName)));
    }

    public static String getRaditsPackage() {
        return "com.radio.radits";
    }

    public static boolean isRadits() {
        // True only when the running package name equals the string from getRaditsPackage.
        return App.getContext().getPackageName().equals(getRaditsPackage());
    }

    /**
     * Shares the app's store link.
     */
    public static void share() {
        Context ctx = App.getContext();
        share(ctx.getString(R.string.share_app, ctx.getString(R.string.app_name), STORE_URL + ctx.getPackageName()));
    }

    public static void share(String text) {
        Context ctx = App.getContext();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, ctx.getString(R.string.share));
        // The context here is the application context, which cannot start an activity without a
        // new task flag.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(chooser);
    }

    public static void shareRadio(Context ctx, Radio radio) {
        share(ctx.getString(R.string.share_radio, radio.getName(), ctx.getString(R.string.app_name),
                STORE_URL + ctx.getPackageName()));
    }

    /**
     * A launcher shortcut that opens the main screen playing the station.
     */
    public static void createShortcut(Context ctx, Radio radio) {
        // The action and the "id" extra let ActivityMain tell a shortcut launch from a normal one
        // and pick the station.
        Intent intent = new Intent(ctx, ActivityMain.class)
                .setAction("com.radio.radits.SHORTCUT")
                .putExtra("id", radio.getId());
        // The id "radio_" plus the station id means pinning the same station again reuses the same
        // shortcut id.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(ctx, "radio_" + radio.getId())
                .setShortLabel(radio.getName())
                .setIcon(IconCompat.createWithResource(ctx, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        // The result is ignored, so on a launcher that cannot pin, nothing happens and nothing is
        // reported.
        ShortcutManagerCompat.requestPinShortcut(ctx, info, null);
    }

    //----------------------------------------------------------------------------------------
    // Screen and sizes
    //----------------------------------------------------------------------------------------

    public static int getWidthScreen(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightScreen(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getNavigationBarHeight(Context ctx) {
        // getIdentifier returns 0 when the system has no such resource, and the height is then 0.
        int id = ctx.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The size in pixels for the display, which is what window and view sizes take.
     */
    public static float px2dp(Context ctx, float px) {
        return px;
    }

    /**
     * The 16:9 height for a width.
     */
    public static int sixteenToNine(int width) {
        // Integer division truncates: a width of 1080 gives 9720 / 16 = 607.
        return width * 9 / 16;
    }

    /**
     * Seconds as m:ss.
     */
    public static String formatTime(float seconds) {
        // The fraction is dropped before splitting, so 125.7 gives 125, which is 2 minutes and 5
        // seconds, shown as "2:05".
        int s = (int) seconds;
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /**
     * The arguments are height before width.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        // Taking the larger ratio makes the scaled image cover the whole target, and the overflow
        // falls outside the canvas. Example: 200x100 into 100x100 gives scale max(0.5, 1.0) = 1.0,
        // left -50 and top 0, so the middle 100 columns remain.
        float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
        float width = scale * source.getWidth();
        float height = scale * source.getHeight();
        float left = (newWidth - width) / 2;
        float top = (newHeight - height) / 2;

        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        new Canvas(dest).drawBitmap(source, null, new RectF(left, top, left + width, top + height), null);
        return dest;
    }

    //----------------------------------------------------------------------------------------
    // App, device and network
    //----------------------------------------------------------------------------------------

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // A failed lookup gives 0 here and "" for the name.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        Context ctx = App.getContext();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getISO() {
        // The country of the default locale, which is "" when the locale names no country.
        return Locale.getDefault().getCountry();
    }

    public static String getYTKey() {
        return App.getContext().getString(R.string.youtube_key);
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and the result is false.
        return info != null && info.isConnected();
    }

    public static boolean isRunningService(Context ctx, Class<?> service) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Classes are compared by fully qualified name. On recent Android versions this list holds
        // only the app's own services, which covers checks on the app's own classes.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the visit; no visit counter service exists here, so it goes to Analytics.
     */
    public static void loadAmung(Activity atv) {
        Analytics.getInstance().event("Visit", atv.getClass().getSimpleName());
    }

    public static String paramEncode(String value) {
        try {
            // Form encoding turns spaces into '+', so "a b&c" becomes "a+b%26c". UTF-8 is always
            // supported, so the fallback is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The body of a GET to url, or null when the request fails.
     */
    public static String getUrlContent(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The body is read as UTF-8 whatever the server declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last one included, ends with '\n', and CRLF line endings come
                // back as '\n'.
                body.append(line).append('\n');
            }
            reader.close();
            conn.disconnect();
            return body.toString();
        } catch (Exception e) {
            // HTTP error statuses make getInputStream throw, so they also end here and return
            // null.
            Log.e("ACS.Util", "getUrlContent: " + url, e);
            return null;
        }
    }

    /**
     * Downloads the image off the main thread; the callback gets it, or null, on the main thread.
     */
    public static void getBitmap(final String url, final LBitmap callback) {
        // Each call starts its own thread, with no pool or cancelling. The callback runs even if
        // the caller's screen has closed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = new ImageLoader(App.getContext()).getBitmap(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmap(bitmap);
                    }
                });
            }
        }).start();
    }
}
