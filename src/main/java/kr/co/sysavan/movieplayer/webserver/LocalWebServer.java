package kr.co.sysavan.movieplayer.webserver;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;
import kr.co.sysavan.android_npk2.NPKEntry;
import kr.co.sysavan.android_npk2.SSNPKLoader;

/**
 * Serves movies to the media player on loopback: "/asset/<path>" from the app's assets and
 * "/file/<path>" from a file, where a path that runs into a file (an NPK package) names an entry of
 * that package. Byte ranges are answered with 206.
 */
public class LocalWebServer {
    /**
     * A port callers may pass to start; start itself listens on whatever port it is given.
     */
    public static final int DEFAULT_PORT = 18642;

    private static final LocalWebServer instance = new LocalWebServer();
    /**
     * Matches one range only; a list such as bytes=0-1,5-6 fails to match and gets the full body.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private Context context;
    private NanoHTTPD server;
    private int port;

    public static LocalWebServer getInstance() {
        return instance;
    }

    /**
     * Encodes each path segment but keeps the slashes, so "movies/a b.mp4" becomes
     * "/asset/movies/a%20b.mp4".
     */
    public static String toUrl(String assetPath) {
        return "/asset/" + Uri.encode(assetPath, "/");
    }

    /**
     * Joins root and relPath into an absolute path after "/file", so root "/data/x" and "m.mp4"
     * give "/file/data/x/m.mp4"; a null or empty relPath gives null.
     */
    public static String toFileUrl(String rootAbsPath, String relPath) {
        if (relPath == null || relPath.length() == 0) {
            return null;
        }
        return "/file" + Uri.encode(new File(rootAbsPath, relPath).getPath(), "/");
    }

    /**
     * Keeps the application context so assets stay readable after the caller's activity ends. If
     * listening fails the error is only logged, server keeps its previous value and the callback
     * is not called.
     */
    public synchronized void start(Context context, int port, WebServerCallback cb) {
        this.context = context.getApplicationContext();
        this.port = port;
        NanoHTTPD http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return LocalWebServer.this.serve(session);
            }
        };
        try {
            http.start();
        } catch (IOException e) {
            Log.e("LocalWebServer", "cannot listen on " + port, e);
            return;
        }
        // Set only after a successful start, so a failed first start leaves isStarted false.
        server = http;
        cb.onServerReady();
    }

    public synchronized boolean isStarted() {
        return server != null;
    }

    public synchronized boolean isReady() {
        return server != null && server.wasStarted();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Uses the port of the last start call, even one that failed to listen.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The whole content the path names, or null when there is none. */
    byte[] load(String path) throws IOException {
        if (path.startsWith("/asset/")) {
            return readAll(context.getAssets().open(path.substring("/asset/".length())));
        }
        if (!path.startsWith("/file/")) {
            return null;
        }
        // Strips only "/file" and keeps the leading slash, so "/file/data/x/m.mp4" becomes the
        // absolute path "/data/x/m.mp4".
        File file = new File(path.substring("/file".length()));
        if (file.isFile()) {
            return readAll(new FileInputStream(file));
        }
        // Walks up from the path. The first ancestor that is a regular file is taken as the
        // package, and the rest of the path, without its leading slash, as the entry name;
        // "/data/p.npk/movies/a.mp4" reads entry "movies/a.mp4" from "/data/p.npk".
        for (File pkg = file.getParentFile(); pkg != null; pkg = pkg.getParentFile()) {
            if (pkg.isFile()) {
                NPKEntry entry = SSNPKLoader.getEntry(pkg.getPath(), file.getPath().substring(pkg.getPath().length() + 1));
                if (entry == null) {
                    return null;
                }
                byte[] data = new byte[entry.size()];
                // A short read counts as missing content, so the request gets 404.
                return entry.read(data, 0, data.length) == data.length ? data : null;
            }
        }
        return null;
    }

    /**
     * Reads until read returns 0 or less and closes the stream in the finally block, even when a
     * read throws.
     */
    static byte[] readAll(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        byte[] data;
        try {
            data = load(session.getUri());
        } catch (IOException e) {
            data = null;
        }
        if (data == null) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
        }
        String mime = NanoHTTPD.getMimeTypeForFile(session.getUri());
        String range = session.getHeaders().get("range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        // No header, a header that does not match, or the empty form "bytes=-" gets the whole body
        // with 200.
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mime,
                    new ByteArrayInputStream(data), data.length);
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        }
        long start, end;
        // Suffix range: "bytes=-500" on 1000 bytes gives 500 to 999, and a suffix longer than the
        // data starts at 0.
        if (m.group(1).isEmpty()) {
            start = Math.max(0, data.length - Long.parseLong(m.group(2)));
            end = data.length - 1;
        } else {
            // "bytes=200-" runs to the last byte, and an end past the data is clamped, so
            // bytes=0-5000 on 1000 bytes gives 0 to 999.
            start = Long.parseLong(m.group(1));
            end = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
        }
        // A start at or past the end of the data, as from "bytes=-0", or a start after the end, as
        // in bytes=9-3, gets 416 with the total length.
        if (start >= data.length || start > end) {
            NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE,
                    NanoHTTPD.MIME_PLAINTEXT, "");
            response.addHeader("Content-Range", "bytes */" + data.length);
            return response;
        }
        // The slice is end-start+1 bytes, e.g. 500 for 500-999; Content-Range carries the
        // inclusive bounds and the total.
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.PARTIAL_CONTENT, mime,
                new ByteArrayInputStream(data, (int) start, (int) (end - start + 1)), end - start + 1);
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        return response;
    }
}
