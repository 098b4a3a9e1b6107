/*
 * Exits the app through Patcher.exitApp for the stored activity whenever the dialog it is attached
 * to is dismissed, whatever the cause of the dismissal.
 */
package kr.co.sysavan.sspatcher;

import android.app.Activity;
import android.content.DialogInterface;

class ActivityDismissListener implements DialogInterface.OnDismissListener {
    final Patcher patcher;
    final Activity activity;

    ActivityDismissListener(Patcher patcher, Activity activity) {
        this.patcher = patcher;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        patcher.exitApp(activity);
    }
}
