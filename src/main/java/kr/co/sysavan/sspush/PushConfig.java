/*
 * Holds the push notification settings for one app and one provider, built through static
 * factories that set the provider and LED values. The constructor takes the class name of the
 * package's launcher activity from its launch intent. Public fields can be changed after creation,
 * and setLed returns the same instance so calls can be chained. applySettings then writes each of
 * these fields into PushSettings, resetting the stored settings first when sound is off.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import kr.co.sysavan.sspatcher.DebugLog;

public class PushConfig {
    final Context appContext;

    public final String appId;
    public final PushProviderType provider;

    public String launcherClassName = "";
    public String notificationChannel = "";
    public int iconResource = 0;
    public int ledOnTime = 0;
    public int ledColor = 0xFF9E9E9E;
    public boolean soundEnabled = false;
    public boolean vibrateEnabled = false;
    public String senderId = "__default__sender__id__";
    public String registrationId = null;
    public String defaultTitle = null;
    public String defaultMessage = null;

    private PushConfig(Context context, String appId, PushProviderType provider) {
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        this.provider = provider;

        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        try {
            // If the launch intent has no component, the exception is logged and launcherClassName
            // stays an empty string.
            launcherClassName = intent.getComponent().getClassName();
        } catch (Exception e) {
            DebugLog.logError(PushSettings.TAG, "", e);
        }
    }

    public static PushConfig createGcm(Context context, String senderId)
    {
        // Passing zero for both LED values also replaces the default ledColor 0xFF9E9E9E with 0.
        return createGcmWithLed(context, senderId, 0, 0);
    }

    public static PushConfig createGcmWithLed(Context context, String senderId, int ledOnMS, int ledColor)
    {
        PushConfig s = new PushConfig(context, senderId, PushProviderType.GoogleGCM);
        s.ledOnTime = ledOnMS;
        s.ledColor = ledColor;
        return s;
    }

    public static PushConfig createAdm(Context context, String clientId) {
        // ADM configs keep the field defaults for LED, sound and vibration.
        PushConfig s = new PushConfig(context, clientId, PushProviderType.AmazonADM);
        return s;
    }

    public PushConfig setLed(int ledOnMS, int ledColor)
    {
        this.ledOnTime = ledOnMS;
        this.ledColor = ledColor;
        return this;
    }

    void applySettings(Context ctx) {
        // Stored settings are reset before they are applied whenever sound is disabled.
        if (soundEnabled == false) {
            PushSettings.resetSettings(ctx);
        }

        // Every field is written after the optional reset, so the reset cannot undo these values.
        PushSettings.setLauncherClassName(ctx, launcherClassName);
        PushSettings.setNotificationChannel(ctx, notificationChannel);
        PushSettings.setIconResource(ctx, iconResource);
        PushSettings.setLedOnTime(ctx, ledOnTime);
        PushSettings.setLedColor(ctx, ledColor);
        PushSettings.setSoundEnabled(ctx, soundEnabled);
        PushSettings.setVibrateEnabled(ctx, vibrateEnabled);
    }

}
