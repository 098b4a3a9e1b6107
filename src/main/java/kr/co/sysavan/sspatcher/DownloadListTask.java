/*
 * Loads the patch list, using the internal-storage copy at versionInfo.linkUrl when it exists and
 * either checksum checking is off or its MD5 matches, and otherwise fetching it from
 * versionInfo.body. A usable local file fills a new StatusInfo and moves the patcher to
 * StateDiffList. Otherwise a background download is handed that same StatusInfo. Nothing happens
 * when versionInfo is null.
 */
package kr.co.sysavan.sspatcher;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로컬의 패치 리스트 파일을 확인하고, 없거나 checksum 이 맞지 않으면 서버에서 패치 리스트를 다운로드 받는 작업
 *
 */
class DownloadListTask implements Runnable {
    final Patcher patcher;

    DownloadListTask(Patcher patcher) {
        this.patcher = patcher;
    }

    public void run() {
        if (patcher.versionInfo != null) {
            String path = patcher.versionInfo.linkUrl;
            // This is the list checksum that parseVersionJson stored in imageUrl.
            String checksum = patcher.versionInfo.imageUrl.trim().toLowerCase();

            File file = FileUtils.getInternalFile(path);

            boolean fileOk = false;
            boolean dataReceived = false;

            if (file.exists()) {
                if (!patcher.verifyChecksum) {
                    fileOk = true;
                }
                else {
                    // 파일이 존재하더라도 checksum 값이 맞지 않으면 다시 다운로드 받는다.
                    String hash = FileUtils.getMd5(file);
                    // If getMd5 returns null, equalsIgnoreCase gives false, so the file counts as
                    // not OK.
                    fileOk = checksum.equalsIgnoreCase(hash);
                }
            }

            StatusInfo info = new StatusInfo(patcher);

            if (fileOk) {
                String jsonData = patcher.readVersionFile(null);
                if (!TextUtils.isEmpty(jsonData)) {
                    JSONObject rootObj;
                    try {
                        rootObj = new JSONObject(jsonData);
                        // Missing keys fall back to -1 and the empty string. A parse error leaves
                        // dataReceived false, so the download branch below is tried.
                        info.resultCode = rootObj.optInt("version", -1);

                        info.message = rootObj.optString("data", "");
                        dataReceived = true;
                    }
                    catch (JSONException e) {
                        DebugLog.logDebug("sspatcher", e.toString());
                    }
                }
            }

            // Both fields refer to one StatusInfo, so anything written to it later through either
            // field shows in both.
            patcher.patchData = info;
            patcher.localPatchData = info;

            if (fileOk && dataReceived) {
                patcher.changeState(PatchState.StateDiffList);
            }
            else if (!TextUtils.isEmpty(patcher.versionInfo.body)) {
                FileDownloadTask downloader = new FileDownloadTask();

                downloader.configure(patcher.versionInfo.body, 5000, 3000);
                // The handler receives the same info object that was just stored in patchData and
                // localPatchData.
                downloader.setListener(new VersionResponseHandler(this, downloader, info));
                downloader.execute(ExecutorHolder.getInstance(), new Long[0]);
            }
            else {
                // With no list URL to fetch, the flow still moves on, with an empty StatusInfo.
                patcher.changeState(PatchState.StateDiffList);
            }
        }
    }
}
