package kr.co.sysavan.sspush;

import android.content.Intent;

/**
 * Hooks into the showing of a remote push; each call gets the push as PushInfo JSON.
 */
public interface NotifyListener {
    boolean onPushReceived(String pushInfoJson);

    boolean onBeforeNotify(String pushInfoJson);

    Intent getContentIntent(String pushInfoJson);

    void onNotified(String pushInfoJson);
}
