package kr.co.sysavan.sspush;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import kr.co.sysavan.sspatcher.DebugLog;

import org.json.JSONObject;

/**
 * Schedules local notifications with AlarmManager and posts them when the alarm broadcast arrives.
 * Pending items are kept as JSON in the "localpushdb" preferences, keyed by reqCode as a decimal
 * string.
 */
public class SSLocalPush extends BroadcastReceiver
{
  /**
   * Held by loadAll, setAlarm and cancel, so listing, scheduling and cancelling do not interleave
   * with one another.
   */
  static final Object lock = new Object();

  /**
   * Returns every stored item, or an empty list. Entries whose text is not valid JSON are logged
   * and skipped but left in place. Field errors never reach here, because LocalPushItem swallows
   * them and keeps its defaults.
   */
  public static ArrayList loadAll(Context paramContext)
  {
    ArrayList localArrayList = new ArrayList();
    synchronized (lock) {
      SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("localpushdb", 0);
      Map localMap = localSharedPreferences.getAll();
      Iterator localIterator = localMap.entrySet().iterator();
      while (localIterator.hasNext()) {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        try {
          localArrayList.add(new LocalPushItem(new JSONObject((String)localEntry.getValue())));
        }
        catch (Exception localException) {
          DebugLog.logError("SSLocalPush", "Parsing error", localException);
        }
      }
    }
    return localArrayList;
  }

