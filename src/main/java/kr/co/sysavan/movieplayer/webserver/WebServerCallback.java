package kr.co.sysavan.movieplayer.webserver;

/**
 * Told once the local web server is listening.
 */
public interface WebServerCallback {
    /**
     * Called on the thread that called start, only when listening succeeded.
     */
    void onServerReady();
}
