/*
 * Routes each HTTP request by its path. The two API prefixes go to api or youtube, whose return
 * value Gson serializes as the JSON answer, while stream and image paths get generated bytes. Any
 * Fail thrown on the way, including the 400 raised by the parameter helpers, becomes the response
 * code and JSON body instead. The data is loaded once in the constructor from the JSON resource,
 * and the public lists and map fill as requests arrive; logged visit_station entries set the
 * ranking order. The server is already listening when start returns, so apiUrl and youtubeUrl can
 * be used at once.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's own API server and for the YouTube Data API v3, which can't be had here.
 * Serves on a free 127.0.0.1 port the data of /server/data.json: the API under /radits/api/, the
 * YouTube API under /youtube/v3/, generated WAV tones at /stream/ID.wav (a station id; station 30
 * points at a missing one, a failing station) and plain PNGs at /img/NAME.png.
 */
public class ApiServer {
    private static final int PAGE = 10;

    /** Kept state: add_log params, send_station params accepted, firebase token by id_device. */
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> stations = new CopyOnWriteArrayList<>();
    public final Map<String, String> firebase = new ConcurrentHashMap<>();

    private final Map<String, Integer> devices = new HashMap<>();
    private final Gson gson = new Gson();
    private final long started = System.currentTimeMillis();
    private final Db db;
    private final HttpServer http;
    private final String host;

    private static class Db {
        int version_code;
        JsonObject settings;
        List<Country> countries;
        List<Category> categories;
        List<Station> stations;
        List<Media> events;
        List<Media> news;
        List<Video> videos;
        List<String> suggestions;
    }
    private static class Country { int id; String name, iso; }
    private static class Category { int id, parent; String name; }
    private static class Station { int id, country, category; String name, url, image; }
    private static class Media { int id; String type, title, content, image, video; long start; int[] stations; }
    private static class Video { String id, title, description, channel, published; long views; }

    /** An error answer: HTTP code and JSON body. */
    private static class Fail extends RuntimeException {
        final int code;
        final Object body;
        Fail(int code, Object body) { this.code = code; this.body = body; }
    }

