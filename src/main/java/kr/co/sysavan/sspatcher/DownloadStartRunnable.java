/*
 * Syncs the download list by deleting queued removals, skipping entries whose local file already
 * matches the expected MD5, and starting a FileDownloadTask for each other entry. This loop and
 * the task callbacks share the patcher's completed counter, and whichever one brings it up to the
 * pending count moves the patcher to StateEnd.
 */
package kr.co.sysavan.sspatcher;

import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.ThreadPoolExecutor;

class DownloadStartRunnable implements Runnable {
    final Patcher patcher;

    DownloadStartRunnable(Patcher patcher) {
        this.patcher = patcher;
    }

    @Override
    public void run() {
        DebugLog.logDebug("sspatcher", String.format("download list cnt(%d)", patcher.imageDownloader.pending.size()));

        for (String path : patcher.imageDownloader.toRemove) {
            if (!isRelativeInside(path)) {
                continue;
            }
            DebugLog.logDebug("sspatcher", String.format("remove file(%s)", path));
            FileUtils.getInternalFile(path).delete();
        }

        patcher.updateProgress(0, patcher.imageDownloader.pending.size());

        if (patcher.progressListener != null) {
            patcher.progressListener.onProgress(0, patcher.imageDownloader.pending.size());
        }

        // A fresh WorkerThreadPool is used only with progress enabled on API 14 or later;
        // otherwise the shared ExecutorHolder instance runs the tasks, and FileDownloadCallback
        // never shuts that one down.
        boolean usePool = patcher.progressEnabled && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        ThreadPoolExecutor executor = null;

        if (usePool) {
            executor = new WorkerThreadPool();
        }
        else {
            executor = ExecutorHolder.getInstance();
        }

        for (PatchEntry item : patcher.imageDownloader.pending) {
            Boolean downloadNeed = true;
            // The local file's MD5 is compared case-insensitively with the entry's url field; a
            // null or empty checksum means the entry is downloaded.
            String checksum = FileUtils.getMd5(FileUtils.getInternalFile(item.label));

            if (!TextUtils.isEmpty(checksum)) {
                if (checksum.toLowerCase().equals(item.url.toLowerCase())) {
                    DebugLog.logDebug("sspatcher", String.format("already downloaded(%s,%s,%s)", item.name, item.label, item.url));
                    patcher.imageDownloader.completed++;
                    patcher.updateProgress(patcher.imageDownloader.completed, patcher.imageDownloader.pending.size());

                    if (patcher.progressListener != null) {
                        patcher.progressListener.onProgress(patcher.imageDownloader.completed, patcher.imageDownloader.pending.size());
                    }

                    downloadNeed = false;
                }
                else {
                    if (item.enabled && isRelativeInside(item.label)) {
                        DebugLog.logDebug("sspatcher", String.format("old file. delete(%s,%s,%s)", item.name, item.label, item.url));
                        FileUtils.getInternalFile(item.label).delete();
                    }
                }
            }

            if (downloadNeed) {
                FileDownloadTask fileTask = new FileDownloadTask();
                // The name field is the address fetched, with a 5000 ms connect timeout and a 3000
                // ms read timeout.
                fileTask.configure(item.name, 5000, 3000);
                fileTask.setListener(new FileDownloadCallback(this, item, fileTask, usePool, executor));
                fileTask.execute(executor, new Long[0]);
            }
        }

        // Needed when no task was started, for example an empty list (0 >= 0) or every file
        // already matching, because then no callback ever reaches StateEnd.
        if (patcher.imageDownloader.completed >= patcher.imageDownloader.pending.size()) {
            DebugLog.logDebug("sspatcher", "download finish");
            patcher.changeState(PatchState.StateEnd);
        }
    }

    /**
     * Returns false for null or for any ".." segment split on / or \; "img/a.png" passes and
     * "img/../a.png" fails.
     */
    private static boolean isRelativeInside(String path) {
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }
}
