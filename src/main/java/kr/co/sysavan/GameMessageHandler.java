/*
 * Handles game messages only with Handler's default, which ignores them.
 */
package kr.co.sysavan;

import android.os.Handler;
import android.os.Message;

final class GameMessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
