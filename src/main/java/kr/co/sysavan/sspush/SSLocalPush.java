/*
 * Schedules, stores and delivers local notifications through AlarmManager. Each pending item is
 * kept in the localpushdb preferences, keyed by its reqCode as a decimal string, with the item's
 * JSON as the value. setAlarm writes that entry and arms a broadcast alarm whose action is the
 * same string, and cancel removes both. onReceive runs when the alarm fires: it reloads the item,
 * removes its entry and posts the notification. The static lock serializes loadAll, setAlarm and
 * cancel; the preferences helpers take no lock of their own.
 */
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

public class SSLocalPush extends BroadcastReceiver
{
  /**
   * Shared monitor that keeps store updates and alarm registration in step across the locked entry
   * points.
   */
  static final Object lock = new Object();

  /**
   * Returns every stored item in no defined order, skipping and logging any entry whose value is
   * not valid JSON.
   */
  public static ArrayList loadAll(Context context)
  {
    ArrayList items = new ArrayList();
    synchronized (lock) {
      SharedPreferences prefs = context.getSharedPreferences("localpushdb", Context.MODE_PRIVATE);
      Map stored = prefs.getAll();
      Iterator iterator = stored.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry)iterator.next();
        try {
          items.add(new LocalPushItem(new JSONObject((String)entry.getValue())));
        }
        catch (Exception e) {
          DebugLog.logError("SSLocalPush", "Parsing error", e);
        }
      }
    }
    return items;
  }

  /**
   * Removing a key that is not there has no effect. commit writes to disk before it returns.
   */
  static void removeFromDb(Context context, int reqCode)
  {
    SharedPreferences prefs = context.getSharedPreferences("localpushdb", Context.MODE_PRIVATE);
    try {
      SharedPreferences.Editor editor = prefs.edit();
      editor.remove("" + reqCode);
      editor.commit();
    } catch (Exception e) {
      DebugLog.logError("SSLocalPush", "removeFromDb error", e);
    }
  }

  /**
   * Same as scheduleWithSound with silentMode false, so the notification uses the default sound,
   * vibration and lights.
   */
  public static void schedule(Context context, int reqCode, Calendar fireTime, String message, String data, String picturePath)
  {
    scheduleWithSound(context, reqCode, fireTime, message, data, picturePath, false);
  }

  public static void scheduleWithSound(Context context, int reqCode, Calendar fireTime, String message, String data, String picturePath, boolean silentMode)
  {
    LocalPushItem item = new LocalPushItem(reqCode, fireTime, message, data, picturePath, silentMode);
    setAlarm(context, item);
  }

  static void saveToDb(Context context, LocalPushItem item)
  {
    if (item == null) {
      return;
    }
    SharedPreferences prefs = context.getSharedPreferences("localpushdb", Context.MODE_PRIVATE);
    try {
      SharedPreferences.Editor editor = prefs.edit();
      // Keyed by the decimal reqCode, so saving a second item with the same reqCode replaces the
      // first.
      editor.putString("" + item.reqCode, item.toJson().toString());
      editor.commit();
    } catch (Exception e) {
      DebugLog.logError("SSLocalPush", "addToDb error", e);
    }
  }

  /**
   * Returns null when no entry exists or the stored text is not valid JSON; in the second case the
   * bad entry is also deleted.
   */
  static LocalPushItem loadFromDb(Context context, int reqCode)
  {
    SharedPreferences prefs = context.getSharedPreferences("localpushdb", Context.MODE_PRIVATE);
    String str = prefs.getString("" + reqCode, null);
    LocalPushItem item = null;
    if (str != null)
      try {
        item = new LocalPushItem(new JSONObject(str));
      } catch (Exception e) {
        DebugLog.logError("SSLocalPush", "getFromDb parsing error");
        removeFromDb(context, reqCode);
      }
    return item;
  }

  @SuppressLint({"NewApi"})
  public static void setAlarm(Context context, LocalPushItem item)
  {
    synchronized (lock)
    {
      Intent intent = new Intent(context, SSLocalPush.class);
      intent.putExtra("localpushinfo", item.toJson().toString());
      // The action makes each reqCode's intent distinct and lets onReceive recover the code. The
      // extra carries a copy of the item for when the stored entry is gone.
      intent.setAction("" + item.reqCode);
      // With the same reqCode and action, FLAG_UPDATE_CURRENT reuses the existing PendingIntent,
      // so scheduling again replaces the earlier alarm and refreshes its extra.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, item.reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      saveToDb(context, item);
      AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      // From API 23, setExactAndAllowWhileIdle fires at the exact time even while the device is
      // idle; older versions use set.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        alarmManager.set(AlarmManager.RTC_WAKEUP, item.fireTime.getTimeInMillis(), pendingIntent);
      else
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, item.fireTime.getTimeInMillis(), pendingIntent);
    }
  }

  public static void cancel(Context context, int reqCode)
  {
    synchronized (lock) {
      // An item missing from the store counts as already cancelled, so nothing else is done.
      if (loadFromDb(context, reqCode) == null) {
        return;
      }
      Intent intent = new Intent(context, SSLocalPush.class);
      intent.setAction("" + reqCode);
      // Component, action and request code match the scheduled intent, so this returns the
      // PendingIntent that cancel must match.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, 0);
      AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      alarmManager.cancel(pendingIntent);

      removeFromDb(context, reqCode);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Stays -1 when the action is not a number, and then no stored entry is found for it.
    int reqCode = -1;
    String action = intent.getAction();
    try {
      reqCode = Integer.parseInt(action);
    }
    catch (Exception ignored) {
    }
    LocalPushItem item = loadFromDb(context, reqCode);
    // Falls back to the item copy in the intent extra when the store has no entry, for example
    // after a failed parse removed it.
    if (item == null) {
      String pushInfo = intent.getStringExtra("localpushinfo");
      if (pushInfo != null) {
        try {
          item = new LocalPushItem(new JSONObject(pushInfo));
          reqCode = item.reqCode;
        }
        catch (Exception parseException) {
          DebugLog.logError("SSLocalPush", "parse error ", parseException);
        }
      }
    }
    if (item != null)
      Log.i("SSLocalPush", "onReceive " + item.toJson().toString());
    else
      Log.i("SSLocalPush", "onReceive item = null");
    PowerManager.WakeLock wakeLock = null;
    try
    {
      PackageManager packageManager = context.getPackageManager();

      String title = PushSettings.getAppName(context);
      if (TextUtils.isEmpty(title)) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        title = (String)packageManager.getApplicationLabel(applicationInfo);
      }
      int iconId = PushSettings.getCustomIcon(context);
      // A custom icon of -1 or 0 means none is set, so the app icon is used.
      if ((iconId == -1) || (iconId == 0))
        iconId = context.getApplicationInfo().icon;
      int smallIconId = PushSettings.getSmallIcon(context);
      int color = PushSettings.getColor(context);
      // -1 means no color is configured, so a fixed default is used.
      if (color == -1) {
        color = -6381922;
      }
      // The entry is removed before anything is shown, so a delivered item no longer appears in
      // loadAll.
      removeFromDb(context, reqCode);
      // With no item this throws; the catch below logs it and no notification is posted.
      String message = item.message;
      PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

      if (powerManager != null) {
        // Turns the screen on for the notification. The lock is released 5 seconds later, or at
        // once if a later step fails.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "sslocalpush");
        if (wakeLock != null) {
          wakeLock.acquire();
        }
      }

      Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      launchIntent.setAction(Intent.ACTION_MAIN);
      if (item != null) {
        launchIntent.putExtra("localpushinfo", item.toJson().toString());
      }
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // Every local notification uses request code 0, and FLAG_CANCEL_CURRENT replaces any earlier
      // launch intent, so only the latest item's extra reaches the app.
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
      NotificationCompat.Style style;
      // An empty picturePath gives expandable text; any other path shows the decoded picture, with
      // the message as its summary.
      if (item.picturePath.equals("")) {
        style = new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message);
      }
      else {
        style = new NotificationCompat.BigPictureStyle().setBigContentTitle(title).setSummaryText(message).bigPicture(BitmapFactory.decodeFile(item.picturePath));
      }

      NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
      // silentMode keeps only the default lights; otherwise the default sound and vibration are
      // used as well.
      builder.setSmallIcon(iconId).setAutoCancel(true).setContentTitle(title).setContentText(message).setTicker(message).setDefaults(item.silentMode ? Notification.DEFAULT_LIGHTS : Notification.DEFAULT_ALL).setContentIntent(pendingIntent).setStyle(style);

      // From API 21, a configured small icon is tinted with the color, and the main icon may be
      // added as the large icon. With no small icon, the main icon fills both roles.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if ((smallIconId == -1) || (smallIconId == 0)) {
          Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), iconId);
          if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
          }
          builder.setSmallIcon(iconId);
        }
        else
        {
          if (PushSettings.useLargeIcon(context))
          {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), iconId);

            if (largeIcon != null)
            {
              builder.setLargeIcon(largeIcon);
            }
          }
          builder.setSmallIcon(smallIconId);
          builder.setColor(color);
        }
      }
      else {
        builder.setSmallIcon(iconId);
      }
      Notification notification = builder.build();
      NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      // The notification id is always 0, so each new local notification replaces the one shown
      // before.
      notificationManager.notify(0, notification);

      PushSettings.handler.postDelayed(new WakeLockReleaser(this, wakeLock), 5000L);
    }
    catch (Exception notifyException) {
      DebugLog.logError("SSLocalPush", "", notifyException);
      // A wake lock taken before the failure is released at once.
      new WakeLockReleaser(this, wakeLock).run();
    }
  }
}
