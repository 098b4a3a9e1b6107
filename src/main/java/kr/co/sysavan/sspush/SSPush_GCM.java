/*
 * Implements PushProvider for Google Cloud Messaging. registerWithConfig saves the provider class
 * and sender ID, then checks for Play Services. If they are present, it either registers directly
 * or calls startTokenRequest, depending on isGcmPreferred. Registration and unregistration run as
 * background tasks on the shared PushSettings executor. checkRegistration counts its own calls in
 * PrefStore, sets the dirty flag at fixed intervals, and sends the stored device token to the
 * server whenever that flag is set.
 */
package kr.co.sysavan.sspush;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;

import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.FileUtils;

public class SSPush_GCM extends Activity
  implements PushProvider
{
  static final String TAG = PushSettings.tagPrefix + "_Google";

  private static boolean isPlayServicesAvailable(Context context)
  {
    // Requires API 9 or later and a result of 0 from isGooglePlayServicesAvailable, which is its
    // success code.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0);
  }

  private void startRegisterTask(Context context)
  {
    GcmRegisterTask registerTask = new GcmRegisterTask(this, context);
    registerTask.execute(PushSettings.executor, new Void[0]);
  }

  private void startUnregisterTask(Context context) {
    GcmUnregisterTask unregisterTask = new GcmUnregisterTask(this, context);
    unregisterTask.execute(PushSettings.executor, new Void[0]);
  }

  @Override
  public void register(Context context)
  {
    if (isPlayServicesAvailable(context))
      startRegisterTask(context);
    else
      Log.i(TAG, "No valid Google Play Services APK found.");
  }

  @Override
  public void registerWithConfig(Context context, PushConfig config)
  {
    // Everything below, including the tasks started, uses the application context rather than the
    // one passed in.
    context = context.getApplicationContext();
    // The default sender-ID marker is replaced by a fixed value before it is saved.
    if ("__default__sender__id__".equals(config.senderId)) {
      config.senderId = "YOUR_GCM_SENDER_ID";
    }
    PushSettings.saveProviderClass(context, SSPush_GCM.class.getName());

    PrefStore.putString(context, "sender_id", config.senderId);

    if (!isPlayServicesAvailable(context)) {
      DebugLog.logError(TAG, "Google Play Service not available");
    }
    else if (PushSettings.isGcmPreferred(context))
      register(context);
    else
      startTokenRequest(context);
  }

  @Override
  public void checkRegistration(Context context)
  {
    // The counter starts at -1, so the first call stores 0, a multiple of 5. Calls 1, 6, 11 and so
    // on therefore set dirty.
    int i = PrefStore.getInt(context, "register_cnt", -1) + 1;
    PrefStore.putInt(context, "register_cnt", i);
    int j;
    // Every fifth call marks the registration as dirty.
    if (i % 5 == 0) {
      PrefStore.putBoolean(context, "dirty", true);
    }
    // With debug logging on, the device token is also written to external storage.
    if (DebugLog.enabled) {
      // Before API 23 the permission is granted at install, so j is 1 without a runtime check.
      j = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 1 : 0;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        j = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
      try
      {
        if (j == 0) {
          throw new Exception("Permission is not granted.");
        }

        File file = new File("/mnt/sdcard/devicetoken_gcm.test");
        String deviceToken = PrefStore.getString(context, "device_token");
        if (!FileUtils.writeString(file, deviceToken))
          throw new Exception("FileWrite failed");
        DebugLog.logInfo(TAG, "DeviceToken save succ");
      }
      catch (Exception e)
      {
        DebugLog.logError(TAG, "DeviceToken save fail", e);
      }
    }

    // While dirty is set, the stored device token is sent to the server under the type gcm.
    if (PrefStore.getBoolean(context, "dirty", false))
      ServerRegisterTask.sendRegistration(context, "gcm", "device_token");
  }

  /**
   * When Play Services is available, this starts the unregister task rather than the register
   * task.
   */
  public void startTokenRequest(Context context)
  {
    if (isPlayServicesAvailable(context))
      startUnregisterTask(context);
    else
      Log.i(TAG, "No valid Google Play Services APK found.");
  }
}
