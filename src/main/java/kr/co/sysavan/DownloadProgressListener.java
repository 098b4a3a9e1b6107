/*
 * Passes each patch download progress report (current of total) to SSGamePatcher's queue as a
 * DownloadProgressRunnable.
 */
package kr.co.sysavan;

import kr.co.sysavan.sspatcher.ProgressListener;

final class DownloadProgressListener implements ProgressListener {
    @Override
    public void onProgress(final int current, final int total) {
        SSGamePatcher.mQueueMessage.run(new DownloadProgressRunnable(this, current, total));
    }
}
