/*
 * Wraps one Android MediaPlayer at a time and holds playback requests until it is prepared.
 * openUrl replaces any previous player, sets the data source and starts async preparation once a
 * surface is ready. The surface may be ready first (setSurfaceView) or arrive later
 * (surfaceCreated, via DeferredPrepare). Callbacks are filtered by player identity and mostly
 * forwarded through the main-thread handler. PreparedHandler sets prepared and replays the pause,
 * seek and start requests queued in pendingActions. While playing, a 500 ms timer posts progress,
 * and a check 4 s after play skips a movie whose rendering never started.
 */
package kr.co.sysavan.movieplayer;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Timer;

public class MediaPlayerWrapper //
        implements OnBufferingUpdateListener, // 버퍼 업데이트
        OnCompletionListener, // 완료됐을때
        OnErrorListener, // 에러 발생했을때
        OnInfoListener, // 미디어의 정보 전달, 또는 플레이어의 정보를 전달하기 위한 리스너
        OnPreparedListener, // 미디어가 재생준비가 됐을때
        OnSeekCompleteListener, // 탐색이 완료되었을때
        OnVideoSizeChangedListener, // 받아볼 수 있는 영상의 사이즈가 변했을때
        SurfaceHolder.Callback // surface는 생성시에 지정한 Surfaceview의 surfaceholder를 return
{

    /**
     * Shared by all instances; bound to the main looper and used to move callbacks and timer ticks
     * onto the main thread.
     */
    static Handler mainHandler = null;

    /**
     * Replaced on each openUrl; callbacks and posted runnables compare against it to discard
     * events from a released player.
     */
    volatile MediaPlayer player = null; // 플레이 가능한 api모듈이 관리되는 클래스
    /**
     * Recreated with each player and set to null on release; its playerId is the player's hash
     * code.
     */
    PlaybackState state;
    private SurfaceView surfaceView = null;
    private volatile boolean surfaceReady = false; // 서피스 준비가 됬는가
    /**
     * Blocks a second prepareAsync on the same player; only releasePlayer resets it.
     */
    private volatile boolean preparing = false; // 준비중인가
    /**
     * Set only by PreparedHandler; while false, pause, play and seekTo are queued instead of run.
     */
    volatile boolean prepared = false; // 준비가 됬는가
    volatile boolean renderStarted = false; // 렌더링이 시작됬는가

    /**
     * Run in order and cleared by PreparedHandler; also cleared on release, so requests never
     * carry over to the next URL.
     */
    ArrayList pendingActions = new ArrayList(); // 준비 전에 요청된 동작들
    MediaPlayerListener listener = null;
    /**
     * Replaced by a new Timer on each play; cancelled and set to null on pause and on release.
     */
    private Timer progressTimer = new Timer(); // 진행 상태 알림 타이머

    /**
     * 비디오의 재생, 일시정지 등등을 결정해 주는 클래스
     */
    public MediaPlayerWrapper() {
        // Only the first wrapper creates the handler; later wrappers reuse it.
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 미디어 재생 클래스를 업데이트
     */
    final void updateState() {
        // With no state or no player, such as after release, there is nothing to read.
        if (state == null || player == null)
            return;

        state.position = player.getCurrentPosition();
        state.duration = player.getDuration();

        // isPlaying throws in an invalid player state; playing then keeps its last value.
        try {
            state.playing = player.isPlaying();
        } catch (Exception e) {
            Log.e("SSMoviePlayer", "", e);
        }
    }

    final void notifyProgress() {
        // State is refreshed before the report so the listener sees the current position and
        // duration.
        updateState();
        if (listener == null || state == null)
            return;
        listener.onProgress(this, state);
    }

    /**
     * 플레이 리스너를 초기화
     */
    private void releasePlayer() {
        // Progress ticks stop first, so no timer posts notifyProgress for a player being torn
        // down.
        if (progressTimer != null)
            progressTimer.cancel();
        progressTimer = null;

        if (player != null) {
            Log.i("SSMoviePlayer", String.format("removeMediaPlayer() hash: %d", player.hashCode()));

            player.setVolume(0, 0);
            player.stop();
            player.release();

            // Listeners are cleared after release; any runnable already posted is filtered later
            // by the player identity check.
            player.setOnBufferingUpdateListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            player.setOnPreparedListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnVideoSizeChangedListener(null);
            player = null;
        }

        // State, queued actions and all three flags reset, so the next player starts unprepared
        // with an empty queue.
        state = null;
        pendingActions.clear();

        preparing = false;
        prepared = false;
        renderStarted = false;
    }

    /**
     * Builds a fresh player after releasing the old one, registers this wrapper for every
     * callback, and returns the hash code used as playerId.
     */
    private int createMediaPlayer() {
        releasePlayer();

        player = new MediaPlayer();
        state = new PlaybackState();
        // The hash ties callbacks to the item that opened the player; LoadMovieTask stores it in
        // PlaylistItem.playerId.
        state.playerId = player.hashCode();
        Log.i("SSMoviePlayer", String.format("createMediaPlayer hash : %d", player.hashCode()));
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnPreparedListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnVideoSizeChangedListener(this);

        return state.playerId;
    }

    /**
     * Called from openUrl and from DeferredPrepare, so whichever of data source or surface comes
     * second triggers preparation.
     */
    final void prepareIfReady() {
        // preparing stays true until release, so a surface recreated later does not prepare the
        // same player again.
        if (player == null || !surfaceReady || preparing)
            return;
        // surface준비 완료 -> preparing true
        preparing = true;
        player.setDisplay(surfaceView.getHolder());
        // Returns at once; onPrepared follows when preparation finishes.
        player.prepareAsync();
    }

    /**
     * Returns the new playerId, or 0 if setting the data source or preparing throws; the new
     * player stays in place either way.
     */
    public int openUrl(String url) {
        int result = createMediaPlayer();
        try {
            player.setDataSource(url);
            prepareIfReady();
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    public PlaybackState getState() {
        return state;
    }

    /**
     * Before preparation the target is queued as a DeferredSeek; afterwards a throwing seek is
     * only logged.
     */
    public void seekTo(int msec) {
        if (this.prepared == false)
            pendingActions.add(new DeferredSeek(this, msec));
        else {
            if (player != null) {
                try {
                    player.seekTo(msec);
                } catch (Exception e) {
                    Log.e("SSMoviePlayer", "", e);
                }
            }
        }
    }

    /**
     * Detaches from the old view's holder before attaching the new one, so the old surface's
     * callbacks stop.
     */
    public void setSurfaceView(SurfaceView v) {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
            surfaceView = null;
        }

        surfaceView = v;

        if (surfaceView != null) {
            SurfaceHolder h = surfaceView.getHolder();
            h.addCallback(this);
            // Before Honeycomb, a surface fed by MediaPlayer needs the push-buffers type.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                h.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            Surface s = h.getSurface();
            // A surface that already exists is taken as ready, and prepared as surfaceCreated would,
            // since surfaceCreated may not fire again.
            surfaceReady = (s != null && s.isValid());
            // Posting rather than calling runs the prepare on the main thread after this method
            // returns.
            if (surfaceReady)
                mainHandler.post(new DeferredPrepare(this));
        }
    }

    /*
     * 미디어 플레이어 리스너 설정(MediaPlayerListener)
     */
    public void setListener(MediaPlayerListener l) {
        listener = l;
    }

    public void release() {
        releasePlayer();
    }

    /**
     * Queued as a DeferredPause before preparation. Afterwards it pauses only a player that is
     * playing, stops the progress ticks, and reports progress even when nothing changed.
     */
    public void pause() {
        if (this.prepared == false)
            pendingActions.add(new DeferredPause(this));
        else {
            if (player != null && player.isPlaying()) {
                try {
                    player.pause();
                } catch (Exception e) {
                    Log.e("SSMoviePlayer", "", e);
                }

                // The timer is dropped only when a pause actually happened.
                if (progressTimer != null)
                    progressTimer.cancel();
                progressTimer = null;
            }

            notifyProgress();
        }
    }

    /**
     * Queued as a DeferredStart before preparation. Afterwards it starts an idle player, reports
     * progress, restarts the 500 ms progress timer and schedules a skip check 4 s later.
     */
    public void play() {
        if (this.prepared == false)
            pendingActions.add(new DeferredStart(this));
        else {
            if (player != null && player.isPlaying() == false) {
                try {
                    player.start();
                } catch (Exception e) {
                    Log.e("SSMoviePlayer", "", e);
                }
            }

            notifyProgress();

            // A cancelled Timer cannot schedule new tasks, so a new one is made each time.
            if (progressTimer != null)
                progressTimer.cancel();
            progressTimer = new Timer();
            progressTimer.schedule(new ProgressTimerTask(this), 500L, 500L);

            // Capturing this player lets SkipBugChecker ignore the check if another player has
            // been opened within the 4 s.
            MediaPlayer curPlayer = player;
            mainHandler.postDelayed(new SkipBugChecker(this, curPlayer), 4000L);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the player if the wrapper is collected without release being called.
        super.finalize();
        this.releasePlayer();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) { // 버퍼 업데이트
        if (mp != this.player)
            return;
    }

    @Override
    public void onCompletion(MediaPlayer mp) { // 완료
        Log.i("SSMoviePlayer", String.format("onCompletion() hash: %d", mp.hashCode()));

        // Completion from a replaced player is ignored; SkipBugChecker also calls this directly to
        // end a stalled movie.
        if (mp != this.player)
            return;

        this.updateState();
        if (listener != null)
            listener.onCompletion(this, state);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("SSMoviePlayer", String.format("onError(%d,%d)", what, extra));

        // Returning true, even for a stale player, marks the error handled, so MediaPlayer does
        // not follow it with onCompletion.
        if (mp != this.player)
            return true;

        // Errors with what -38 are only logged and never reach the listener.
        if (what != -38 &&
                listener != null) {
            // ErrorNotifier checks the player again, because it may have changed before the post
            // runs.
            mainHandler.post(new ErrorNotifier(this, mp, what, extra));
        }

        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i("SSMoviePlayer", String.format("onInfo(%d,%d)", what, extra));
        if (Build.MODEL.startsWith("LG") && what == 1 && extra == 9210) // LG 전용버그
            mainHandler.post(new LgBugWorkaround(this));

        // Marks that the first frame rendered; SkipBugChecker reads this flag.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                && mp == this.player) {
            renderStarted = true;
        }

        // False leaves the info unhandled.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) { // 미디어가 준비 됐을 때
        Log.i("SSMoviePlayer", String.format("onPrepared()"));

        // Preparation of a replaced player is dropped here and checked again in PreparedHandler.
        if (mp != this.player)
            return;

        // PreparedHandler에서 prepared true 설정
        mainHandler.post(new PreparedHandler(this, mp));
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.i("SSMoviePlayer", String.format("onSeekComplete " + mp.hashCode() + " " + mp.getCurrentPosition()));
        // Reports progress after a seek, so listeners see the new position from the main thread.
        mainHandler.post(new SeekCompleteNotifier(this));
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.d("SSMoviePlayer", String.format("onVideoSizeChanged(%d,%d)", width, height));

        if (mp != this.player)
            return;

        if (listener != null) {
            listener.onVideoSizeChanged(this, state, width, height);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("SSMoviePlayer", String.format("surfaceChanged(%d,%d,%d)", format, width, height));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { // surface를 생성했을때
        Log.i("SSMoviePlayer", "surfaceCreated()");
        Surface surface = holder.getSurface();
        if (surface == null) {
            Log.e("SSMoviePlayer", "surfaceCreated() - holder.getSurface() returned null.");
            return;
        }

        // Before Ice Cream Sandwich the validity check is skipped and the surface is accepted
        // anyway.
        boolean bypassCheck = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        boolean invalid = surface.isValid() == false;
        Log.i("SSMoviePlayer", "surfaceCreated() - invalidSurface = " + invalid);
        // An invalid surface leaves surfaceReady false, so preparation waits for a later
        // surfaceCreated or setSurfaceView.
        if (invalid && bypassCheck == false)
            return;

        surfaceReady = true;
        mainHandler.post(new DeferredPrepare(this));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) { //  surface를 없앴을때
        Log.i("SSMoviePlayer", "surfaceDestoryed()");
        // Clearing the flag stops later preparation, but a player that is already preparing keeps
        // the display it was given.
        surfaceReady = false;
    }

}
