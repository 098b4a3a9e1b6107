/*
 * Logs a patcher_update button=ok event before sending the user to the app store through
 * Patcher.moveToAppStore.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;

class UpdateOkClickListener implements DialogInterface.OnClickListener {
    final Patcher patcher;

    UpdateOkClickListener(Patcher patcher) {
        this.patcher = patcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WebLogManager.getInstance().logEvent("patcher_update", "button", "ok");
        patcher.moveToAppStore();
    }
}