    private ApiServer() throws IOException {
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("/server/data.json"), StandardCharsets.UTF_8)) {
            db = gson.fromJson(r, Db.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        host = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String apiUrl() { return host + "/radits/api/"; }
    public String youtubeUrl() { return host + "/youtube/v3/"; }
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        Object body;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            int id = path.matches("/stream/\\d+\\.wav") ? toInt(path.replaceAll("\\D", ""), "id") : 0;
            if (path.startsWith("/radits/api/")) body = api(path.substring(12), q);
            else if (path.startsWith("/youtube/v3/")) body = youtube(path.substring(12), q);
            else if (station(id) != null) {
                send(ex, 200, "audio/wav", wav(220 + 40 * (id % 10)));
                return;
            } else if (path.matches("/img/[\\w-]+\\.png")) {
                send(ex, 200, "image/png", png(path));
                return;
            } else throw new Fail(404, map("error", "not found"));
        } catch (Fail f) {
            code = f.code;
            body = f.body;
        }
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Object api(String name, Map<String, String> q) {
        if (q.getOrDefault("app", "").isEmpty()) throw bad("app");
        String device = String.valueOf(num(q, "id_device"));
        switch (name) {
            case "first": return first(q);
            case "set_firebase": firebase.put(device, str(q, "firebase")); return true;
            case "radios": return page(radios(str(q, "type"), q.getOrDefault("data", "")), num(q, "page"));
            case "event": return media(find(num(q, "id")));
            case "countries": {
                List<Object> list = new ArrayList<>();
                for (Country c : db.countries) {
                    int n = 0;
                    for (Station s : db.stations) if (s.country == c.id) n++;
                    list.add(map("id", c.id, "name", c.name, "iso", c.iso, "total", n));
                }
                return list;
            }
            case "categories": {
                int parent = num(q, "parent");
                List<Object> list = new ArrayList<>();
                for (Category c : db.categories) {
                    if (parent != 0 && c.parent != parent) continue;
                    int n = 0;
                    for (Station s : db.stations) if (s.category == c.id) n++;
                    list.add(map("id", c.id, "name", c.name, "total", n));
                }
                return list;
            }
            case "searches": {
                List<Object> list = new ArrayList<>();
                for (String s : db.suggestions) list.add(map("id", list.size() + 1, "query", s, "date", started));
                return list;
            }
            case "news": {
                List<Media> news = new ArrayList<>(db.news);
                news.sort((a, b) -> Long.compare(b.start, a.start));
                List<Object> list = new ArrayList<>();
                for (Media m : page(news, num(q, "page"))) list.add(media(m));
                return list;
            }
            case "add_log":
                num(q, "id_ref");
                str(q, "type");
                logs.add(q);
                return true;
            case "send_station": {
                int country = num(q, "id_country");
                boolean ok = !q.getOrDefault("name", "").isEmpty() && !q.getOrDefault("url", "").isEmpty()
                        && db.countries.stream().anyMatch(c -> c.id == country) && category(num(q, "id_category")) != null;
                if (ok) stations.add(q);
                return ok;
            }
        }
        throw new Fail(404, map("error", "unknown api " + name));
    }

    private Object first(Map<String, String> q) {
        String androidId = q.getOrDefault("android_id", "");
        Integer id = devices.get(androidId);
        if (id == null) devices.put(androidId, id = devices.size() + 1);
        int country = 0;
        for (Country c : db.countries) if (c.iso.equalsIgnoreCase(q.getOrDefault("country", ""))) country = c.id;
        JsonObject s = db.settings.deepCopy();
        s.addProperty("updated", num(q, "app_version_code") >= db.version_code);
        s.addProperty("id_device", id);
        s.addProperty("id_country", country);
        List<Object> events = new ArrayList<>();
        for (Media m : db.events) events.add(media(m));
        return map("settings", s, "events", events);
    }

    private List<Object> radios(String type, String data) {
        List<Station> list = new ArrayList<>();
        switch (type) {
            case "none":
                list.addAll(db.stations);
                break;
            case "country":
            case "category": {
                int id = toInt(data, "data");
                for (Station s : db.stations) if ((type.equals("country") ? s.country : s.category) == id) list.add(s);
                break;
            }
            case "search": {
                String t = data.toLowerCase();
                for (Station s : db.stations)
                    if (s.name.toLowerCase().contains(t) || category(s.category).name.toLowerCase().contains(t)) list.add(s);
                break;
            }
            case "ranking": {
                Map<Integer, Integer> n = new HashMap<>();
                for (Map<String, String> l : logs)
                    if ("visit_station".equals(l.get("type"))) n.merge(Integer.valueOf(l.get("id_ref")), 1, Integer::sum);
                for (Station s : db.stations) if (n.containsKey(s.id)) list.add(s);
                list.sort((a, b) -> n.get(b.id) - n.get(a.id));
                break;
            }
            case "event":
                for (int id : find(toInt(data, "data")).stations) list.add(station(id));
                break;
            default:
                throw bad("type");
        }
        List<Object> out = new ArrayList<>();
        for (Station s : list)
            out.add(map("id", s.id, "name", s.name, "category", category(s.category).name, "url", host + s.url, "image", host + s.image));
        return out;
    }

    private Object youtube(String name, Map<String, String> q) {
        if (q.getOrDefault("key", "").isEmpty())
            throw new Fail(403, ytError(403, "The request is missing a valid API key.", "forbidden"));
        // This stub does not range-check maxResults, so any integer is taken and a negative one
        // fails in subList. The YouTube Data API instead answers 400 for a value above 50. The
        // default of 5 matches the real API.
        int max = q.containsKey("maxResults") ? num(q, "maxResults") : 5;
        List<Video> videos = new ArrayList<>(db.videos);
        videos.sort((a, b) -> Long.compare(b.views, a.views));
        List<Object> items = new ArrayList<>();
        String kind;
        // This stub ignores the part parameter and always returns the snippet. The YouTube Data
        // API requires part on both videos and search, and answers 400 when it is missing.
        if (name.equals("videos")) {
            if (!"mostPopular".equals(q.get("chart"))) throw new Fail(400, ytError(400, "No filter selected.", "missingRequiredParameter"));
            kind = "youtube#videoListResponse";
            for (Video v : videos) items.add(map("kind", "youtube#video", "id", v.id, "snippet", snippet(v)));
        } else if (name.equals("search")) {
            String related = q.getOrDefault("relatedToVideoId", "");
            if (related.isEmpty()) throw new Fail(400, ytError(400, "Missing relatedToVideoId.", "missingRequiredParameter"));
            kind = "youtube#searchListResponse";
            for (Video v : videos)
                if (!v.id.equals(related))
                    items.add(map("kind", "youtube#searchResult", "id", map("kind", "youtube#video", "videoId", v.id), "snippet", snippet(v)));
        } else throw new Fail(404, ytError(404, "Not Found", "notFound"));
        // This stub ignores pageToken and never returns a nextPageToken, so a client only ever
        // gets the first maxResults items. The YouTube Data API pages through larger results with
        // those tokens.
        return map("kind", kind, "pageInfo", map("totalResults", items.size(), "resultsPerPage", max),
                "items", items.subList(0, Math.min(max, items.size())));
    }

    private Map<String, Object> snippet(Video v) {
        Map<String, Object> thumb = map("url", host + "/img/yt_" + v.id + ".png");
        return map("publishedAt", v.published, "title", v.title, "description", v.description, "channelTitle", v.channel,
                "thumbnails", map("default", thumb, "medium", thumb, "high", thumb));
    }

    private static Map<String, Object> ytError(int code, String message, String reason) {
        return map("error", map("code", code, "message", message,
                "errors", Arrays.asList(map("message", message, "domain", "global", "reason", reason))));
    }

    private Map<String, Object> media(Media m) {
        return map("id", m.id, "type", m.type, "title", m.title, "content", m.content, "image", host + m.image,
                "video", m.video, "start", m.start);
    }

    private Media find(int id) {
        for (Media m : db.events) if (m.id == id) return m;
        for (Media m : db.news) if (m.id == id) return m;
        throw new Fail(404, map("error", "no media " + id));
    }

    private Station station(int id) {
        for (Station s : db.stations) if (s.id == id) return s;
        return null;
    }

    private Category category(int id) {
        for (Category c : db.categories) if (c.id == id) return c;
        return null;
    }

    /** The 1-based page of a fixed size; past the end, an empty list. */
    private static <T> List<T> page(List<T> list, int page) {
        if (page < 1) throw bad("page");
        int from = Math.min((page - 1) * PAGE, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + PAGE, list.size())));
    }

    private static String str(Map<String, String> q, String k) {
        String v = q.get(k);
        if (v == null || v.isEmpty()) throw bad(k);
        return v;
    }

    private static int num(Map<String, String> q, String k) {
        return toInt(q.get(k), k);
    }

    private static int toInt(String v, String k) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw bad(k);
        }
    }

    private static Fail bad(String param) {
        return new Fail(400, map("error", "missing or wrong parameter: " + param));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Three seconds of a sine tone, PCM 16-bit mono at 8 kHz. */
    private static byte[] wav(int hz) {
        int rate = 8000, n = rate * 3;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        return b.array();
    }

    /** A 64x64 PNG of one colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, name.hashCode() | 0x404040);
        img.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
