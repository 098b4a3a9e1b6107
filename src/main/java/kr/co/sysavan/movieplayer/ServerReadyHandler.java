/*
 * When the web server reports ready, calls runOrQueue with no task, so tasks queued while it was
 * starting now run.
 */
package kr.co.sysavan.movieplayer;

import kr.co.sysavan.movieplayer.webserver.WebServerCallback;

class ServerReadyHandler implements WebServerCallback {

    private final MoviePlayerHelper helper;

    ServerReadyHandler(MoviePlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServerReady() {
        helper.runOrQueue(null);
    }
}