  static void removeFromDb(Context paramContext, int paramInt)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("localpushdb", 0);
    try {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      localEditor.remove("" + paramInt);
      // commit writes synchronously, so a later load in this process sees the removal.
      localEditor.commit();
    } catch (Exception localException) {
      DebugLog.logError("SSLocalPush", "removeFromDb error", localException);
    }
  }

  /**
   * Not silent. An empty picture path gives a text-only notification.
   */
  public static void schedule(Context paramContext, int paramInt, Calendar paramCalendar, String paramString1, String paramString2, String paramString3)
  {
    scheduleWithSound(paramContext, paramInt, paramCalendar, paramString1, paramString2, paramString3, false);
  }

  public static void scheduleWithSound(Context paramContext, int paramInt, Calendar paramCalendar, String paramString1, String paramString2, String paramString3, boolean paramBoolean)
  {
    LocalPushItem item = new LocalPushItem(paramInt, paramCalendar, paramString1, paramString2, paramString3, paramBoolean);
    setAlarm(paramContext, item);
  }

  static void saveToDb(Context paramContext, LocalPushItem paramLocalPushItem)
  {
    if (paramLocalPushItem == null) {
      return;
    }
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("localpushdb", 0);
    try {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      // Saving under an existing reqCode replaces that item.
      localEditor.putString("" + paramLocalPushItem.reqCode, paramLocalPushItem.toJson().toString());
      localEditor.commit();
    } catch (Exception localException) {
      DebugLog.logError("SSLocalPush", "addToDb error", localException);
    }
  }

  static LocalPushItem loadFromDb(Context paramContext, int paramInt)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("localpushdb", 0);
    String str = localSharedPreferences.getString("" + paramInt, null);
    LocalPushItem localLocalPushItem = null;
    if (str != null)
      try {
        localLocalPushItem = new LocalPushItem(new JSONObject(str));
      } catch (Exception localException) {
        DebugLog.logError("SSLocalPush", "getFromDb parsing error");
        // An unreadable entry is deleted so it is not parsed again; the caller gets null.
        removeFromDb(paramContext, paramInt);
      }
    return localLocalPushItem;
  }

  @SuppressLint({"NewApi"})
  public static void setAlarm(Context paramContext, LocalPushItem paramLocalPushItem)
  {
    synchronized (lock)
    {
      Intent localIntent = new Intent(paramContext, SSLocalPush.class);
      localIntent.putExtra("localpushinfo", paramLocalPushItem.toJson().toString());
      // Extras are ignored when PendingIntents are matched, so the action keeps each reqCode
      // distinct. onReceive also parses the reqCode back from it.
      localIntent.setAction("" + paramLocalPushItem.reqCode);
      PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, paramLocalPushItem.reqCode, localIntent, 134217728);
      saveToDb(paramContext, paramLocalPushItem);
      AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
      // From API 23, setExactAndAllowWhileIdle lets the alarm fire in Doze.
      if (Build.VERSION.SDK_INT < 23)
        localAlarmManager.set(0, paramLocalPushItem.fireTime.getTimeInMillis(), localPendingIntent);
      else
        localAlarmManager.setExactAndAllowWhileIdle(0, paramLocalPushItem.fireTime.getTimeInMillis(), localPendingIntent);
    }
  }

  /**
   * Does nothing unless the reqCode is still stored. An alarm whose entry is already gone is not
   * cancelled.
   */
  public static void cancel(Context paramContext, int paramInt)
  {
    synchronized (lock) {
      if (loadFromDb(paramContext, paramInt) == null) {
        return;
      }
      Intent localIntent = new Intent(paramContext, SSLocalPush.class);
      // Built with the same component, action and request code as in setAlarm, so it matches the
      // scheduled PendingIntent.
      localIntent.setAction("" + paramInt);
      PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, paramInt, localIntent, 0);
      AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
      localAlarmManager.cancel(localPendingIntent);

      removeFromDb(paramContext, paramInt);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Stays -1 when the action is not a number. The lookup then usually misses, and the item comes
    // from the intent extra.
    int reqCode = -1;
    String action = intent.getAction();
    try {
      reqCode = Integer.parseInt(action);
    }
    catch (Exception ignored) {
    }
    // The stored copy wins, and the extra carried by the intent is the fallback.
    LocalPushItem localPushItem = loadFromDb(context, reqCode);
    if (localPushItem == null) {
      String pushInfo = intent.getStringExtra("localpushinfo");
      if (pushInfo != null) {
        try {
          localPushItem = new LocalPushItem(new JSONObject(pushInfo));
          reqCode = localPushItem.reqCode;
        }
        catch (Exception parseException) {
          DebugLog.logError("SSLocalPush", "parse error ", parseException);
        }
      }
    }
    if (localPushItem != null)
      Log.i("SSLocalPush", "onReceive " + localPushItem.toJson().toString());
    else
      Log.i("SSLocalPush", "onReceive item = null");
    PowerManager.WakeLock localWakeLock = null;
    try
    {
      PackageManager localPackageManager = context.getPackageManager();

      String title = PushSettings.getAppName(context);
      if (TextUtils.isEmpty(title)) {
        ApplicationInfo localApplicationInfo = context.getApplicationInfo();
        title = (String)localPackageManager.getApplicationLabel(localApplicationInfo);
      }
      int iconId = PushSettings.getCustomIcon(context);
      // Both -1 and 0 mean no custom icon, so the app icon is used.
      if ((iconId == -1) || (iconId == 0))
        iconId = context.getApplicationInfo().icon;
      int smallIconId = PushSettings.getSmallIcon(context);
      int color = PushSettings.getColor(context);
      if (color == -1) {
        color = -6381922;
      }
      // The entry is removed before the notification is built, so the item is consumed even if
      // posting fails.
      removeFromDb(context, reqCode);
      String message = localPushItem.message;
      PowerManager localPowerManager = (PowerManager)context.getSystemService("power");

      if (localPowerManager != null) {
        // Released five seconds after posting by WakeLockReleaser.
        localWakeLock = localPowerManager.newWakeLock(268435466, "sslocalpush");
        if (localWakeLock != null) {
          localWakeLock.acquire();
        }
      }

      Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      launchIntent.addCategory("android.intent.category.LAUNCHER");
      launchIntent.setAction("android.intent.action.MAIN");
      if (localPushItem != null) {
        launchIntent.putExtra("localpushinfo", localPushItem.toJson().toString());
      }
      launchIntent.addFlags(872415232);
      PendingIntent localPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 402653184);
      NotificationCompat.Style localStyle;
      // An empty path gives the text style. Otherwise the image file is decoded into a big-picture
      // style.
      if (localPushItem.picturePath.equals("")) {
        localStyle = new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message);
      }
      else {
        localStyle = new NotificationCompat.BigPictureStyle().setBigContentTitle(title).setSummaryText(message).bigPicture(BitmapFactory.decodeFile(localPushItem.picturePath));
      }

      NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(context);
      localBuilder.setSmallIcon(iconId).setAutoCancel(true).setContentTitle(title).setContentText(message).setTicker(message).setDefaults(localPushItem.silentMode ? 4 : -1).setContentIntent(localPendingIntent).setStyle(localStyle);

      // From API 21, with no small icon configured, the app icon serves as both large and small
      // icon. Otherwise the configured small icon and color are used, with the app icon as large
      // icon only when enabled.
      if (Build.VERSION.SDK_INT >= 21) {
        if ((smallIconId == -1) || (smallIconId == 0)) {
          Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), iconId);
          if (largeIcon != null) {
            localBuilder.setLargeIcon(largeIcon);
          }
          localBuilder.setSmallIcon(iconId);
        }
        else
        {
          if (PushSettings.useLargeIcon(context))
          {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), iconId);

            if (largeIcon != null)
            {
              localBuilder.setLargeIcon(largeIcon);
            }
          }
          localBuilder.setSmallIcon(smallIconId);
          localBuilder.setColor(color);
        }
      }
      else {
        localBuilder.setSmallIcon(iconId);
      }
      Notification localNotification = localBuilder.build();
      NotificationManager localNotificationManager = (NotificationManager)context.getSystemService("notification");
      // The id is fixed at 0, so each local push replaces the one still shown.
      localNotificationManager.notify(0, localNotification);

      // The wake lock is released five seconds after posting.
      PushSettings.handler.postDelayed(new WakeLockReleaser(this, localWakeLock), 5000L);
    }
    catch (Exception notifyException) {
      DebugLog.logError("SSLocalPush", "", notifyException);
      // A wake lock taken before the failure is released at once.
      new WakeLockReleaser(this, localWakeLock).run();
    }
  }
}
