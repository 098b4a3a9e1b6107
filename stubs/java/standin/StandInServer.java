package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's servers (patch version, list and files, web log, player API, push
 * registration), which can't
 * be had. It listens on 127.0.0.1 at the port of the code's own URLs (80, and 443 for https with
 * the self-signed key in the javax.net.ssl.trustStore file); the host names are pointed here by a
 * hosts file. It serves the files put into it, by host and path (an open byte range with 206),
 * keeps what was posted to it, and
 * answers the player API from the players, meta, counters and events it holds.
 */
public class StandInServer {
    private static StandInServer instance;

    /** "host/path" to body. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The latest push registration form of each device, by its "deviceuid". */
    public final Map<String, Map<String, String>> pushRegistrations = new ConcurrentHashMap<>();
    /** Each web-log batch, the "data" field posted to /q.php. */
    public final List<String> webLogs = Collections.synchronizedList(new ArrayList<String>());
    /** Every request seen, as "METHOD host/path?query". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            StandInServer server = new StandInServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", server::handle);
            http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.createContext("/", server::handle);
            https.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            https.start();
            instance = server;
        }
        return instance;
    }

    /** The TLS context, from Conscrypt when it is installed (Robolectric puts it first), else the JDK's. */
    static SSLContext tls() throws IOException {
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("JKS");
            try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, password);
            SSLContext context = java.security.Security.getProvider("Conscrypt") != null
                    ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** One player of the player API. */
    public static final class Player {
        public final String publicKey = UUID.randomUUID().toString();
        public final String privateKey = UUID.randomUUID().toString();
        public final String realm;
        public final String name;
        /** key to value, as set with set_meta. */
        public final Map<String, String> meta = new ConcurrentHashMap<>();
        /** event id to the times this player applied it. */
        public final Map<Integer, Integer> applied = new ConcurrentHashMap<>();

        Player(String realm, String name) {
            this.realm = realm;
            this.name = name;
        }
    }

    /** "realm/device", "facebook/user" or "kakao/user" to its player. */
    public final Map<String, Player> players = new ConcurrentHashMap<>();
    public final Map<String, Integer> counters = new ConcurrentHashMap<>();
    /** The events on offer, each a JSON object with at least "event_id" and "allow_multiple". */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Each Kakao payment report, as its form fields. */
    public final List<Map<String, String>> payments = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    Player byKey(String field, String key) {
        for (Player p : players.values()) {
            if (key != null && key.equals("public".equals(field) ? p.publicKey : p.privateKey)) return p;
        }
        return null;
    }

    static Map<String, String> query(String raw) throws IOException {
        return raw == null ? new LinkedHashMap<String, String>() : form(raw);
    }

    static JSONObject metaObject(String key, String value) throws JSONException {
        return new JSONObject().put("key", key).put("value", value);
    }

    /** Answers one player API request; null when the request is refused. */
    String api(String method, String path, Map<String, String> f) throws JSONException {
        if (path.startsWith("/counter/")) {
            String name = path.substring("/counter/".length());
            if ("POST".equals(method)) counters.merge(name, Integer.parseInt(f.get("value")), Integer::sum);
            return new JSONObject().put("value", counters.getOrDefault(name, 0)).toString();
        }
        switch (path) {
            case "/player/register/":
            case "/player/connect/facebook/register/":
            case "/player/connect/kakao/register/": {
                String id = path.equals("/player/register/") ? f.get("realm") + "/" + f.get("device_id")
                        : path.split("/")[3] + "/" + f.get("user_id");
                boolean isNew = !players.containsKey(id);
                if (isNew) players.put(id, new Player(f.get("realm"), "player" + (players.size() + 1)));
                Player p = players.get(id);
                return new JSONObject().put("public_key", p.publicKey).put("private_key", p.privateKey)
                        .put("name", p.name).put("realm", p.realm).put("new", isNew).toString();
            }
            case "/player/set_meta/": {
                Player p = byKey("private", f.get("private_key"));
                if (p == null) return null;
                p.meta.put(f.get("key"), f.get("value"));
                JSONObject answer = new JSONObject().put("success", true);
                String getKey = f.get("getkey");
                if (getKey != null) answer.put(getKey, metaObject(getKey, p.meta.get(getKey)));
                if (f.containsKey("_tag")) answer.put("_tag", f.get("_tag"));
                return answer.toString();
            }
            case "/player/clear_meta/": {
                Player p = byKey("private", f.get("private_key"));
                if (p == null) return null;
                p.meta.remove(f.get("key"));
                return new JSONObject().put("success", true).toString();
            }
            case "/player/get_meta": {
                Player p = byKey("public", f.get("public_key"));
                String value = p == null ? null : p.meta.get(f.get("key"));
                return value == null ? null : metaObject(f.get("key"), value).toString();
            }
            case "/player/connect/facebook/meta/":
            case "/player/connect/kakao/meta/": {
                Player p = players.get(path.split("/")[3] + "/" + f.get("user_id"));
                String value = p == null ? null : p.meta.get(f.get("key"));
                if (value == null) return null;
                JSONObject answer = metaObject(f.get("key"), value);
                if (f.containsKey("_tag")) answer.put("_tag", f.get("_tag"));
                return answer.toString();
            }
            case "/player/connect/kakao/payment/":
                payments.add(f);
                return new JSONObject().put("success", true).toString();
            case "/event/": {
                Player p = byKey("public", f.get("public_key"));
                if (p == null) return null;
                JSONArray list = new JSONArray();
                synchronized (events) {
                    for (JSONObject e : events) {
                        list.put(new JSONObject(e.toString()).put("applied_count", p.applied.getOrDefault(e.getInt("event_id"), 0)));
                    }
                }
                return list.toString();
            }
            case "/event/apply/": {
                Player p = byKey("private", f.get("private_key"));
                if (p == null) return null;
                int count = p.applied.merge(Integer.parseInt(f.get("event_id")), 1, Integer::sum);
                return new JSONObject().put("success", true).put("count", count).toString();
            }
        }
        return null;
    }

    public void put(String url, String body) {
        put(url, body.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String url, byte[] body) {
        files.put(url.replaceFirst("^https?://", ""), body);
    }

    public void clear() {
        files.clear();
        webLogs.clear();
        pushRegistrations.clear();
        requests.clear();
        players.clear();
        counters.clear();
        events.clear();
        payments.clear();
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        requests.add(method + " " + host + path + (rawQuery == null ? "" : "?" + rawQuery));
        if ("POST".equals(method) && path.equals("/c2dm.php")) {
            Map<String, String> fields = form(read(exchange.getRequestBody()));
            pushRegistrations.put(fields.get("deviceuid"), fields);
            reply(exchange, 200, new byte[0]);
            return;
        }
        if ("POST".equals(method) && path.equals("/q.php")) {
            webLogs.add(form(read(exchange.getRequestBody())).get("data"));
            reply(exchange, 200, new byte[0]);
            return;
        }
        if (host.equals("api.sysavan.co.kr")) {
            Map<String, String> fields = "POST".equals(method) ? form(read(exchange.getRequestBody()))
                    : query(exchange.getRequestURI().getRawQuery());
            String answer;
            try {
                answer = api(method, path, fields);
            } catch (JSONException | RuntimeException e) {
                answer = null;
            }
            reply(exchange, answer == null ? 400 : 200, answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = files.get(host + path);
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (body != null && range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from < body.length) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                reply(exchange, 206, java.util.Arrays.copyOfRange(body, from, body.length));
                return;
            }
        }
        reply(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
    }

    static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
