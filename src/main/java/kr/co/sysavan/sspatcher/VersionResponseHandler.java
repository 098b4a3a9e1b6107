/*
 * Handles the response for the latest list file. On success it parses "version" and "data" into
 * the given StatusInfo, saves that as the patcher's localPatchData, caches the raw text in the
 * file named by versionInfo.linkUrl and moves to StateDiffList. A timeout, a failed request, a
 * parse error or a missing version ends the patch with StateEnd.
 */
package kr.co.sysavan.sspatcher;

import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class VersionResponseHandler implements StatusListener {
    final DownloadListTask listTask;
    final FileDownloadTask downloadTask;
    final StatusInfo versionInfo;

    VersionResponseHandler(DownloadListTask listTask, FileDownloadTask downloadTask, StatusInfo versionInfo) {
        this.listTask = listTask;
        this.downloadTask = downloadTask;
        this.versionInfo = versionInfo;
    }

    @Override
    public void onStatus(int statusCode, Boolean isResponseOK, Boolean isTimeout) {

        // Timeouts are checked first, and a timed-out task also reports false for the response.
        if (isTimeout || !isResponseOK) {
            this.listTask.patcher.changeState(PatchState.StateEnd);
        }
        else {
            if (isResponseOK && statusCode == 200) {
                String data = this.listTask.patcher.readVersionFile(this.downloadTask.getData());

                boolean isParsed = false;

                try {
                    JSONObject jo = new JSONObject(data);
                    versionInfo.resultCode = jo.optInt("version", -1);
                    versionInfo.message = jo.optString("data", "");

                    isParsed = true;
                }
                catch (JSONException ex) {
                    DebugLog.logDebug("sspatcher", ex.toString());
                }

                if (!isParsed) {
                    Log.d("sspatcher", "Update files are not found.");
                    this.listTask.patcher.changeState(PatchState.StateEnd);
                }
                else {
                    boolean found = false;

                    // -1 is both optInt's default and a rejected value, so {"data":"x"} and
                    // {"version":-1} both end the patch, while {"version":3} is accepted.
                    if (versionInfo.resultCode != -1) {
                        found = true;
                    }

                    if (found) {
                        this.listTask.patcher.localPatchData = versionInfo;

                        // This is the same file that InitRunnable reads on the next start-up.
                        File file = FileUtils.getInternalFile(this.listTask.patcher.versionInfo.linkUrl);
                        FileUtils.writeString(file, data);

                        this.listTask.patcher.changeState(PatchState.StateDiffList);
                    }
                    else {
                        this.listTask.patcher.changeState(PatchState.StateEnd);
                    }
                }
            }
        }
    }
}
