/*
 * Reports to SSGameContentProxy that the download for the stored URL had already finished, passing
 * 1 of 1 bytes and state ordinal 3.
 */
package kr.co.sysavan;

final class ContentAlreadyFinishedRunnable implements Runnable {
    final String url;

    ContentAlreadyFinishedRunnable(final String url) {
        this.url = url;
    }

    @Override
    public void run() {
        SSGameContentProxy.onSSGameContentProxyDownloadState(this.url, 1L, 1L, DownloadState.DownloadStateAlreadyFinished.ordinal());
    }
}
