/*
 * A process-wide entry point for the backend and YouTube HTTP calls, all sent through a single Get
 * builder. The app package and device id are set on it once, as base params. Each method names an
 * endpoint with api(), adds request params, and then calls go() with either a result class or a
 * Gson Type plus an L callback. The request being built lives on that one shared object, so each
 * method's api/param/go sequence must finish before another begins. The YouTube methods pass a
 * full URL to go() and turn the parsed response into a VideoBean list before calling the caller's
 * callback.
 */
package com.fenletia.radiosdeperu.controllers;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.reflect.TypeToken;
import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.listeners.L;
import com.fenletia.radiosdeperu.models.Category;
import com.fenletia.radiosdeperu.models.Country;
import com.fenletia.radiosdeperu.models.Filter;
import com.fenletia.radiosdeperu.models.First;
import com.fenletia.radiosdeperu.models.Media;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.models.Search;
import com.fenletia.radiosdeperu.models.yt.PopularVideo;
import com.fenletia.radiosdeperu.models.yt.SearchVideo;
import com.fenletia.radiosdeperu.models.yt.video.VideoBean;
import com.fenletia.radiosdeperu.utils.Get;
import com.fenletia.radiosdeperu.utils.Util;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

public class Api {
    /**
     * The base URL comes from a system property, with a fixed default when it is unset; the
     * YouTube base URL below works the same way.
     */
    private final static String URL = System.getProperty("api.url", "http://203.0.113.10/radits/api/");
    private final static String YOUTUBE = System.getProperty("youtube.url", "https://www.googleapis.com/youtube/v3/");

    /**
     * Created lazily by getInstance; newInstance replaces it.
     */
    private static Api instance;
    private final Get get;


    /**
     * The device id is read only here, so a changed id takes effect only after newInstance builds
     * a fresh builder.
     */
    private Api() {
        get = new Get(URL);
        get.paramBase("app", "com.fenletia.radiosdeperu");
        get.paramBase("id_device", App.getStg().getId_device());
    }


    public static Api getInstance() {
        if (instance == null)
            instance = new Api();

        return instance;
    }

    /**
     * Always discards the current instance and builds a new one, which re-registers the base
     * params.
     */
    public static Api newInstance() {
        instance = new Api();
        return instance;
    }

    /**
     * Reports locale, country, device model, OS and app versions and the stored Firebase token,
     * and parses the reply into First.
     */
    public void first(Context context, L<First> callback) {
        get.api("first");

        get.param("language", Locale.getDefault().getLanguage());
        get.param("country", Util.getISO());
        get.param("manufacturer", Build.MANUFACTURER);
        get.param("model", Build.MODEL);
        // ANDROID_ID is read through the given context's content resolver, which is why this call
        // needs a Context.
        get.param("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        get.param("android_version", Build.VERSION.RELEASE);
        get.param("app_version", Util.getAppVersionName());
        get.param("app_version_code", Util.getAppVersionCode());
        get.param("firebase", App.getPref().getFirebase());

        get.go(First.class, callback);
    }

    /**
     * No result type or callback is passed, so the caller gets no reply or error.
     */
    public void sendFirebase(String firebase) {
        get.api("set_firebase");
        get.param("firebase", firebase);
        get.go();
    }

    public void getRadios(Filter filter, L<List<Radio>> callback) {
        get.api("radios");

        get.param("type", filter.getType());
        get.param("data", filter.getQuery());
        get.param("page", filter.getPage());

        // The anonymous TypeToken subclass captures the generic List<Radio> type so Gson can parse
        // a list, which a plain Class cannot express.
        Type type = new TypeToken<List<Radio>>(){}.getType();
        get.go(type, callback);
    }

    public void getEvent(int idEvent, L<Media> callback) {
        get.api("event");
        get.param("id", idEvent);
        get.go(Media.class, callback);
    }

    public void getCountries(L<List<Country>> callback) {
        get.api("countries");

        Type type = new TypeToken<List<Country>>(){}.getType();
        get.go(type, callback);
    }

    public void getCategories(int idCountry, L<List<Category>> callback) {
        get.api("categories");

        get.param("parent", idCountry);

        Type type = new TypeToken<List<Category>>(){}.getType();
        get.go(type, callback);
    }


    public void getSuggestions(L<List<Search>> callback) {
        get.api("searches");

        Type type = new TypeToken<List<Search>>(){}.getType();
        get.go(type, callback);
    }

    public void getNews(int page, final L<List<Media>> callback) {
        get.api("news");

        get.param("page", page);

        Type type = new TypeToken<List<Media>>(){}.getType();
        get.go(type, callback);
    }

    /**
     * Logs an event of the given type, with an optional reference id and text; the shorter
     * overloads below fill in 0 and "".
     */
    public void addLog(String type, int idRef, String text) {
        get.api("add_log");

        get.param("type", type);
        get.param("id_ref", idRef);
        get.param("text", text);

        get.go();
    }

    public void addLog(String type, int idRef) {
        addLog(type, idRef, "");
    }

    public void addLog(String type, String text) {
        addLog(type, 0, text);
    }

    public void addLog(String type) {
        addLog(type, 0, "");
    }


    public void sendStation(int idCountry, int idCategory, String name, String url, String image, String website, String email, L<Boolean> callback) {
        get.api("send_station");

        get.param("id_country", idCountry);
        get.param("id_category", idCategory);

        get.param("name", name);
        get.param("url", url);
        get.param("email", email);
        get.param("image", image);
        get.param("website", website);
        get.param("email", email);

        get.go(Boolean.class, callback);
    }

    /**
     * No api() call is made here: the full YouTube URL is passed to go() instead. The request asks
     * for a chart, a category, a region and up to 50 results, using the key from Util.
     */
    public void getPopular(String regionCode, final L<List<VideoBean>> callback) {
        String key = Util.getYTKey();
        get.param("chart", "mostPopular");
        get.param("videoCategoryId", 10);
        get.param("regionCode", regionCode);
        get.param("part", "snippet");
        get.param("maxResults", 50);
        get.param("key", key);

        // Adapts the caller's callback: start and error pass through unchanged, and on success the
        // PopularVideo response is converted to a VideoBean list.
        get.go(YOUTUBE + "videos", PopularVideo.class, new L<PopularVideo>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PopularVideo result) {
                callback.onSuccess(VideoBean.getListFromResource(result));
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Same pattern as getPopular, but on the search endpoint: up to 30 videos related to the given
     * id, with the same conversion to VideoBean on success.
     */
    public void getSuggests(String videoId, final L<List<VideoBean>> callback) {
        get.param("relatedToVideoId", videoId);
        get.param("part", "snippet");
        get.param("maxResults", 30);
        get.param("q", videoId);
        get.param("type", "video");
        get.param("key", Util.getYTKey());

        get.go(YOUTUBE + "search", SearchVideo.class, new L<SearchVideo>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(SearchVideo result) {
                callback.onSuccess(VideoBean.getListFromResource(result));
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }
}
