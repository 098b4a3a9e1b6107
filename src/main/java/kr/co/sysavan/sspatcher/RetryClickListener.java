/*
 * Button handler for the fatal start-up dialog built in InitRunnable; pressing it exits the app
 * through the patcher.
 */
package kr.co.sysavan.sspatcher;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final InitRunnable parent;

    RetryClickListener(InitRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.patcher.exitApp(parent.patcher.activity);
    }
}
