// Stand-in for the RX ad server (settings, templates, offers, events, media, click tracker): a loopback HTTP
// server over the data files of a directory (stubs/adserver-data/README.md); routeHttpsTo points the SDK at it.
package com.alrebex.stub.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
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
    private final Map<String, String> userAgents = new ConcurrentHashMap<>();
    private HttpServer server;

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
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server == null) return;
        server.stop(0);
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

    /** The User-Agent of the last request for a path, or null before any came. */
    public String userAgent(String path) {
        return userAgents.get(path);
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
                URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        return new URL("http", "127.0.0.1", target.get(), "/" + u.getHost() + u.getFile()).openConnection();
                    }
                });
                System.getProperties().put(PORT_KEY, target);
            } else {
                shared.set(port);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        String userAgent = ex.getRequestHeaders().getFirst("User-Agent");
        if (userAgent != null) userAgents.put(path, userAgent);
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals(SETTINGS)) {
                JSONObject app = readJson("apps", new JSONObject(text).optString("appid"));
                sendJson(ex, app == null ? status(0, "unknown app id") : status(1, null).put("data", app));
            } else if (path.equals(TEMPLATES)) {
                JSONObject template = readJson("templates", new JSONObject(text).optString("unit_id"));
                sendJson(ex, template == null ? status(0, "no template") : status(1, null).put("data", template));
            } else if (path.equals(OFFERS)) {
                offers(ex, new JSONObject(text));
            } else if (path.equals(EVENTS)) {
                takeEvents(text);
                sendJson(ex, status(1, null));
            } else if (path.startsWith(MEDIA) && media(path).isFile()) {
                send(ex, 200, Files.readAllBytes(media(path).toPath()));
            } else if (path.startsWith(CLICK) && query(ex, "to") != null) {
                ex.getResponseHeaders().set("Location", query(ex, "to"));
                send(ex, 302, null);
            } else {
                send(ex, 404, null);
            }
        } catch (JSONException e) {
            send(ex, 500, null);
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
            send(ex, 204, null);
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
                events.add(new JSONObject(text));
            }
        }
    }

    private File media(String path) {
        return new File(dataDir, "media/" + path.substring(MEDIA.length()));
    }

    private JSONObject readJson(String dir, String name) throws IOException, JSONException {
        File file = new File(dataDir, dir + "/" + name + ".json");
        if (!file.isFile()) return null;
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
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

    private static void sendJson(HttpExchange ex, JSONObject o) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
