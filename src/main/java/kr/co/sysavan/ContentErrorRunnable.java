/*
 * Reports a download error for the stored URL to SSGameContentProxy, with received and total both
 * 1 and state ordinal 5.
 */
package kr.co.sysavan;

final class ContentErrorRunnable implements Runnable {
    final String url;

    ContentErrorRunnable(final String url) {
        this.url = url;
    }

    @Override
    public void run() {
        SSGameContentProxy.onSSGameContentProxyDownloadState(this.url, 1L, 1L, DownloadState.DownloadStateError.ordinal());
    }
}
