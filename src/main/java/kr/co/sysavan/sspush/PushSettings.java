/*
 * Static front over PrefStore for the push module. apply takes everything from a PushConfig: the
 * config stores its own settings first, then apply records the app ID, device UID, app label and
 * version, build fields, locale and time zone. It then adds a PaidUserListener to AppProperties
 * and, for the GoogleGCM provider, starts registration through SSPush_GCM. The other setters each
 * write one key, and some also set the "dirty" flag. The getters read keys back with defaults, and
 * several return fixed values.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import kr.co.sysavan.sspatcher.AppProperties;
import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.SingleThreadExecutor;
import kr.co.sysavan.sspatcher.UdidManager;

/**
 * The push module's settings and its start: apply() stores the app's details for the push server
 * and registers the device with the configured push service.
 */
public class PushSettings {
    static final String tagPrefix = "sspush";
    static final String TAG = tagPrefix;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());
    static final Executor executor = new SingleThreadExecutor("sspush");

    public static void apply(PushConfig c) {
        Context ctx = c.appContext;
        // Runs first, so the config's own preferences are in place before registration starts at
        // the end of this method.
        c.applySettings(ctx);
        PrefStore.putString(ctx, "appid_old_cmsid", c.appId);
        PrefStore.putString(ctx, "device_uid", UdidManager.getUdid(ctx));
        PackageManager pm = ctx.getPackageManager();
        // getApplicationLabel returns a CharSequence, so String.valueOf turns it into plain text
        // before storing.
        PrefStore.putString(ctx, "app_name", String.valueOf(pm.getApplicationLabel(ctx.getApplicationInfo())));
        String version = "";
        try {
            // If the package lookup fails, the error is logged and "" is stored as the version. A
            // null versionName is also stored as "" by putString.
            version = pm.getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            DebugLog.logError(TAG, "", e);
        }
        PrefStore.putString(ctx, "app_version", version);
        PrefStore.putString(ctx, "device_name", Build.DEVICE);
        PrefStore.putString(ctx, "device_model", Build.MODEL);
        PrefStore.putString(ctx, "device_version", Build.VERSION.RELEASE);
        // The locale fields store codes such as "en" and "US". The time zone is stored by its ID,
        // e.g. "Asia/Seoul", not as an offset.
        PrefStore.putString(ctx, "langugage", Locale.getDefault().getLanguage());
        PrefStore.putString(ctx, "timezone", TimeZone.getDefault().getID());
        PrefStore.putString(ctx, "country", Locale.getDefault().getCountry());
        // Each call to apply adds a new listener.
        AppProperties.addPropertyListener(new PaidUserListener());
        // Only GoogleGCM starts registration. For AmazonADM, apply stores the settings but
        // registers nothing.
        if (c.provider == PushProviderType.GoogleGCM) {
            new SSPush_GCM().registerWithConfig(ctx, c);
        }
    }

    public static void setAppKey(Context ctx, String appKey) {
        PrefStore.putString(ctx, "app_key", appKey);
    }

    public static void setAppSecret(Context ctx, String appSecret) {
        PrefStore.putString(ctx, "app_secret", appSecret);
    }

    public static void setAppType(Context ctx, int type) {
        PrefStore.putInt(ctx, "app_type", type);
    }

    public static void setNotifyType(Context ctx, int type) {
        PrefStore.putInt(ctx, "notify_type", type);
    }

    public static void setSetting(Context ctx, String key, String value) {
        PrefStore.putString(ctx, key, value);
    }

    public static void setNotificationsEnabled(Context ctx, boolean enabled) {
        PrefStore.putBoolean(ctx, "notifications_enabled", enabled);
    }

    static boolean isNotificationSuppressed(Context ctx) {
        // Defaults to enabled, so only an explicit setNotificationsEnabled(false) suppresses
        // notifications.
        return !PrefStore.getBoolean(ctx, "notifications_enabled", true);
    }

    public static void setConnectPlayer(Context ctx, String playerId, String type) {
        PrefStore.putString(ctx, "ssapi_playerkey", playerId);
        PrefStore.putString(ctx, "ssapi_playertype", type);
        // dirty is set here, in setUnregistered and in onPaidUser. putBoolean writes every time,
        // so dirty is set even when the player values are unchanged.
        PrefStore.putBoolean(ctx, "dirty", true);
    }

    public static void setUnregistered(Context ctx, boolean unregistered) {
        PrefStore.putBoolean(ctx, "unregistered", unregistered);
        PrefStore.putBoolean(ctx, "dirty", true);
    }

    static boolean isPushEnabled(Context ctx) {
        // A fresh install reads false here, so push counts as enabled until setUnregistered(true)
        // is stored.
        return !PrefStore.getBoolean(ctx, "unregistered", false);
    }

    /**
     * Stores the count and tells the launcher through the badge broadcast.
     */
    public static void setBadgeCount(Context ctx, int count) {
        PrefStore.putInt(ctx, "badge_count", count);
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", ctx.getPackageName());
        // Reads the name stored by setLauncherClassName; if none was stored, this extra is "".
        intent.putExtra("badge_count_class_name", PrefStore.getString(ctx, "launcher_class_name"));
        ctx.sendBroadcast(intent);
    }

    static void setLauncherClassName(Context ctx, String name) {
        PrefStore.putString(ctx, "launcher_class_name", name);
    }

    static void setNotificationChannel(Context ctx, String channel) {
        PrefStore.putString(ctx, "notification_channel", channel);
    }

    static void setIconResource(Context ctx, int res) {
        PrefStore.putInt(ctx, "icon_resource", res);
    }

    static void setLedOnTime(Context ctx, int ms) {
        PrefStore.putInt(ctx, "led_on_time", ms);
    }

    static void setLedColor(Context ctx, int color) {
        PrefStore.putInt(ctx, "led_color", color);
    }

    static void setSoundEnabled(Context ctx, boolean enabled) {
        PrefStore.putBoolean(ctx, "sound_enabled", enabled);
    }

    static void setVibrateEnabled(Context ctx, boolean enabled) {
        PrefStore.putBoolean(ctx, "vibrate_enabled", enabled);
    }

    static void resetSettings(Context ctx) {
        // Removes only the seven keys written by setLauncherClassName through setVibrateEnabled.
        // App keys, registration state, the dirty flag and the badge count stay.
        PrefStore.prefs(ctx).edit().remove("launcher_class_name").remove("notification_channel").remove("icon_resource")
                .remove("led_on_time").remove("led_color").remove("sound_enabled").remove("vibrate_enabled").commit();
    }

    static String getAppName(Context ctx) {
        return "";
    }

    static int getSmallIcon(Context ctx) {
        int res = PrefStore.getInt(ctx, "icon_resource", 0);
        // Both 0 (unset) and -1 fall back to the large icon. For example, icon_resource -1 with
        // led_on_time 1234 returns 1234.
        return (res == -1 || res == 0) ? getLargeIcon(ctx) : res;
    }

    /** The notification icon that PushConfig.setLed stored as its first value. */
    static int getLargeIcon(Context ctx) {
        return PrefStore.getInt(ctx, "led_on_time", 0);
    }

    static int getCustomIcon(Context ctx) {
        return 0;
    }

    static int getIconColor(Context ctx) {
        // Returns -1 when no color was stored; getColor returns the same value.
        return PrefStore.getInt(ctx, "led_color", -1);
    }

    static int getColor(Context ctx) {
        return getIconColor(ctx);
    }

    static boolean useLargeIcon(Context ctx) {
        return false;
    }

    static String getPushClass(Context ctx) {
        return "";
    }

    static int getBigPictureRes(Context ctx) {
        return 0;
    }

    static NotifyListener getNotifyListener() {
        return null;
    }

    static boolean isGcmPreferred(Context ctx) {
        return true;
    }

    static Set<String> getTopics(Context ctx) {
        return new HashSet<String>();
    }

    static void saveProviderClass(Context ctx, String className) {
        PrefStore.putString(ctx, "provider_class", className);
    }

    static String getProviderClassName(Context ctx) {
        // Returns "" when nothing was saved; loadProvider then fails to find that class and
        // returns null.
        return PrefStore.getString(ctx, "provider_class");
    }

    static PushProvider loadProvider(String className) {
        try {
            // Needs a public no-argument constructor on the named class.
            return (PushProvider) Class.forName(className).newInstance();
        } catch (Exception e) {
            DebugLog.logError(TAG, "", e);
            return null;
        }
    }

    static void onPaidUser(Context ctx) {
        PrefStore.putBoolean(ctx, "dirty", true);
    }
}
