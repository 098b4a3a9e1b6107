/*
 * Reads the cached version.json into patcher.versionInfo, then always requests fresh version data
 * from patcher.url. VersionDownloadCallback picks the next state from that response.
 */
package kr.co.sysavan.sspatcher;

import android.text.TextUtils;

/**
 * 로컬에 저장된 버전 정보를 읽어들이고 서버에 저장되어 있는 패치 버전 정보를 다운로드 받는 작업
 *
 */
class DownloadVersionTask implements Runnable {
    final Patcher patcher;

    DownloadVersionTask(Patcher patcher) {
        this.patcher = patcher;
    }

    public void run() {
        String fileStr = FileUtils.readString(FileUtils.getInternalFile("version.json"));
        PatchData parsedData = null;

        if (!TextUtils.isEmpty(fileStr)) {
            parsedData = patcher.parseVersionJson(fileStr);
        }
        else if (patcher.failureListener != null) {
            // An empty or missing cache calls the failure listener but does not stop the download
            // below.
            patcher.failureListener.onComplete();
        }

        // This is null when the cache is empty or fails to parse, and it stays in place until the
        // callback replaces or clears it.
        patcher.versionInfo = parsedData;

        FileDownloadTask downloader = new FileDownloadTask();
        DebugLog.logDebug("sspatcher", String.format("StateDownLoadVersion:%s", patcher.url));

        downloader.configure(patcher.url, 5000, 3000);
        downloader.setListener(new VersionDownloadCallback(this, downloader));

        downloader.execute(ExecutorHolder.getInstance(), new Long[0]);
    }
}
