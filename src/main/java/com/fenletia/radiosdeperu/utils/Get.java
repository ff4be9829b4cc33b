package com.fenletia.radiosdeperu.utils;

import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.listeners.L;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP client of Api, built on Post: the base parameters go with every request, the others only
 * with the next one. The body is parsed with Gson; callbacks run on the main thread.
 */
public class Get {
    private final String baseUrl;
    private final Map<String, Object> base = new LinkedHashMap<>();
    /**
     * This map is replaced after every request. The base map is kept.
     */
    private Map<String, Object> params = new LinkedHashMap<>();
    private String url;
    private final Gson gson = new Gson();

    public Get(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void paramBase(String key, Object value) {
        base.put(key, value);
    }

    public void api(String name) {
        url = baseUrl + name;
    }

    public void param(String key, Object value) {
        params.put(key, value);
    }

    /**
     * Sends the request; no answer is wanted.
     */
    public void go() {
        request(url).send();
    }

    /**
     * The request goes to the url set by the last api call.
     */
    public <T> void go(Type type, L<T> callback) {
        go(url, type, callback);
    }

    public <T> void go(String absoluteUrl, final Type type, final L<T> callback) {
        request(absoluteUrl)
                .onStart(new Post.OnStart() {
                    @Override
                    public void start() {
                        callback.onStart();
                    }
                })
                .onSuccess(new Post.OnSuccess() {
                    @Override
                    public void success(String content) {
                        T value;
                        try {
                            // Gson throws for malformed JSON and returns null for an empty body.
                            // Both cases reach the callback as errors.
                            value = gson.fromJson(content, type);
                        } catch (RuntimeException e) {
                            callback.onError(e.getMessage());
                            return;
                        }
                        if (value == null) callback.onError("Respuesta vacía");
                        else callback.onSuccess(value);
                    }
                })
                .onError(new Post.OnError() {
                    @Override
                    public void error(String message) {
                        callback.onError(message);
                    }
                })
                .send();
    }

    /**
     * A Post to target with the base parameters and those set since the last request, which are
     * then dropped.
     */
    private Post request(String target) {
        String query = "";
        for (Map.Entry<String, Object> e : base.entrySet()) {
            // Base parameters go in the query string, URL-encoded. For {a=1, b=x y} the query is
            // ?a=1&b=x+y. A null value throws here.
            query += (query.isEmpty() ? "?" : "&") + e.getKey() + "=" + Util.paramEncode(e.getValue().toString());
        }
        Post post = new Post(App.getContext()).setUrl(target + query);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Per-request parameters go to Post as its own parameters, not in the query string.
            post.addParam(e.getKey(), e.getValue());
        }
        // A new map, so the next request starts with only the base parameters.
        params = new LinkedHashMap<>();
        return post;
    }
}
