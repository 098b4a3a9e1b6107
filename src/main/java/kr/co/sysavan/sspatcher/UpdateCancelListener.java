/*
 * Logs the same patcher_update button=cancel event when the dialog is cancelled, so a cancel and a
 * cancel-button press look the same in the log.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final Patcher patcher;

    UpdateCancelListener(Patcher patcher) {
        this.patcher = patcher;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        WebLogManager.getInstance().logEvent("patcher_update", "button", "cancel");
    }
}
