/*
 * Delivers one content download report to SSGameContentProxy and drops progress reports that are
 * already stale. DownloadTaskReceiver records the newest received size per URL before it queues a
 * report, so a report queued earlier with a smaller size is skipped when it runs.
 */
package kr.co.sysavan;

import kr.co.sysavan.ssgamelib.SSDownloadTask.DownloadStatus;

class DownloadStatusRunnable implements Runnable {
    final DownloadTaskReceiver owner;
    final DownloadStatus status;
    final long receivedSize;
    final long totalSize;
    final int state;

    DownloadStatusRunnable(final DownloadTaskReceiver owner, final DownloadStatus status, final long receivedSize, final long totalSize, final int state) {
        this.owner = owner;
        this.status = status;
        this.receivedSize = receivedSize;
        this.totalSize = totalSize;
        this.state = state;
    }

    @Override
    public void run() {
        if (this.status == DownloadStatus.DownloadingNow) {
            synchronized (SSGameContentProxy.sUrl2LastReceivedSize) {
                // skip progress reports older than the last one recorded
                final Long lastSize = (Long) SSGameContentProxy.sUrl2LastReceivedSize.get(this.owner.url);
                // Example: with reports of 100 and then 200 bytes, the map holds 200, so the 100
                // report is dropped and the 200 report passes because it is not smaller. When the
                // URL has no entry, every report passes.
                if (lastSize != null && this.receivedSize < lastSize) {
                    return;
                }
            }
        }
        else if (this.status == DownloadStatus.Done || this.status == DownloadStatus.Canceled) {
            synchronized (SSGameContentProxy.sUrl2LastReceivedSize) {
                SSGameContentProxy.sUrl2LastReceivedSize.remove(this.owner.url);
            }
        }
        SSGameContentProxy.onSSGameContentProxyDownloadState(this.owner.url, this.receivedSize, this.totalSize, this.state);
    }
}
