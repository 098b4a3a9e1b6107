/*
 * Shows the update-check progress dialog, if enabled, as a spinner or a one-step bar, and then
 * moves the patcher to StateCheckAirplainMode whether or not a dialog was shown.
 */
package kr.co.sysavan.sspatcher;

import android.app.ProgressDialog;

class ShowProgressRunnable implements Runnable {
    final Patcher patcher;

    ShowProgressRunnable(Patcher patcher) {
        this.patcher = patcher;
    }

    @Override
    public void run() {
        FileDownloadTask fileTask = new FileDownloadTask();
        fileTask.getStatus();

        if (patcher.dialogEnabled) {
            if (patcher.progressType == ProgressStyle.SpinType) {
                patcher.progressDialog = new ProgressDialog(patcher.activity);
                patcher.progressDialog.setMessage(patcher.application.getString(StringResIds.sspatcher_check_update));
            }
            else if (patcher.progressType == ProgressStyle.ProgressBarType) {
                patcher.progressDialog = new ProgressDialog(patcher.activity);
                patcher.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // A max of 1 lets ListReadyRunnable mark the list step done with setProgress(1).
                patcher.progressDialog.setMax(1);
                patcher.progressDialog.setProgress(0);
                patcher.progressDialog.setMessage(patcher.application.getString(StringResIds.sspatcher_check_update));
            }

            // Touches outside the dialog do not close it.
            patcher.progressDialog.setCanceledOnTouchOutside(false);
            patcher.progressDialog.show();
        }

        patcher.changeState(PatchState.StateCheckAirplainMode);
    }
}
