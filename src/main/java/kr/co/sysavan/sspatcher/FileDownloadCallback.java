/*
 * Receives each download's outcome. On HTTP 200 it writes the bytes to the entry's local path and
 * deletes the file if its MD5 does not match the entry's url field. Every outcome, whether it
 * failed or not, advances the shared completed counter and progress, so failures still count
 * toward the total. The last outcome posts the pool shutdown and moves the patcher to StateEnd.
 */
package kr.co.sysavan.sspatcher;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

class FileDownloadCallback implements StatusListener {
    final DownloadStartRunnable parent;
    final PatchEntry item;
    final FileDownloadTask task;
    final boolean parallel;
    final ThreadPoolExecutor executor;

    FileDownloadCallback(DownloadStartRunnable parent, PatchEntry item, FileDownloadTask task, boolean parallel, ThreadPoolExecutor executor) {
        this.parent = parent;
        this.item = item;
        this.task = task;
        this.parallel = parallel;
        this.executor = executor;
    }

    @Override
    public void onStatus(int statusCode, Boolean isResponseOK, Boolean isTimeout) {
        DebugLog.logDebug("sspatcher", "Result: " + statusCode + " " + isResponseOK + " " + isTimeout + " " + String.format("download file (%s,%s,%s)", item.name, item.label, item.url));

        // Nothing is written for a non-200 status, a failed or timed-out request, or a label with
        // a ".." segment.
        if (isResponseOK && statusCode == 200 && isRelativeInside(item.label)) {
            byte[] data = task.getData();
            File file = FileUtils.getInternalFile(item.label);
            FileUtils.writeBytes(file, data);
            String checksum = FileUtils.getMd5(file);

            // Checking after the write keeps only files whose content matches, and a mismatching
            // or unreadable file is removed rather than kept as a stale copy.
            if (checksum == null || !checksum.equalsIgnoreCase(item.url)) {
                DebugLog.logDebug("sspatcher", String.format("download file but old. delete it (%s,%s,%s)", item.name, item.label, item.url));
                file.delete();
            }
        }

        parent.patcher.imageDownloader.completed++;
        parent.patcher.updateProgress(parent.patcher.imageDownloader.completed, parent.patcher.imageDownloader.pending.size());

        if (parent.patcher.progressListener != null) {
            parent.patcher.progressListener.onProgress(parent.patcher.imageDownloader.completed, parent.patcher.imageDownloader.pending.size());
        }

        if (parent.patcher.imageDownloader.completed >= parent.patcher.imageDownloader.pending.size()) {
            // The shutdown is posted to the handler so it runs after this callback returns,
            // instead of inside the task that is reporting to it.
            parent.patcher.handler.post(new ExecutorShutdownRunnable(this));
            DebugLog.logDebug("sspatcher", "download finish");
            parent.patcher.changeState(PatchState.StateEnd);
        }
    }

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
