/*
 * Logs a patcher_update event with button=ok and then sends the user to the app store through
 * Patcher.moveToAppStore.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final Patcher patcher;

    ConfirmClickListener(Patcher patcher) {
        this.patcher = patcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        WebLogManager.getInstance().logEvent("patcher_update", "button", "ok");
        patcher.moveToAppStore();
    }
}
