/*
 * Delivers one progress report to SSGamePatcher. It picks the Unity or the plain callback from
 * mUnityMode as it stands when the runnable runs, not when it was queued.
 */
package kr.co.sysavan;

class DownloadProgressRunnable implements Runnable {
    final DownloadProgressListener owner;
    final int current;
    final int total;

    DownloadProgressRunnable(final DownloadProgressListener owner, final int current, final int total) {
        this.owner = owner;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        if (SSGamePatcher.mUnityMode) {
            SSGamePatcher.onUnityNotiDownloadStatus(this.current, this.total);
        } else {
            SSGamePatcher.onNotiDownloadStatus(this.current, this.total);
        }
    }
}
