/*
 * Receives dialog messages but only defers to Handler's default, which takes no action.
 */
package kr.co.sysavan;

import android.os.Handler;
import android.os.Message;

final class DialogMessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
