/*
 * Handles an instance ID token refresh by registering again. It does so only when the saved
 * provider class loads as SSPush_GCM.
 */
package kr.co.sysavan.sspush;

import com.google.android.gms.iid.InstanceIDListenerService;

import kr.co.sysavan.sspatcher.DebugLog;

public class SSPushService_GCM$InstanceIDService extends InstanceIDListenerService
{
  @Override
  public void onTokenRefresh()
  {
    DebugLog.logDebug(SSPushService_GCM.TAG, "onTokentRefresh()");
    PushProvider provider = PushSettings.loadProvider(PushSettings.getProviderClassName(this));
    // Any other provider, or one that fails to load, ignores the refresh.
    if ((provider != null) && (provider.getClass().equals(SSPush_GCM.class))) {
      provider.register(this);
    }
  }
}
