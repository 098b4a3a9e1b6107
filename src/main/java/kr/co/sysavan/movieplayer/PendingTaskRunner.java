/*
 * Drains the helper's task queue in order, but only while the local web server is both started and
 * ready. Otherwise the tasks stay queued until a later drain, such as the one the server-ready
 * callback triggers.
 */
package kr.co.sysavan.movieplayer;

import kr.co.sysavan.movieplayer.webserver.LocalWebServer;

class PendingTaskRunner implements Runnable {

    private final MoviePlayerHelper helper;

    PendingTaskRunner(MoviePlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (LocalWebServer.getInstance().isStarted() && LocalWebServer.getInstance().isReady()) {
            while (helper.pendingTasks.isEmpty() == false) {
                ((Runnable) helper.pendingTasks.pop()).run();
            }
        }
    }
}
