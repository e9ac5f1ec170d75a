// Stand-in for the RX ad server (settings, unit templates, offers, events, media files and the
// click tracker) that the SDK reaches at https://stsetting.example, https://stsetting.adserver.example
// and https://stsdk.adserver.example. A loopback HTTP server serving the data files of a directory
// (see stubs/adserver-data/README.md); routeHttpsTo points those https hosts at it.
package com.alrebex.stub.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdServer {

    private static final String SETTINGS = "/stsetting.example/ad/v1";
    private static final String TEMPLATES = "/stsetting.adserver.example/ad/v1";
    private static final String OFFERS = "/stsdk.adserver.example/sdk/v1";
    private static final String EVENTS = "/stsdk.adserver.example/event/v1";
    private static final String MEDIA = "/stsdk.adserver.example/media/";
    private static final String CLICK = "/stsdk.adserver.example/click/";

    /**
     * Key in System.getProperties() of the AtomicInteger holding the routed port. Robolectric loads
     * this class once per sandbox class loader, while the URL handler factory exists once per JVM,
     * so the port lives in a JDK object that every copy of this class reaches.
     */
    private static final String PORT_KEY = "com.alrebex.stub.adserver.port";

    private final File dataDir;
    private final List<JSONObject> events = new ArrayList<>();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public AdServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** stubs/adserver-data of the project (the working directory of Maven builds and tests). */
    public static File defaultDataDir() {
        return new File("stubs/adserver-data").getAbsoluteFile();
    }

    /** Starts on 127.0.0.1 at a free port and returns that port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** Events received so far, in arrival order; a posted array gives one entry per element. */
    public List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Requests received for a path as the server sees it, e.g. "/stsdk.adserver.example/sdk/v1". */
    public int requestCount(String path) {
        AtomicInteger n = counts.get(path);
        return n == null ? 0 : n.get();
    }

    /**
     * Makes every https URL of this JVM open http://127.0.0.1:PORT/HOST/PATH?QUERY. The handler
     * factory is installed on the first call; later calls only change the port. Other protocols
     * keep their default handlers.
     */
    public static void routeHttpsTo(int port) {
        synchronized (URL.class) {
            AtomicInteger shared = (AtomicInteger) System.getProperties().get(PORT_KEY);
            if (shared == null) {
                AtomicInteger target = new AtomicInteger(port);
                URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new LoopbackHandler(target) : null);
                System.getProperties().put(PORT_KEY, target);
            } else {
                shared.set(port);
            }
        }
    }

    private static final class LoopbackHandler extends URLStreamHandler {
        private final AtomicInteger port;

        LoopbackHandler(AtomicInteger port) {
            this.port = port;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, Proxy.NO_PROXY);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            String file = u.getFile().isEmpty() ? "/" : u.getFile();
            return new URL("http", "127.0.0.1", port.get(), "/" + u.getHost() + file).openConnection(Proxy.NO_PROXY);
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (path.equals(SETTINGS)) {
                JSONObject app = readJson("apps", jsonBody(text).optString("appid"));
                sendJson(ex, app == null ? status(0, "unknown app id") : status(1, null).put("data", app));
            } else if (path.equals(TEMPLATES)) {
                JSONObject template = readJson("templates", jsonBody(text).optString("unit_id"));
                sendJson(ex, template == null ? status(0, "no template") : status(1, null).put("data", template));
            } else if (path.equals(OFFERS)) {
                offers(ex, jsonBody(text));
            } else if (path.equals(EVENTS)) {
                takeEvents(text);
                sendJson(ex, status(1, null));
            } else if (path.startsWith(MEDIA) && new File(dataDir, "media/" + path.substring(MEDIA.length())).isFile()) {
                File f = new File(dataDir, "media/" + path.substring(MEDIA.length()));
                send(ex, 200, mediaType(f.getName()), Files.readAllBytes(f.toPath()));
            } else if (path.startsWith(CLICK) && query(ex, "to") != null) {
                ex.getResponseHeaders().set("Location", query(ex, "to"));
                send(ex, 302, null, null);
            } else {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A unit listed (by key) in the app's settings "unit" gets its offers priced at or above body.bid_floor. */
    private void offers(HttpExchange ex, JSONObject request) throws IOException, JSONException {
        String unitId = request.optString("unit_id");
        JSONObject app = readJson("apps", request.optString("appid"));
        JSONObject units = app == null ? null : app.optJSONObject("unit");
        if (units == null || !units.has(unitId)) {
            sendJson(ex, status(1006, "app id not match"));
            return;
        }
        File file = new File(dataDir, "offers/" + unitId + ".json");
        if (!file.isFile()) {
            send(ex, 204, null, null);
            return;
        }
        JSONArray all = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONArray bid = new JSONArray();
        double floor = request.optDouble("bid_floor", 0.0);
        for (int i = 0; i < all.length(); i++) {
            JSONObject offer = all.getJSONObject(i);
            if (offer.optDouble("price", 0.0) >= floor) bid.put(offer);
        }
        sendJson(ex, status(1, null).put("data", new JSONObject().put("ad_info", bid)));
    }

    private void takeEvents(String text) throws JSONException {
        synchronized (events) {
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) events.add(array.getJSONObject(i));
            } else {
                events.add(jsonBody(text));
            }
        }
    }

    private JSONObject readJson(String dir, String name) throws IOException, JSONException {
        File file = new File(dataDir, dir + "/" + name + ".json");
        if (name.isEmpty() || !file.isFile()) return null;
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static JSONObject jsonBody(String text) throws JSONException {
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static JSONObject status(int status, String msg) throws JSONException {
        JSONObject o = new JSONObject().put("status", status);
        return msg == null ? o : o.put("msg", msg);
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String mediaType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void sendJson(HttpExchange ex, JSONObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean none = body == null || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, none ? -1 : body.length);
        if (!none) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
