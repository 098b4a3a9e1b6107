package kr.co.sysavan.sspush;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;

import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.FileUtils;

public class SSPush_GCM extends Activity
  implements PushProvider
{
  static final String TAG = PushSettings.tagPrefix + "_Google";

  private static boolean isPlayServicesAvailable(Context paramContext)
  {
    // The SDK is checked first, so the Play Services call is never made below API 9.
    return (Build.VERSION.SDK_INT >= 9) && (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(paramContext) == 0);
  }

  private void startRegisterTask(Context paramContext)
  {
    GcmRegisterTask registerTask = new GcmRegisterTask(this, paramContext);
    registerTask.execute(PushSettings.executor, new Void[0]);
  }

  private void startUnregisterTask(Context paramContext) {
    GcmUnregisterTask unregisterTask = new GcmUnregisterTask(this, paramContext);
    unregisterTask.execute(PushSettings.executor, new Void[0]);
  }

  @Override
  public void register(Context paramContext)
  {
    if (isPlayServicesAvailable(paramContext))
      startRegisterTask(paramContext);
    else
      Log.i(TAG, "No valid Google Play Services APK found.");
  }

  @Override
  public void registerWithConfig(Context paramContext, PushConfig paramPushConfig)
  {
    // The tasks started below get the application context rather than the caller's.
    paramContext = paramContext.getApplicationContext();
    if ("__default__sender__id__".equals(paramPushConfig.senderId)) {
      paramPushConfig.senderId = "YOUR_GCM_SENDER_ID";
    }
    // The provider class and sender id are saved even when Play Services is missing.
    PushSettings.saveProviderClass(paramContext, SSPush_GCM.class.getName());

    PrefStore.putString(paramContext, "sender_id", paramPushConfig.senderId);

    if (!isPlayServicesAvailable(paramContext)) {
      DebugLog.logError(TAG, "Google Play Service not available");
    }
    else if (PushSettings.isGcmPreferred(paramContext))
      register(paramContext);
    else
      startTokenRequest(paramContext);
  }

  @Override
  public void checkRegistration(Context paramContext)
  {
    // The stored count starts from -1, so the first call gets 0 and marks dirty; after that, calls
    // 6, 11, 16 and so on do.
    int i = PrefStore.getInt(paramContext, "register_cnt", -1) + 1;
    PrefStore.putInt(paramContext, "register_cnt", i);
    int j;
    // Every fifth call marks the registration as dirty.
    if (i % 5 == 0) {
      PrefStore.putBoolean(paramContext, "dirty", true);
    }
    // With debug logging on, the device token is also written to external storage.
    if (DebugLog.enabled) {
      // Below API 23 the permission is granted at install time; from 23 it must be checked at
      // runtime.
      j = Build.VERSION.SDK_INT < 23 ? 1 : 0;
      if (Build.VERSION.SDK_INT >= 23)
        j = paramContext.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0 ? 1 : 0;
      try
      {
        if (j == 0) {
          throw new Exception("Permission is not granted.");
        }

        File localFile = new File("/mnt/sdcard/devicetoken_gcm.test");
        String deviceToken = PrefStore.getString(paramContext, "device_token");
        if (!FileUtils.writeString(localFile, deviceToken))
          throw new Exception("FileWrite failed");
        DebugLog.logInfo(TAG, "DeviceToken save succ");
      }
      catch (Exception e)
      {
        DebugLog.logError(TAG, "DeviceToken save fail", e);
      }
    }

    // This method never clears dirty, so once set, the registration is sent on every call.
    if (PrefStore.getBoolean(paramContext, "dirty", false))
      ServerRegisterTask.sendRegistration(paramContext, "gcm", "device_token");
  }

  public void startTokenRequest(Context paramContext)
  {
    if (isPlayServicesAvailable(paramContext))
      startUnregisterTask(paramContext);
    else
      Log.i(TAG, "No valid Google Play Services APK found.");
  }
}
