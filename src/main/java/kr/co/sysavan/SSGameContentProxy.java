/*
 * Each public call posts its work to the main looper, so starting, registering and cancelling
 * tasks all happen on the main thread. startDownload builds an SSDownloadTask rooted in the files
 * dir, records it by url in sUrl2Task and runs it on the shared executor. cancelDownload removes
 * and cancels the task by the same url. Outcomes reach the game through mQueueMessage, so it and
 * mApp must be set before any download call.
 */
package kr.co.sysavan;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.ssgamelib.SSDownloadTask;
import kr.co.sysavan.ssgamelib.SSDownloadTask.DownloadStatus;
import kr.co.sysavan.sspatcher.ExecutorHolder;
import kr.co.sysavan.sspatcher.FileUtils;

/**
 * Downloads the game's content files into the files dir, resuming partial files and checking their
 * MD5, and reports each state to the game.
 */
public class SSGameContentProxy {
    static Application mApp = null;
    static CommonGLQueueMessage mQueueMessage = null;
    static final Map sUrl2LastReceivedSize = new HashMap();
    /**
     * Translates an SSDownloadTask status into the state code the game is told; statuses not put
     * here have no entry.
     */
    static final Map sDownloadStatus2DownloadState = new HashMap();
    /**
     * Running tasks keyed by url, so cancelDownload can find them; a second start for the same url
     * replaces the earlier entry.
     */
    static final Map sUrl2Task = new HashMap();
    static final Handler mHandler = new Handler(Looper.getMainLooper());

    static {
        // Both the size-fetch step and an ongoing transfer map to downloading, so the game sees
        // one state until the end.
        sDownloadStatus2DownloadState.put(DownloadStatus.Done_GetfileSize, DownloadState.DownloadStateDownloading);
        sDownloadStatus2DownloadState.put(DownloadStatus.DownloadingNow, DownloadState.DownloadStateDownloading);
        sDownloadStatus2DownloadState.put(DownloadStatus.Done, DownloadState.DownloadStateFinished);
        sDownloadStatus2DownloadState.put(DownloadStatus.Canceled, DownloadState.DownloadStateCanceled);
    }

    public static void setApplication(Application app) {
        mApp = app;
    }

    public static void setQueueMessage(CommonGLQueueMessage queueMessage) {
        mQueueMessage = queueMessage;
    }

    /**
     * Bytes usable on the volume that holds the files dir, as FileUtils reports it.
     */
    public static long getFreeSpace() {
        return FileUtils.getUsableSpace(mApp.getFilesDir());
    }

    /**
     * Downloads url into subPath under the files dir. A file already there whose MD5 matches is
     * reported as already finished.
     */
    public static void startDownload(final String url, final String subPath, final String md5, final boolean checkChecksum) {
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    SSDownloadTask task = new SSDownloadTask(url, url, subPath, md5);
                    task.setRootPath(mApp.getFilesDir().getAbsolutePath());
                    // The network is skipped only when an expected MD5 is given and the existing
                    // file passes the task's check; with a null or empty md5 the file is
                    // downloaded.
                    if (md5 != null && md5.length() > 0 && task.checkValidFile()) {
                        mQueueMessage.run(new ContentAlreadyFinishedRunnable(url));
                        return;
                    }
                    // Creates the missing directories of subPath so the task has somewhere to
                    // write.
                    new File(mApp.getFilesDir(), subPath).getParentFile().mkdirs();
                    task.setDownloadTaskReceiver(new DownloadTaskReceiver(checkChecksum, url));
                    // Registered before execute, so a cancel posted after this start finds the
                    // task.
                    sUrl2Task.put(url, task);
                    task.execute(ExecutorHolder.getInstance(), new Long[0]);
                } catch (Exception e) {
                    Log.e("SSGameContentProxy", "", e);
                    mQueueMessage.run(new ContentErrorRunnable(url));
                }
            }
        });
    }

    public static void cancelDownload(final String url) {
        mHandler.post(new Runnable() {
            public void run() {
                // Removing first means a second cancel for the same url does nothing; an unknown
                // url is ignored.
                SSDownloadTask task = (SSDownloadTask) sUrl2Task.remove(url);
                if (task != null) {
                    task.cancel(true);
                }
            }
        });
    }

    public static native void onSSGameContentProxyDownloadState(String url, long received, long total, int state);
}
