/*
 * Runs the movie players against Robolectric's MediaPlayer shadow. Every created player reports a
 * 3000 ms medium and is recorded in players; surfaces are created by calling a view's surface
 * callbacks by hand; and the tests wait for native notifications in the log. They cover
 * MoviePlayerProxy's path from start through load, surface creation, prepare and play, for asset
 * files and for packaged files served by LocalWebServer. They also cover pausing across an app
 * pause and resume, player errors, and the SSGameMediaPlayer player. end stops the movie player
 * after each test and requires that the web server is no longer running.
 */
package kr.co.sysavan.anicommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.sysavan.SSGameMediaPlayer;
import kr.co.sysavan.TestGame;
import kr.co.sysavan.android_npk2.NPKLoaderTest;
import kr.co.sysavan.movieplayer.webserver.LocalWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerTest {
    Activity activity;
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void start() {
        activity = TestGame.start();
        // Every data source gets a 3000 ms duration and no preparation delay, which is where the
        // 3000 in the prepare and playing notifications comes from.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Keeps every player the code creates, so a test can reach the newest one or count how
        // many were made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void end() {
        MoviePlayerProxy.endMoviePlayer();
        TestGame.idle();
        assertFalse(LocalWebServer.getInstance().isStarted());
    }

    /** A holder whose surface exists, as Android gives it once a view's surface is created. */
    static SurfaceHolder createdHolder() {
        // Overrides getSurface so the holder hands out a real Surface backed by a SurfaceTexture.
        return new ShadowSurfaceView.FakeSurfaceHolder() {
            final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
    }

    /** The surface Android would create for the view. */
    static void createSurface(android.view.SurfaceView view) {
        SurfaceHolder holder = createdHolder();
        // Iterates a copy of the callbacks, so a callback that registers or removes callbacks
        // while running cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * Moves the main looper's clock forward by ms and runs what falls due, which is how the shadow
     * player's playback advances.
     */
    static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Order matters: the player must be started and idled before the load, and the load must be
     * idled before the surface is created; the test then waits for a successful prepare at
     * position 0 with duration 3000.
     */
    void startMovie(Runnable load) {
        MoviePlayerProxy.startMoviePlayer();
        TestGame.idle();
        load.run();
        TestGame.idle();
        createSurface(MoviePlayerProxy.mVideoView.getSurfaceView());
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("nativeNotifyOnPrepareComplete(true, 0, 3000)"));
    }

    @Test
    public void anAssetMoviePlaysToItsEnd() {
        startMovie(() -> MoviePlayerProxy.loadMovie("assets/movie/intro.mp4"));
        MoviePlayerProxy.play();
        advance(600);
        boolean progress = false;
        // Within 600 ms of play, at least one playing notification with a true state and duration
        // 3000 must appear.
        for (String line : TestGame.nativeLog()) progress |= line.startsWith("nativeNotifyOnPlayingInfo(true, ") && line.endsWith(", 3000)");
        assertTrue(TestGame.nativeLog().toString(), progress);
        // 3000 ms more takes playback past the 3000 ms duration, so completion must be reported.
        advance(3000);
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("nativeNotifyOnMoviePlayerComplete()"));
    }

    @Test
    public void aPackagedMovieIsServedWithByteRanges() throws Exception {
        // A 10-byte entry in a package under the files directory; loadMovieNPK takes the
        // directory, the package name and the entry name.
        File npk = NPKLoaderTest.tar(new File(activity.getFilesDir(), "movies.npk"), "intro.mp4", "0123456789");
        startMovie(() -> MoviePlayerProxy.loadMovieNPK(activity.getFilesDir().getPath(), "movies.npk", "intro.mp4"));

        String url = LocalWebServer.getInstance().getBaseUrl() + LocalWebServer.toFileUrl(npk.getPath(), "intro.mp4");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Asking for bytes=4- of the 10-byte entry must give 206 Partial Content, the range 4-9/10
        // and the body "456789".
        conn.setRequestProperty("Range", "bytes=4-");
        assertEquals(206, conn.getResponseCode());
        assertEquals("bytes 4-9/10", conn.getHeaderField("Content-Range"));
        try (InputStream in = conn.getInputStream()) {
            assertArrayEquals("456789".getBytes(StandardCharsets.US_ASCII), in.readAllBytes());
        }
        // An entry the package lacks must answer 404.
        HttpURLConnection missing = (HttpURLConnection) new URL(LocalWebServer.getInstance().getBaseUrl()
                + LocalWebServer.toFileUrl(npk.getPath(), "none.mp4")).openConnection();
        assertEquals(404, missing.getResponseCode());
    }

    @Test
    public void aPausedMovieStaysPausedAfterTheAppResumes() {
        startMovie(() -> MoviePlayerProxy.loadMovie("movie/intro.mp4"));
        MoviePlayerProxy.play();
        advance(1000);
        MoviePlayerProxy.pause();
        TestGame.idle();
        // The movie is paused before the app pause and resume; the log is cleared so only
        // notifications after the new surface is created count, and within 600 ms they must show a
        // paused state and never a playing one.
        MoviePlayerProxy.relayOnPause();
        MoviePlayerProxy.relayOnResume();
        TestGame.idle();
        org.robolectric.shadows.ShadowLog.clear();
        createSurface(MoviePlayerProxy.mVideoView.getSurfaceView());
        advance(600);
        boolean paused = false, playing = false;
        for (String line : TestGame.nativeLog()) {
            paused |= line.startsWith("nativeNotifyOnPlayingInfo(false, ");
            playing |= line.startsWith("nativeNotifyOnPlayingInfo(true, ");
        }
        assertTrue(TestGame.nativeLog().toString(), paused);
        assertFalse(TestGame.nativeLog().toString(), playing);

        // A resume after the video's container has gone rebuilds nothing.
        MoviePlayerProxy.mPlaceHolder = new java.lang.ref.WeakReference(null);
        MoviePlayerProxy.relayOnResume();
    }

    @Test
    public void aLoadedMovieIsPreparedOnAViewWhoseSurfaceExists() {
        MoviePlayerProxy.startMoviePlayer();
        TestGame.idle();
        MoviePlayerProxy.loadMovie("movie/intro.mp4");
        TestGame.idle();
        // Here the surface already exists when the view is handed to the helper, so no
        // surfaceCreated callback is made, and preparation must still finish.
        final SurfaceHolder holder = createdHolder();
        MoviePlayerProxy.mMoviePlayerHelper.setSurfaceView(new android.view.SurfaceView(activity) {
            @Override
            public SurfaceHolder getHolder() {
                return holder;
            }
        });
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("nativeNotifyOnPrepareComplete(true, 0, 3000)"));
    }

    @Test
    public void aPlayerErrorReachesTheGame() {
        startMovie(() -> MoviePlayerProxy.loadMovie("movie/intro.mp4"));
        MediaPlayer player = players.get(players.size() - 1);
        // Raises an error on the newest player; the game must be told through
        // nativeNotifyOnMoviePlayerError().
        shadowOf(player).invokeErrorListener(1, 0);
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("nativeNotifyOnMoviePlayerError()"));
    }

    @Test
    public void theSimplePlayerReportsTheEndOfAMovie() throws Exception {
        File movie = new File(activity.getFilesDir(), "intro.mp4");
        // The file only needs to exist for the shadow player; its 16 zero bytes are never decoded.
        java.nio.file.Files.write(movie.toPath(), new byte[16]);
        SSGameMediaPlayer.initPlayer(false);
        TestGame.idle();
        android.view.SurfaceView view = ReflectionHelpers.getStaticField(SSGameMediaPlayer.class, "mSvMovie");
        createSurface(view);
        SSGameMediaPlayer.playMovie(movie.getPath(), false);
        TestGame.idle();
        MediaPlayer player = players.get(players.size() - 1);
        // The size change is delivered by hand through the player's stored listener; 3500 ms then
        // runs past the 3000 ms duration before the awaited play state.
        MediaPlayer.OnVideoSizeChangedListener sizes = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
        sizes.onVideoSizeChanged(player, 640, 480);
        advance(3500);
        assertTrue(TestGame.nativeLog().toString(), TestGame.await("onSSGameMediaPlayerPlayState(4)"));
        SSGameMediaPlayer.releasePlayer();
        TestGame.idle();
    }

    @Test
    public void aReleasedSimplePlayerStopsWaitingForItsSurface() throws Exception {
        // The file is never written, and the player is released before its view's surface exists;
        // creating the surface afterwards and advancing 200 ms must not create another player.
        File movie = new File(activity.getFilesDir(), "intro.mp4");
        SSGameMediaPlayer.initPlayer(false);
        TestGame.idle();
        android.view.SurfaceView view = ReflectionHelpers.getStaticField(SSGameMediaPlayer.class, "mSvMovie");
        SSGameMediaPlayer.playMovie(movie.getPath(), false);
        TestGame.idle();
        SSGameMediaPlayer.releasePlayer();
        TestGame.idle();
        int created = players.size();
        createSurface(view);
        advance(200);
        assertEquals(created, players.size());
    }
}
