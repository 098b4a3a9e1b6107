/*
 * Forwards push settings for the stored Application to PushSettings, so setApplication must be
 * called before any other method.
 */
package kr.co.sysavan;

import android.app.Application;

import kr.co.sysavan.sspush.PushSettings;

public class SSGamePush {
    static Application mApp = null;

    public static void setApplication(Application app) {
        mApp = app;
    }

    @Deprecated
    public static void initPushOld(String appKey, String appSecret, int nType, String senderID) {
        PushSettings.setAppKey(mApp, appKey);
        PushSettings.setAppSecret(mApp, appSecret);
        PushSettings.setAppType(mApp, nType);
        // The sender id is saved under a fixed settings key.
        PushSettings.setSetting(mApp, "__default__sender__id__", senderID);
    }

    @Deprecated
    public static void initPushOld(String appKey, String appSecret, int nType, String senderID, int badgeCnt) {
        PushSettings.setAppKey(mApp, appKey);
        PushSettings.setAppSecret(mApp, appSecret);
        PushSettings.setAppType(mApp, nType);
        PushSettings.setNotifyType(mApp, badgeCnt);
        PushSettings.setSetting(mApp, "__default__sender__id__", senderID);
        PushSettings.setNotificationsEnabled(mApp, true);
    }

    public static void setPushConnectWithPlayer(String playerID, String connectType) {
        PushSettings.setConnectPlayer(mApp, playerID, connectType);
    }

    public static void setBadgeCnt(int badgeCnt) {
        PushSettings.setBadgeCount(mApp, badgeCnt);
    }

    public static void registerPush() {
        // Registration clears the unregistered flag, and unregisterPush sets it.
        PushSettings.setUnregistered(mApp, false);
    }

    public static void unregisterPush() {
        PushSettings.setUnregistered(mApp, true);
    }

}
