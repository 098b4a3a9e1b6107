/*
 * Maps a message's what value back to a PatcherAction by ordinal and runs it: showing events,
 * initializing the patcher or resuming image downloads.
 */
package kr.co.sysavan;

import android.os.Handler;
import android.os.Message;

import kr.co.sysavan.sspatcher.Patcher;

final class PatcherMessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A what value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        switch (PatcherAction.values()[msg.what])
        {
            case ShowEvents: {
                SSGamePatcher.showEventsInternal();
            } break;

            case InitPatcher: {
                SSGamePatcher.initPatcherInternal();
            } break;

            case ResumePatcher: {
                Patcher.getInstance().downloadImages();
            } break;
        }
    }
}
