/*
 * Game-side helpers for local time strings in yyyyMMddHHmmss, app and device details, network
 * state as an enum ordinal, opening links, composing support email and ending the app. Time
 * helpers work in seconds since 1970 and the default time zone, and they return an empty string or
 * 0 when parsing fails. Methods that use mApp or mAct need setApplication and setActivity to be
 * called first.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import kr.co.sysavan.common.AppContext;
import kr.co.sysavan.sspatcher.LogParams;
import kr.co.sysavan.sspatcher.NetworkCondition;
import kr.co.sysavan.sspatcher.Patcher;
import kr.co.sysavan.sspatcher.WebLogManager;

public class SSGameUtils {
    static Application mApp = null;
    static Activity mAct = null;

    // 네트워크 상태
    public enum SSGameNetworkState {
        SSGameNetworkStateNone,
        SSGameNetworkStateAirplane,
        SSGameNetworkStateWifi,
        SSGameNetworkState3G,
    }

    public static void setApplication(Application app) {
        mApp = app;
    }

    public static void setActivity(Activity act) {
        mAct = act;
    }

    public static double timeFrom1970() {
        long millis = System.currentTimeMillis();
        // Integer division drops the milliseconds before the conversion, so 1234567 ms gives
        // 1234.0.
        double seconds = (double) (millis / 1000);
        return seconds;
    }

    public static String convertTimeFrom1970Time(double time) {
        // Any fraction of a second survives only to millisecond precision, and the pattern prints
        // whole seconds.
        long tms = (long) (time * 1000);
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date dt = new Date(tms);
        return dtFormat.format(dt);
    }

    public static String getLocalTimeWithDelta(int deltaSecond) {
        // The 1000L makes this a long multiply; with int, a delta of 3000000 seconds would
        // overflow, since 3e9 exceeds the int range.
        long tms = System.currentTimeMillis() + (deltaSecond * 1000L);
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date dt = new Date(tms);
        return dtFormat.format(dt);
    }

    public static String getTimeWithDelta(String time, int delta) {
        String ret = "";

        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            // Text that does not match the pattern throws ParseException, and the method then
            // returns an empty string.
            Date dt = dtFormat.parse(time);
            long tms = dt.getTime() + (delta * 1000L);
            ret = dtFormat.format(new Date(tms));
        } catch (ParseException e) {
        }

        return ret;
    }

    public static int getElapsedTimeInSec(String start, String end) {
        int ret = 0;
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date dtStart = dtFormat.parse(start);
            Date dtEnd = dtFormat.parse(end);
            long timeStart = dtStart.getTime();
            long timeEnd = dtEnd.getTime();
            // The result is negative when end is earlier than start and 0 on a parse failure;
            // times one minute thirty seconds apart give 90.
            ret = (int) ((timeEnd - timeStart) / 1000);
        } catch (ParseException e) {
        }
        return ret;
    }

    public static int getTimeZoneOffsetInSec() {
        TimeZone tz = TimeZone.getDefault();
        // The raw offset leaves out daylight saving, so a UTC+9 zone gives 32400.
        int tzOffset = tz.getRawOffset();
        int sec = tzOffset / 1000;
        return sec;
    }

    // 앱 버전 확인
    public static String getAppVersion() {
        // Returned unchanged if the package lookup throws.
        String str_version = "0.0";
        try {
            PackageInfo pi = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0);
            str_version = pi.versionName;
        } catch (Exception e) {
        }

        return str_version;
    }

    public static String getDevice() {
        return android.os.Build.DEVICE;
    }

    public static String getOSVersion() {
        return String.valueOf(android.os.Build.VERSION.RELEASE);
    }

    public static int getNetworkState() {
        NetworkCondition condition = Patcher.networkTypeOf(mApp);
        // Airplane counts only when no connection is reported. If the device is connected, the
        // later branches run, and any connected state other than 3G reports Wifi.
        if (condition == NetworkCondition.Airplane && !Patcher.isNetworkConnected(mApp)) {
            return SSGameNetworkState.SSGameNetworkStateAirplane.ordinal();
        } else if (condition == NetworkCondition.ThreeG) {
            return SSGameNetworkState.SSGameNetworkState3G.ordinal();
        } else if (condition == NetworkCondition.Wifi) {
            return SSGameNetworkState.SSGameNetworkStateWifi.ordinal();
        } else if (Patcher.isNetworkConnected(mApp)) {
            return SSGameNetworkState.SSGameNetworkStateWifi.ordinal();
        }
        return SSGameNetworkState.SSGameNetworkStateNone.ordinal();
    }

    public static boolean getIsTVMode() {
        return AppContext.hasLeanbackFeature();
    }

    public static void openWebPage(String url) {
        Intent browser = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        mAct.startActivity(browser);
    }

    public static String appNameForEmail() {
        String appName = "Vendor C/S";
        try {
            int appNameId = mApp.getApplicationInfo().labelRes;
            // If the label lookup throws, the default name is kept.
            appName = mApp.getString(appNameId);
        } catch (Exception e) { }
        return appName;
    }

    public static String deviceInfoForEmail() {
        String networkState = "";
        NetworkCondition condition = Patcher.networkTypeOf(mApp);
        // Conditions not listed here leave networkState empty.
        if (condition == NetworkCondition.Airplane || condition == NetworkCondition.None) {
            networkState = "NoNetwork";
        } else if (condition == NetworkCondition.ThreeG) {
            networkState = "3G/LTE";
        } else if (condition == NetworkCondition.Wifi) {
            networkState = "WiFi";
        }

        LogParams info = WebLogManager.getInstance().getLogParams();

        String store = "googlemarket";

        // Free space comes from SSGameContentProxy and is printed with %d.
        long freeSpace = SSGameContentProxy.getFreeSpace();
        String msg = String.format("AppName: %s\nVersion: %s\nStore: %s\nDevice: %s\nOS: %s\nOS Version: %s\nCountry: %s\nNetworkState: %s\nAvailableStorage: %d",
                appNameForEmail(), info.appVersion, store, info.deviceName, info.osName, info.osVersion, info.country, networkState, freeSpace);
        return msg;
    }

    public static boolean sendCSEmail(String address, String subject, String content, boolean includeDeviceInfo) {
        boolean result = true;
        String azTo = address, azSubject = subject, azContent = content;
        // An empty or null address or subject falls back to the support address or the app name.
        if (azTo == null || azTo.length() == 0) azTo = "cs@vendor.example";
        if (azSubject == null || azSubject.length() == 0) azSubject = appNameForEmail();
        // Device info is added after a dashed separator; when there is no content, the body starts
        // with a newline.
        if (includeDeviceInfo) {
            if (azContent != null && azContent.length() != 0)
                azContent = String.format("%s\n\n--------\n%s", azContent, deviceInfoForEmail());
            else
                azContent = String.format("\n--------\n%s", deviceInfoForEmail());
        }
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_EMAIL, new String[] {azTo});
            email.putExtra(Intent.EXTRA_SUBJECT, azSubject);
            email.putExtra(Intent.EXTRA_TEXT, azContent);
            mAct.startActivity(email);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static void terminateApp() {
        // The task is moved back and the activity finished before the process is killed; nothing
        // after killProcess runs.
        mAct.moveTaskToBack(true);
        mAct.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // Unique device ID
    public static String getUniqueDeviceId() {
        // Returns whatever WebLogManager.getAppVersionLegacy yields for the application context.
        String uniqueDeviceID = WebLogManager.getAppVersionLegacy(mApp.getApplicationContext());
        return uniqueDeviceID;
    }
}
