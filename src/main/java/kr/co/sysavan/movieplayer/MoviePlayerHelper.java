/*
 * Drives one MediaPlayerWrapper through a playlist item served by a local web server. Calls such
 * as load, start, seek and pause become tasks that runOrQueue appends to pendingTasks.
 * PendingTaskRunner drains these on the main thread, but only once the server is started and
 * ready, and ServerReadyHandler triggers a drain when it becomes ready. Wrapper callbacks reach
 * the MovieListener only when the player's id matches the current item's playerId. resumePosition
 * and autoStart carry the position and any start request across stop, reload and reset.
 */
package kr.co.sysavan.movieplayer;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import java.util.LinkedList;

import kr.co.sysavan.movieplayer.webserver.LocalWebServer;
import kr.co.sysavan.sspatcher.SingleThreadExecutor;

public class MoviePlayerHelper implements MediaPlayerListener {

    /**
     * Background executor on which LoadMovieTask runs thumbnail downloads.
     */
    static final SingleThreadExecutor executor = new SingleThreadExecutor("SSMoviePlayer");
    static final boolean isHoneycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Updated by each onProgress while prepared and by stop; a reset load sets it to 0.
     */
    protected int resumePosition = 0; // 저장된 재생 Position
    /**
     * Cleared by StartTask, set back to true on reset loads, and set by stop to whether playback
     * was paused; when false, a load starts playback itself.
     */
    boolean autoStart = true;
    MediaPlayerWrapper player = new MediaPlayerWrapper();
    /**
     * FIFO of tasks waiting for the web server; filled under this object's lock and drained on the
     * main thread.
     */
    LinkedList pendingTasks = new LinkedList();
    /**
     * Cleared by stop, so the next load reopens the same URL instead of treating it as prepared.
     */
    String currentUrl = "";
    MovieListener listener = null;
    protected Context context = null;
    /**
     * Set by load; thumbnail results and player callbacks for any other item are dropped.
     */
    PlaylistItem currentItem = null;

    /**
     * Keeps the application context rather than the one passed in, and starts the web server if it
     * is not running.
     */
    public MoviePlayerHelper(Context context) {
        player.setListener(this);
        this.context = context.getApplicationContext();
        ensureWebServer();
    }

    /**
     * start selects the reset path: true releases the player and restarts from 0, false opens at
     * position. Nothing happens until an item has been loaded.
     */
    void loadMovie(boolean start, int position) {// 동영상 재생 메소드
        Log.i("ssmovieplayerhelper", "loadMovie - " + start);

        if (currentItem == null)
            return;

        runOrQueue(new LoadMovieTask(this, start, currentItem, position));
    }

    public synchronized void start() {
        runOrQueue(new StartTask(this));
    }

    public synchronized void seek(int msec) {
        runOrQueue(new SeekTask(this, msec));
    }

    public synchronized void setSurfaceView(SurfaceView view) {
        player.setSurfaceView(view);
    }

    protected synchronized void runOrQueue(Runnable task) {

        // A null task only triggers a drain, as ServerReadyHandler does once the server is ready.
        if (null != task)
            pendingTasks.addLast(task);

        Runnable r = new PendingTaskRunner(this);
        // On the main thread the queue drains at once; from other threads the drain is posted, so
        // queued tasks run on the main thread either way.
        if (Looper.getMainLooper().equals(Looper.myLooper()))
            r.run();
        else
            mainHandler.post(r);
    }

    @Override
    public void onPrepared(MediaPlayerWrapper owner, PlaybackState state) {
        // needStart is true only for a fresh start from 0 with no explicit start request.
        if (listener != null && currentItem != null && state.playerId == currentItem.playerId)
            listener.onPrepared(this, currentItem, state, this.resumePosition == 0 && autoStart);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayerWrapper owner, PlaybackState state, int width,
                                   int height) {
        if (listener != null && currentItem != null && state.playerId == currentItem.playerId)
            listener.onVideoSizeChanged(this, currentItem, width, height);
    }

    public synchronized void load(PlaylistItem item, int position) {
        currentItem = item;
        // Position 0 takes the reset path: load(item, 0) releases the player, fetches any
        // thumbnail, then loads at 0, while load(item, 12000) opens directly and seeks to 12000
        // ms.
        loadMovie(position == 0, position);
    }

    public synchronized void setListener(MovieListener l) {
        listener = l;
    }

    public synchronized void pause() {
        runOrQueue(new PauseTask(this));
    }

    @Override
    public void onCompletion(MediaPlayerWrapper owner, PlaybackState state) {
        if (listener != null && currentItem != null && state.playerId == currentItem.playerId)
            listener.onCompletion(this, currentItem, state);
    }

    @Override
    public void onError(MediaPlayerWrapper owner, PlaybackState state, int what, int extra) {
        if (listener != null && currentItem != null && state.playerId == currentItem.playerId)
            listener.onError(this, currentItem, state, what, extra);
    }

    protected synchronized void ensureWebServer() {
        if (!LocalWebServer.getInstance().isStarted()) {
            Log.i("ssmovieplayerhelper", "WebServer start ");
            LocalWebServer.getInstance().start(context, LocalWebServer.DEFAULT_PORT, new ServerReadyHandler(this));
        }
    }

    @Override
    public void onProgress(MediaPlayerWrapper owner, PlaybackState state) {
        if (listener == null || currentItem == null || state.playerId != currentItem.playerId)
            return;

        // Position is saved only once prepared, so positions read before preparation do not
        // overwrite the resume point.
        if (player.isPrepared()) {
            resumePosition = state.position;
        }

        listener.onProgress(this, currentItem, state);
    }

    /**
     * Restarts the server if stop shut it down; ReloadTask then resumes from the saved position,
     * or takes the reset path when that position is 0.
     */
    public synchronized void reload() {
        ensureWebServer();
        runOrQueue(new ReloadTask(this));
    }

    public synchronized void stop() {
        // Saves the position and sets autoStart to true if playback was paused and false if it was
        // playing, so a reload keeps playing only if it was playing. Releasing also drops the
        // wrapper's queued actions.
        boolean auto = false;
        PlaybackState s = player.getState();
        if (s != null) {
            resumePosition = s.position;
            auto = s.playing == false;
        }
        player.pause();
        autoStart = auto;
        player.release();
        currentUrl = "";

        LocalWebServer.getInstance().stop();
    }

    /*
     * 현재 플레이 리스너, 웹서버 지우는 기능.
     */
    public void release() {
        // Leaves player null; PauseTask, SeekTask and StartTask then do nothing, but LoadMovieTask
        // dereferences it, so no load may follow release.
        player.pause();
        player.release();
        LocalWebServer.getInstance().stop();
        setListener((MovieListener) null);
        setSurfaceView((SurfaceView) null);
        player = null;
    }
}
