package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's servers (patch version, list and files, web log), which can't be had.
 * It listens on 127.0.0.1 at the port of the code's own URLs; the host names are pointed here by a
 * hosts file. It serves the files put into it, by host and path, and keeps what was posted to it.
 */
public class StandInServer {
    private static StandInServer instance;

    /** "host/path" to body. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Each web-log batch, the "data" field posted to /q.php. */
    public final List<String> webLogs = Collections.synchronizedList(new ArrayList<String>());
    /** Every request seen, as "METHOD host/path". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            StandInServer server = new StandInServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", server::handle);
            http.start();
            instance = server;
        }
        return instance;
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
        requests.clear();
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
        requests.add(method + " " + host + path);
        if ("POST".equals(method) && path.equals("/q.php")) {
            webLogs.add(form(read(exchange.getRequestBody())).get("data"));
            reply(exchange, 200, new byte[0]);
            return;
        }
        byte[] body = files.get(host + path);
        reply(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
    }

    static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
