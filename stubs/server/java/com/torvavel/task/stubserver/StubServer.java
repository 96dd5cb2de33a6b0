// Local stand-in for the app's backends (video API, applications API, language feeds, media), used by tests and local runs.
package com.torvavel.task.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Serves dataDir/catalog.json and dataDir/media on 127.0.0.1. The catalog is kept in memory: counters change per run
 * and nothing is written back. Media URLs in replies are built from the request's Host header.
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern FEED = Pattern.compile("/app/Video Category/(\\w+) Video/(\\w+) FullScreen Video\\.json");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Language { int id; String language; }
    static final class Category { int id; String name, title, image; }
    static final class Video {
        int id, mediaId, categoryId, languageId, likes, views, share, downloads;
        String title, description, tags, created, orientation, file, image, type;
    }
    static final class Catalog { JsonObject appVersion; List<Language> languages; List<Category> categories; List<Video> videos; }

    /** One request: decoded path (no "//", no trailing "/"), query and form fields, and the base for media URLs. */
    static final class Req {
        final HttpExchange ex;
        final String method, path, media;
        final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            // the request target as sent (a URI's path would take "//x" for an authority), less any scheme and host
            String raw = ex.getRequestURI().toString().replaceFirst("(?i)^https?://[^/?]*", "");
            int q = raw.indexOf('?');
            if (q >= 0) form(raw.substring(q + 1), params);
            String p = decode((q >= 0 ? raw.substring(0, q) : raw).replace("+", "%2B")).replaceAll("/{2,}", "/");
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0 && (ct == null || ct.contains("form-urlencoded"))) form(new String(body, StandardCharsets.UTF_8), params);
            String host = ex.getRequestHeaders().getFirst("Host");
            media = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host) + "/media/";
        }

        String get(String k) { return params.get(k); }
        int num(String k, int def) {
            try { return Integer.parseInt(params.get(k).trim()); } catch (RuntimeException e) { return def; }
        }
        boolean is(String... methods) { return Arrays.asList(methods).contains(method); }
    }

    private final Catalog cat;
    private final Path mediaDir;

    private StubServer(Path dataDir) throws IOException {
        cat = GSON.fromJson(new String(Files.readAllBytes(dataDir.resolve("catalog.json")), StandardCharsets.UTF_8), Catalog.class);
        mediaDir = dataDir.resolve("media").toAbsolutePath().normalize();
    }

    /** Starts serving on 127.0.0.1:port (0 = a free port) and returns the bound port. */
    public static int start(int port, Path dataDir) {
        try {
            StubServer s = new StubServer(dataDir);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            http.createContext("/", s::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return http.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Args: [port (default 8080)] [dataDir (default stubs/server/data)]; serves until killed. */
    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("StubServer listening on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (r.path.startsWith("/media/")) media(r);
            else if (r.path.startsWith("/api/applications/")) apps(r, r.path.substring("/api/applications/".length()));
            else if (r.path.startsWith("/app/")) feed(r);
            else videoApi(r, r.path.substring(1));
        } catch (IllegalArgumentException e) {
            send(ex, 400, envelope(false, "Bad request: " + e.getMessage(), null));
        } catch (RuntimeException e) {
            send(ex, 500, envelope(false, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- video API

    private void videoApi(Req r, String p) throws IOException {
        if (p.equals("video/count")) {
            if (!r.is("POST")) { send(r.ex, 405, envelope(false, "POST only", null)); return; }
            count(r);
            return;
        }
        if (!r.is("GET", "HEAD")) { send(r.ex, 405, envelope(false, "GET only", null)); return; }
        Object data;
        switch (p) {
            case "appversion":
                JsonObject v = cat.appVersion.deepCopy();
                v.addProperty("imagePath", r.media);
                v.addProperty("videoPath", r.media);
                data = v;
                break;
            case "languages": data = cat.languages; break;
            case "categories": data = cat.categories.stream().map(StubServer::categoryJson).collect(Collectors.toList()); break;
            case "videos/latest": data = page(r, select(r), "1"); break;
            case "videos/popular": data = page(r, select(r), "3"); break;
            case "videos/category": case "videos/language": case "videos/search": data = page(r, select(r), r.get("sort")); break;
            case "videos/related": data = page(r, related(r), r.get("sort")); break;
            case "video":
                Video one = byId(r.num("id", -1));
                if (one == null) { send(r.ex, 200, envelope(false, "Video not found", null)); return; }
                data = videoJson(one);
                break;
            default: send(r.ex, 404, envelope(false, "Not found: " + r.path, null)); return;
        }
        send(r.ex, 200, envelope(true, "OK", data));
    }

    /** Filters by portrait (0|1), language (CSV of ids, "0" = all), category (CSV of ids) and q (title, tags, description). */
    private List<Video> select(Req r) {
        Set<Integer> langs = ids(r.get("language")), cats = ids(r.get("category"));
        String q = r.get("q") == null ? "" : r.get("q").trim().toLowerCase(Locale.ROOT);
        return cat.videos.stream().filter(orientation(r.get("portrait")))
                .filter(v -> langs == null || langs.contains(v.languageId))
                .filter(v -> cats == null || cats.contains(v.categoryId))
                .filter(v -> q.isEmpty() || (v.title + "\n" + v.tags + "\n" + v.description).toLowerCase(Locale.ROOT).contains(q))
                .collect(Collectors.toList());
    }

    /** Same language or same category as asked, without the video itself. */
    private List<Video> related(Req r) {
        Set<Integer> langs = ids(r.get("language")), cats = ids(r.get("category"));
        int self = r.num("video", -1);
        return cat.videos.stream().filter(orientation(r.get("portrait"))).filter(v -> v.id != self)
                .filter(v -> langs == null || langs.contains(v.languageId) || (cats != null && cats.contains(v.categoryId)))
                .collect(Collectors.toList());
    }

    private static Predicate<Video> orientation(String portrait) {
        if ("1".equals(portrait)) return v -> "portrait".equals(v.orientation);
        if ("0".equals(portrait)) return v -> "landscape".equals(v.orientation);
        return v -> true;
    }

    /** CSV of ids; null means all ("", "0", absent, or a list containing 0). */
    private static Set<Integer> ids(String csv) {
        if (csv == null) return null;
        Set<Integer> out = new LinkedHashSet<>();
        for (String s : csv.split(",")) {
            try { if (!s.trim().isEmpty()) out.add(Integer.parseInt(s.trim())); } catch (NumberFormatException ignored) { }
        }
        return out.isEmpty() || out.contains(0) ? null : out;
    }

    /** sort: 1 newest first (default), 2 oldest first, 3 most viewed; page is 1-based, limit defaults to 10. */
    private List<Object> page(Req r, List<Video> found, String sort) {
        Comparator<Video> byNew = Comparator.comparing((Video v) -> v.created).thenComparingInt(v -> v.id);
        Comparator<Video> order = "2".equals(sort) ? byNew : "3".equals(sort)
                ? Comparator.comparingInt((Video v) -> v.views).reversed().thenComparingInt(v -> v.id) : byNew.reversed();
        List<Object> out = new ArrayList<>();
        synchronized (this) {
            for (Video v : slice(found, order, r.num("page", 1), r.num("limit", 10))) out.add(videoJson(v));
        }
        return out;
    }

    private static List<Video> slice(List<Video> found, Comparator<Video> order, int page, int limit) {
        List<Video> all = new ArrayList<>(found);
        all.sort(order);
        if (limit <= 0) limit = 10;
        long from = (long) (Math.max(page, 1) - 1) * limit;
        return from >= all.size() ? Collections.emptyList() : all.subList((int) from, (int) Math.min(all.size(), from + limit));
    }

    private synchronized void count(Req r) throws IOException {
        Video v = byId(r.num("id", -1));
        String action = r.get("action") == null ? "" : r.get("action");
        int value = r.num("value", 1), now;
        if (v == null) { send(r.ex, 200, envelope(false, "Video not found", null)); return; }
        switch (action) {
            case "views": now = v.views += value; break;
            case "likes": now = v.likes += value; break;
            case "share": now = v.share += value; break;
            case "downloads": now = v.downloads += value; break;
            default: send(r.ex, 200, envelope(false, "Unknown action: " + action, null)); return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", v.id);
        data.put("action", action);
        data.put("count", now);
        send(r.ex, 200, envelope(true, "OK", data));
    }

    private Map<String, Object> videoJson(Video v) {
        Category c = category(v.categoryId);
        Language l = language(v.languageId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("media_id", v.mediaId);
        m.put("title", v.title);
        m.put("description", v.description);
        m.put("tags", v.tags);
        m.put("created", v.created);
        m.put("enabled", 1);
        m.put("comment", 1);
        m.put("likes", v.likes);
        m.put("views", v.views);
        m.put("share", v.share);
        m.put("downloads", v.downloads);
        m.put("url", v.file);
        m.put("type", v.type);
        m.put("mediaTable", map("url", v.image));
        m.put("videosCategories", Collections.singletonList(map("categoryId", c.id, "categoryTable", categoryJson(c))));
        m.put("videosLanguages", Collections.singletonList(map("languageId", l.id, "languageTable", l)));
        return m;
    }

    private static Map<String, Object> categoryJson(Category c) {
        return map("id", c.id, "title", c.title, "mediaTable", map("url", c.image));
    }

    // ---------------------------------------------------------------- applications API

    private void apps(Req r, String p) throws IOException {
        if (!r.is("POST")) { send(r.ex, 405, map("status", false, "message", "POST only")); return; }
        int type = r.num("type", -1);
        Predicate<Video> ofType = v -> type < 0 || appType(v) == type;
        String value = p.replaceFirst("^(categories|search/main/title|search/tags/name|languages)/?", "").trim();
        if (p.equals("categories")) {
            List<Object> data = new ArrayList<>();
            for (Category c : cat.categories) {
                if (cat.videos.stream().anyMatch(v -> v.categoryId == c.id && ofType.test(v)))
                    data.add(map("id", c.id, "name", c.name, "title", c.title, "image", r.media + c.image));
            }
            send(r.ex, 200, map("status", true, "data", data));
        } else if (p.startsWith("categories/")) {
            Category c = cat.categories.stream().filter(x -> x.name.equalsIgnoreCase(value) || x.title.equalsIgnoreCase(value)
                    || String.valueOf(x.id).equals(value)).findFirst().orElse(null);
            if (c == null) send(r.ex, 200, map("status", false, "message", "Category not found: " + value));
            else appsPage(r, ofType.and(v -> v.categoryId == c.id));
        } else if (p.equals("contents")) {
            appsPage(r, ofType);
        } else if (p.matches("search/main/title(/.*)?")) {
            String q = value.toLowerCase(Locale.ROOT);
            appsPage(r, ofType.and(v -> v.title.toLowerCase(Locale.ROOT).contains(q)));
        } else if (p.startsWith("search/tags/name/")) {
            appsPage(r, ofType.and(v -> words(v).stream().anyMatch(w -> w.equalsIgnoreCase(value))));
        } else if (p.equals("update")) {
            update(r, ofType);
        } else if (p.matches("languages(/.*)?")) {
            send(r.ex, 200, map("status", true, "data", new ArrayList<>()));
        } else {
            send(r.ex, 404, map("status", false, "message", "Not found: " + r.path));
        }
    }

    /** sort: created_at (default) | downloads; order: desc (default) | asc; page from 1; limit defaults to 24. */
    private void appsPage(Req r, Predicate<Video> filter) throws IOException {
        List<Video> found = cat.videos.stream().filter(filter).collect(Collectors.toList());
        Comparator<Video> order = "downloads".equals(r.get("sort"))
                ? Comparator.comparingInt((Video v) -> v.downloads) : Comparator.comparing((Video v) -> v.created);
        order = order.thenComparingInt(v -> v.id);
        if (!"asc".equalsIgnoreCase(r.get("order"))) order = order.reversed();
        List<Object> data = new ArrayList<>();
        synchronized (this) {
            for (Video v : slice(found, order, r.num("page", 1), r.num("limit", 24))) {
                Map<String, Object> m = map("id", v.id, "title", v.title, "video", r.media + v.file, "image", r.media + v.image);
                m.put("type", appType(v));
                m.put("downloads", v.downloads);
                m.put("created_at", v.created);
                data.add(m);
            }
        }
        Map<String, Object> reply = map("status", true, "count", found.size());
        reply.put("data", data);
        send(r.ex, 200, reply);
    }

    /** All words of the type; last_update is the newest created time of that type, in ms. */
    private void update(Req r, Predicate<Video> ofType) throws IOException {
        List<Video> found = cat.videos.stream().filter(ofType).collect(Collectors.toList());
        Set<String> titles = new LinkedHashSet<>(), tags = new LinkedHashSet<>(), cats = new LinkedHashSet<>(), langs = new LinkedHashSet<>();
        long last = 0;
        for (Video v : found) {
            titles.add(v.title);
            for (String t : v.tags.split(",")) if (!t.trim().isEmpty()) tags.add(t.trim());
            cats.add(category(v.categoryId).title);
            langs.add(language(v.languageId).language);
            last = Math.max(last, LocalDateTime.parse(v.created, CREATED).toInstant(ZoneOffset.UTC).toEpochMilli());
        }
        Map<String, Object> reply = map("status", true, "last_update", last);
        reply.put("titles", titles);
        reply.put("tags", tags);
        reply.put("categories", cats);
        reply.put("languages", langs);
        send(r.ex, 200, reply);
    }

    private List<String> words(Video v) {
        List<String> w = new ArrayList<>(Arrays.asList(v.tags.split(",")));
        Category c = category(v.categoryId);
        w.addAll(Arrays.asList(c.name, c.title, language(v.languageId).language, v.title));
        return w.stream().map(String::trim).collect(Collectors.toList());
    }

    private static int typeOf(Video v) { return "portrait".equals(v.orientation) ? 1 : 0; }

    /** Video type of the applications API (landscape section): 0 full screen (portrait), 1 landscape. */
    private static int appType(Video v) { return "landscape".equals(v.orientation) ? 1 : 0; }

    // ---------------------------------------------------------------- language feeds and media

    private void feed(Req r) throws IOException {
        Matcher m = FEED.matcher(r.path);
        Language l = !r.is("GET", "POST") || !m.matches() || !m.group(1).equalsIgnoreCase(m.group(2)) ? null
                : cat.languages.stream().filter(x -> x.language.equalsIgnoreCase(m.group(1))).findFirst().orElse(null);
        if (l == null) { send(r.ex, 404, map("status", false, "message", "No feed: " + r.path)); return; }
        List<Object> items = new ArrayList<>();
        for (Video v : cat.videos) {
            if (v.languageId == l.id && typeOf(v) == 1) items.add(map("Name", v.title, "Video", r.media + v.file, "Image", r.media + v.image));
        }
        send(r.ex, 200, map("array", items));
    }

    /** GET/HEAD with exact Content-Length; "Range: bytes=a-b" (or a-, -n) gives 206 with Content-Range. */
    private void media(Req r) throws IOException {
        HttpExchange ex = r.ex;
        Path f = mediaDir.resolve(r.path.substring("/media/".length())).normalize();
        if (!r.is("GET", "HEAD") || !f.startsWith(mediaDir) || !Files.isRegularFile(f)) {
            send(ex, r.is("GET", "HEAD") ? 404 : 405, map("status", false, "message", "No media: " + r.path));
            return;
        }
        long len = Files.size(f), from = 0, to = len - 1;
        int code = 200;
        Headers h = ex.getResponseHeaders();
        String name = f.getFileName().toString().toLowerCase(Locale.ROOT);
        h.set("Content-Type", name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
        h.set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) from = Math.max(0, len - Long.parseLong(m.group(2)));
            else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from >= len || from > to) {
                h.set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        long n = to - from + 1;
        if (r.is("HEAD") || n == 0) { // the JDK server sends no body for -1; the length is then set by hand
            h.set("Content-Length", String.valueOf(n));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, n);
        try (RandomAccessFile in = new RandomAccessFile(f.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[16384];
            for (int k; n > 0 && (k = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= k) out.write(buf, 0, k);
        }
    }

    // ---------------------------------------------------------------- helpers

    private Video byId(int id) { return cat.videos.stream().filter(v -> v.id == id).findFirst().orElse(null); }
    private Category category(int id) { return cat.categories.stream().filter(c -> c.id == id).findFirst().get(); }
    private Language language(int id) { return cat.languages.stream().filter(l -> l.id == id).findFirst().get(); }

    private static Map<String, Object> envelope(boolean ok, String message, Object data) {
        Map<String, Object> m = map("success", ok, "message", message);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static void form(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
        return out.toByteArray();
    }
}
