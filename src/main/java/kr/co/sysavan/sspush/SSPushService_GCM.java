package kr.co.sysavan.sspush;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Receives remote push messages from Play services and shows them.
 */
public class SSPushService_GCM extends GcmListenerService {
    static final String TAG = PushSettings.tagPrefix + "_GcmService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Only the data bundle is passed on; the sender in from is not used.
        PushNotifier.handleMessage(this, data);
    }
}
