/*
 * Receives status callbacks from an SSDownloadTask for one URL and maps each to a DownloadState.
 * It records the newest received size per URL in SSGameContentProxy.sUrl2LastReceivedSize, then
 * queues a DownloadStatusRunnable carrying the state ordinal. Recording happens under the map's
 * lock before queuing, which lets the runnable drop reports overtaken by newer ones.
 */
package kr.co.sysavan;

import kr.co.sysavan.ssgamelib.SSDownloadTask;
import kr.co.sysavan.ssgamelib.SSDownloadTask.DownloadStatus;
import kr.co.sysavan.ssgamelib.SSDownloadTask.IOnDownloadTaskReceiver;

final class DownloadTaskReceiver implements IOnDownloadTaskReceiver {
    final boolean checkChecksum;
    final String url;

    DownloadTaskReceiver(final boolean checkChecksum, final String url) {
        this.checkChecksum = checkChecksum;
        this.url = url;
    }

    @Override
    public void OnDownloadTaskStatus(final SSDownloadTask ssDownloadTask, final String info, final DownloadStatus downloadStatus, final long receivedSize, final long totalSize) {
        DownloadState downloadState;
        // Statuses missing from the mapping are reported as DownloadStateNone, ordinal 0.
        if (SSGameContentProxy.sDownloadStatus2DownloadState.containsKey(downloadStatus)) {
            downloadState = (DownloadState) SSGameContentProxy.sDownloadStatus2DownloadState.get(downloadStatus);
        } else {
            downloadState = DownloadState.DownloadStateNone;
        }
        // A finished download becomes FinishedButInvalidChecksum (ordinal 6) only when checksums
        // are requested and validateCheckSum fails; otherwise ordinal 2 stands.
        if (downloadState == DownloadState.DownloadStateFinished && this.checkChecksum && !ssDownloadTask.validateCheckSum(this.checkChecksum)) {
            downloadState = DownloadState.DownloadStateFinishedButInvalidChecksum;
        }
        final int ordinal = downloadState.ordinal();
        synchronized (SSGameContentProxy.sUrl2LastReceivedSize) {
            // Done_GetfileSize clears the URL's last size, so progress that starts below a size
            // left from an earlier run is not dropped.
            if (downloadStatus == DownloadStatus.Done_GetfileSize) {
                SSGameContentProxy.sUrl2LastReceivedSize.remove(this.url);
            }
            else if (downloadStatus == DownloadStatus.DownloadingNow) {
                SSGameContentProxy.sUrl2LastReceivedSize.put(this.url, receivedSize);
            }
        }
        SSGameContentProxy.mQueueMessage.run(new DownloadStatusRunnable(this, downloadStatus, receivedSize, totalSize, ordinal));
    }
}
