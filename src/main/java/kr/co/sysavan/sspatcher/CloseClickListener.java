/*
 * Dialog button handler that logs the close, tells the rule it was closed and reports false to the
 * patcher's click listener when one is set.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
    final Patcher patcher;
    final PatchRule item;

    CloseClickListener(Patcher patcher, PatchRule item) {
        this.patcher = patcher;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DebugLog.logDebug("sspatcher", "close");
        item.onCloseClicked();

        if (patcher.clickListener != null) {
            patcher.clickListener.onResult(false);
        }
    }
}
