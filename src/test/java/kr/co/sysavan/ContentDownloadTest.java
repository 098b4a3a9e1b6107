/*
 * Exercises the content download path of SSGameContentProxy under Robolectric. Each test serves a
 * 5000-byte body, from the StandInServer or from a local HttpServer, and starts a download into
 * the app's files folder. It then checks the state lines the proxy writes to TestGame's native log
 * and the bytes left on disk. Setup deletes the target file first, so a test only sees a partial
 * file when it writes one itself.
 */
package kr.co.sysavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kr.co.sysavan.sspatcher.ExecutorHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContentDownloadTest {
    static final String URL = "http://files.vendor.example/content/a.bin";

    StandInServer server;
    Activity activity;
    byte[] content = new byte[5000];
    String md5;
    File target;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        server.clear();
        activity = TestGame.start();
        // The fill (byte) (i * 7) wraps, so index 37 gives 259 and stores 3. Because the bytes are
        // not uniform, a resume that writes at the wrong offset fails the byte-for-byte
        // comparison.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        server.put(URL, content);
        // The %032x format keeps leading zero digits that BigInteger would drop, so the checksum
        // is always 32 lower-case hex characters.
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        target = new File(activity.getFilesDir(), "content/a.bin");
        // The delete result is ignored. When no file exists the download still starts from byte 0,
        // as the first report of 0 bytes expects.
        target.delete();
    }

    @Test
    public void contentIsDownloadedCheckedAndThenAlreadyThere() throws Exception {
        SSGameContentProxy.startDownload(URL, "content/a.bin", md5, true);
        // Passing the whole native log as the message shows every reported state if the awaited
        // final line (5000 of 5000, state 2) never appears.
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onSSGameContentProxyDownloadState(" + URL + ", 5000, 5000, 2)"));
        assertEquals("onSSGameContentProxyDownloadState(" + URL + ", 0, 5000, 1)", TestGame.nativeLog().get(0));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        // The second request uses the same path and checksum while the finished file is on disk.
        // It is expected to answer with 1 of 1 and state 3 rather than with byte counts.
        SSGameContentProxy.startDownload(URL, "content/a.bin", md5, true);
        assertTrue(TestGame.await("onSSGameContentProxyDownloadState(" + URL + ", 1, 1, 3)"));
        assertTrue(SSGameContentProxy.getFreeSpace() > 0);
    }

    @Test
    public void aPartialFileIsResumed() throws Exception {
        target.getParentFile().mkdirs();
        // Seeding the first 1000 bytes is why the first report is expected to start at 1000 rather
        // than 0.
        Files.write(target.toPath(), Arrays.copyOf(content, 1000));
        SSGameContentProxy.startDownload(URL, "content/a.bin", md5, true);
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onSSGameContentProxyDownloadState(" + URL + ", 5000, 5000, 2)"));
        assertEquals("onSSGameContentProxyDownloadState(" + URL + ", 1000, 5000, 1)", TestGame.nativeLog().get(0));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aServerThatIgnoresTheRangeAndSendsNoLengthStillGivesTheFile() throws Exception {
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), Arrays.copyOf(content, 1000));
        // Port 0 lets the system choose a free port. A response length of 0 makes HttpServer send
        // a body of unknown length. The handler never looks at a Range header and always sends all
        // 5000 bytes, so the proxy must replace the 1000 seeded bytes rather than append to them.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        plain.start();
        String url = "http://files.vendor.example:" + plain.getAddress().getPort() + "/a.bin";
        try {
            SSGameContentProxy.startDownload(url, "content/a.bin", md5, true);
            assertTrue(TestGame.nativeLog().toString(), TestGame.await("onSSGameContentProxyDownloadState(" + url + ", 5000, 5000, 2)"));
            assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            plain.stop(0);
        }
    }

    @Test
    public void aWrongChecksumRemovesTheFile() {
        // This checksum cannot match the served body. The transfer still reports 5000 of 5000, but
        // with state 6, and the file must not remain.
        SSGameContentProxy.startDownload(URL, "content/a.bin", "0123456789abcdef0123456789abcdef", true);
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onSSGameContentProxyDownloadState(" + URL + ", 5000, 5000, 6)"));
        assertFalse(target.exists());
    }

    @Test
    public void aCancelledDownloadIsReported() throws Exception {
        // 8 << 20 is 8 MiB of zeros, a body large enough that the cancel call can reach the
        // download before it ends.
        server.put(URL, new byte[8 << 20]);
        SSGameContentProxy.startDownload(URL, "content/a.bin", md5, true);
        SSGameContentProxy.cancelDownload(URL);
        TestGame.idle();
        boolean cancelled = false;
        // The log is polled for up to 500 idle rounds. Only the URL prefix and the ", 4)" suffix
        // are matched, because the byte counts depend on how far the transfer got.
        for (int i = 0; i < 500 && !cancelled; i++) {
            TestGame.idle();
            for (String line : TestGame.nativeLog()) cancelled |= line.startsWith("onSSGameContentProxyDownloadState(" + URL) && line.endsWith(", 4)");
        }
        assertTrue(TestGame.nativeLog().toString(), cancelled);
        // The worker finishes the cancelled task before the next download can run.
        ExecutorHolder.getInstance().submit(() -> { }).get(60, TimeUnit.SECONDS);
    }
}
