/*
 * Treats a cancelled dialog, such as one closed by the back key, like the close button: it logs
 * the cancel, records the close on the rule and reports false.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final Patcher patcher;
    final PatchRule item;

    DialogCancelListener(Patcher patcher, PatchRule item) {
        this.patcher = patcher;
        this.item = item;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DebugLog.logDebug("sspatcher", "cancel");
        item.onCloseClicked();

        if (patcher.clickListener != null) {
            patcher.clickListener.onResult(false);
        }
    }
}
