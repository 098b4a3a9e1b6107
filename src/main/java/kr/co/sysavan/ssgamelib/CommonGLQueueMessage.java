package kr.co.sysavan.ssgamelib;

/**
 * Runs a runnable on the game's GL thread; every SSGame* helper hands its native callbacks to it.
 */
public interface CommonGLQueueMessage {
    /**
     * SSGameContentProxy calls this from the main thread, so implementations get calls from
     * outside the GL thread.
     */
    void run(Runnable runnable);
}
