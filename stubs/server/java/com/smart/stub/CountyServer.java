/*
 * Stand-in for the county CMS server that can't be had here: it answers the app's /do/myapi/*.php
 * calls, its /wap pages, the forum login and every picture and media address. It listens on
 * 127.0.0.1 and is reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so requests
 * come in absolute form for any host and are sent on by path. Answers are computed from the seed
 * in stubs/server/data (read afresh by each new server) and from what the app sends.
 */
package com.smart.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CountyServer {

    /** Rows per page; the app sends "number", the rows it already shows. */
    public static final int PAGE = 10;
    /** Where the app finds what was uploaded and the seed's pictures and media. */
    public static final String HOST = "http://www.county-tv.example";

    /** The server's clock: post times, sign-in days and the programme bills follow it. */
    public LongSupplier clock = System::currentTimeMillis;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final byte[] png;
    private final byte[] media;
    private HttpServer http;

    public CountyServer() {
        File dir = new File(System.getProperty("stub.data", "stubs/server/data"));
        try {
            for (File f : dir.listFiles()) {
                if (f.getName().endsWith(".json")) {
                    JsonObject o = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
                    o.entrySet().forEach(e -> data.put(e.getKey(), e.getValue()));
                }
            }
            png = Files.readAllBytes(new File(dir, "pic.png").toPath());
            media = Files.readAllBytes(new File(dir, "clip.mp4").toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        NewsApi.register(this);
        LiveApi.register(this);
        ReportApi.register(this);
        UserApi.register(this);
    }

    public CountyServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", ex -> {
            try {
                reply(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "application/json", fail("服务器错误").toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live rows of a seed table (news, columns, reports, replies, users, ...), changes included. */
    public synchronized JsonArray table(String name) {
        return data.get(name).getAsJsonArray();
    }

    /** A live seed entry, a table or an object such as "update"; what tests change here is served. */
    public synchronized JsonElement seed(String key) {
        return data.get(key);
    }

    /** The row of a table whose "id" (or "uid") is id, or null. */
    public synchronized JsonObject find(String table, Object id) {
        for (JsonObject o : rows(table)) {
            JsonElement k = o.has("id") ? o.get("id") : o.get("uid");
            if (k.getAsString().equals(String.valueOf(id))) {
                return o;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- for the handlers

    /** A request: its path, its last path segment and its query, form and multipart fields. */
    public static final class Req {
        public final String path;
        public final String name;
        final Map<String, String> params = new HashMap<>();
        final List<Part> files = new ArrayList<>();

        Req(String path) {
            this.path = path;
            this.name = path.substring(path.lastIndexOf('/') + 1);
        }

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The first field of these names that was sent. */
        String any(String... keys) {
            for (String k : keys) {
                if (!str(k).isEmpty()) {
                    return str(k);
                }
            }
            return "";
        }
    }

    /** A file sent in a multipart body. */
    static final class Part {
        String name, filename, type;
        byte[] bytes;
    }

    /** A non-JSON answer: a page, a picture, media. */
    static final class Reply {
        final String type;
        final byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** Routes a path's last segment to its answer; a test may put its own answer in place. */
    public void on(String name, Function<Req, Object> handler) {
        routes.put(name, handler);
    }

    List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        data.get(table).getAsJsonArray().forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    static String strOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    int nextId(String table) {
        int max = 0;
        for (JsonObject o : rows(table)) {
            max = Math.max(max, intOf(o, "id"));
        }
        return max + 1;
    }

    /** The rows shown after the first "number" rows: one page. */
    <T> List<T> page(List<T> all, Req r) {
        int from = Math.min(Math.max(r.num("number", 0), 0), all.size());
        return all.subList(from, Math.min(from + PAGE, all.size()));
    }

    JsonObject list(List<? extends JsonElement> rows) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", "");
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        o.add("list", a);
        return o;
    }

    /** A refusal; "errMessage" is the name UploadResult reads the message by. */
    JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", msg);
        o.addProperty("errMessage", msg);
        o.add("list", new JsonArray());
        return o;
    }

    JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", msg);
        o.addProperty("errMessage", "");
        return o;
    }

    String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(clock.getAsLong()));
    }

    /** Keeps a sent file and gives the address it is served back at. */
    String store(String dir, Part p) {
        String ext = p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')) : ".jpg";
        String path = "/uploads/" + dir + "/" + (uploads.size() + 1) + ext.toLowerCase();
        uploads.put(path, p.bytes);
        return HOST + path;
    }

    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new Reply("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- HTTP

    private void reply(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        Req r = new Req(uri.getPath() == null ? "/" : uri.getPath());
        form(uri.getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        Object out;
        synchronized (this) {
            out = answer(r);
        }
        if (out instanceof Reply) {
            send(ex, 200, ((Reply) out).type, ((Reply) out).body);
        } else {
            send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
                    gson.toJson(out == null ? fail("接口不存在") : out).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(Req r) {
        Function<Req, Object> h = routes.get(r.name);
        if (h != null) {
            return h.apply(r);
        }
        String ext = r.name.substring(r.name.lastIndexOf('.') + 1).toLowerCase();
        boolean picture = Arrays.asList("png", "jpg", "jpeg", "gif").contains(ext);
        if (picture || Arrays.asList("mp4", "m3u8", "flv", "mp3", "aac", "apk").contains(ext)) {
            String type = picture ? "image/" + ext.replace("jpg", "jpeg") : ext.equals("mp3") || ext.equals("aac") ? "audio/mpeg" : "video/mp4";
            return new Reply(type, uploads.getOrDefault(r.path, picture ? png : media));
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void form(String text, Req r) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head);
            Matcher file = FILE.matcher(head);
            if (file.find()) {
                Part p = new Part();
                p.name = name.find() ? name.group(1) : "";
                p.filename = file.group(1);
                Matcher t = TYPE.matcher(head);
                p.type = t.find() ? t.group(1) : "";
                p.bytes = content;
                r.files.add(p);
            } else if (name.find()) {
                r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
