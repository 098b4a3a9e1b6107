/*
 * Records a patcher_update event with button=cancel and leaves the dialog's dismissal to its
 * default behaviour.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;

class UpdateCancelClickListener implements DialogInterface.OnClickListener {
    final Patcher patcher;

    UpdateCancelClickListener(Patcher patcher) {
        this.patcher = patcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WebLogManager.getInstance().logEvent("patcher_update", "button", "cancel");
    }
}
