package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxHandler: shows the engine's message box on the main
 * thread.
 */
class Cocos2dxHandler extends Handler {
    final Activity activity;

    Cocos2dxHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    void showDialog(final String title, final String message) {
        post(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setPositiveButton("OK", new DialogClickListener(Cocos2dxHandler.this)).create().show();
            }
        });
    }
}
