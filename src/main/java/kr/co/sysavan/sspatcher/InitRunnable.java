/*
 * Prepares start-up state from cached files. It loads version.json into versionInfo if that is not
 * set, then reads the local patch data from the file named by versionInfo.linkUrl. When update
 * checking is off and no version info is available, it shows a fatal dialog. Otherwise, with
 * version info present, it logs start-up, closes the progress dialog and lets checkUpdate decide
 * whether beginListener fires.
 */
package kr.co.sysavan.sspatcher;

import android.app.AlertDialog;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class InitRunnable implements Runnable {
    final Patcher patcher;

    InitRunnable(Patcher patcher) {
        this.patcher = patcher;
    }

    @Override
    public void run() {
        if (patcher.versionInfo == null) {
            File file = FileUtils.getInternalFile("version.json");
            String content = FileUtils.readString(file);

            if (!TextUtils.isEmpty(content)) {
                patcher.versionInfo = patcher.parseVersionJson(content);
            }
        }

        if (patcher.versionInfo != null && patcher.localPatchData == null) {
            // localPatchData is created before the file is read, so a missing, empty or malformed
            // file still leaves a non-null object holding whatever StatusInfo's constructor gave
            // it.
            patcher.localPatchData = new StatusInfo(patcher);
            File file = FileUtils.getInternalFile(patcher.versionInfo.linkUrl);
            String content = FileUtils.readString(file);

            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jo = new JSONObject(content);
                    // A missing "version" key yields -1 and a missing "data" key yields an empty
                    // message.
                    patcher.localPatchData.resultCode = jo.optInt("version", -1);
                    patcher.localPatchData.message = jo.optString("data", "");
                }
                catch (JSONException ex) {
                    DebugLog.logDebug("sspatcher", ex.toString());
                }
            }
        }

        if (!patcher.updateCheckEnabled &&
                (patcher.versionInfo == null ||
                (!TextUtils.isEmpty(patcher.versionInfo.body) && patcher.localPatchData == null))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(patcher.activity);
            builder.setMessage(StringResIds.sspatcher_fatal_failed_to_connect_to_server);
            builder.setTitle(StringResIds.sspatcher_fatal_dlg_title);
            // The dialog's button exits the app through RetryClickListener.
            builder.setPositiveButton(StringResIds.sspatcher_dlg_confirm, new RetryClickListener(this));
            WebLogManager.getInstance().logEvent("patcher_error", "msg", "first_connection_failed");
            builder.show();
        }
        else {
            if (patcher.versionInfo != null) {
                boolean paidUser = AppProperties.isPaidUser(patcher.application);
                WebLogManager.getInstance().logEvent("start_app", "pu", paidUser ? "y" : "n");
                WebLogManager.getInstance().sendUbidIfNeeded();
                WebLogManager.getInstance().setSendThreshold(1);

                if (patcher.progressDialog != null) {
                    try {
                        // Dismiss errors, such as the dialog's window already being gone, are
                        // logged, and the field is cleared either way.
                        patcher.progressDialog.dismiss();
                    }
                    catch (Exception ex) {
                        DebugLog.logError("sspatcher", "", ex);
                    }

                    patcher.progressDialog = null;
                }

                boolean should = true;

                // Without showDialogs, should stays true and beginListener fires directly.
                if (patcher.showDialogs) {
                    should = patcher.checkUpdate(patcher.activity);
                }

                if (patcher.beginListener != null && should) {
                    patcher.beginListener.onDismiss();
                }
            }
        }
    }
}
