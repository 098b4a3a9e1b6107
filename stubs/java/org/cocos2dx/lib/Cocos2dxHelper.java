package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: the game's entry points into Java (permissions,
 * edit-dialog result, message box, accelerometer, sound effects). Its natives are plain methods that
 * log the call under the native game's tag.
 */
public class Cocos2dxHelper {
    public interface Cocos2dxHelperListener {
        void runOnGLThread(Runnable runnable);

        void showDialog(String title, String message);
    }

    interface RequestPermissionResultListener {
        void onRequestPermissionResult(int requestCode, boolean granted, boolean shouldShowRationale);
    }

    static class RequestPermissionData {
        String permission;
        int requestCode;
        boolean checkOnlyDontRequest;
        String explainText;
    }

    static Activity sContext;
    static Cocos2dxHelperListener sCocos2dxHelperListener;
    static final Map<Integer, RequestPermissionData> sRequestCode2ReqPermissionData = new HashMap<>();
    static final RequestPermissionResultListener sPermissionResultListener = new PermissionResultForwarder();
    static Cocos2dxSound sCocos2dxSound;
    static Cocos2dxAccelerometer sCocos2dxAccelerometer;

    static void init(Cocos2dxActivity activity) {
        // Only stores the activity and makes the sound and accelerometer helpers; the engine's
        // init also passes the APK path and asset manager to native code.
        sContext = activity;
        sCocos2dxHelperListener = activity;
        sCocos2dxSound = new Cocos2dxSound(activity);
        sCocos2dxAccelerometer = new Cocos2dxAccelerometer(activity);
    }

    static void nativeSetEnvJson(String json) {
        Cocos2dxRenderer.log("nativeSetEnvJson(" + json + ")");
    }

    static void nativeSetEditTextDialogResult(byte[] bytes) {
        Cocos2dxRenderer.log("nativeSetEditTextDialogResult(" + new String(bytes, StandardCharsets.UTF_8) + ")");
    }

    static void nativeRequestPermissionResult(int requestCode, boolean granted, boolean shouldShowRationale) {
        Cocos2dxRenderer.log("nativeRequestPermissionResult(" + requestCode + ", " + granted + ", " + shouldShowRationale + ")");
    }

    static boolean shouldShowRequestPermissionRationale(String permission) {
        return sContext.shouldShowRequestPermissionRationale(permission);
    }

    static void onRequestPermissionResult(int requestCode, boolean granted) {
        RequestPermissionData pending = sRequestCode2ReqPermissionData.get(requestCode);
        if (pending == null) {
            Log.w("Cocos2dxHelper", "no pending permission request " + requestCode);
            return;
        }
        sPermissionResultListener.onRequestPermissionResult(requestCode, granted,
                !granted && shouldShowRequestPermissionRationale(pending.permission));
    }

    public static void requestPermission(String permission, int requestCode, boolean checkOnly, String explainText) {
        RequestPermissionData data = new RequestPermissionData();
        data.permission = permission;
        data.requestCode = requestCode;
        data.checkOnlyDontRequest = checkOnly;
        data.explainText = explainText;
        sRequestCode2ReqPermissionData.put(requestCode, data);
        sContext.runOnUiThread(Build.VERSION.SDK_INT < 23 ? new PermissionCheckEvent(data) : new PermissionRequestEvent(data));
    }

    public static void setEditTextDialogResult(String text) {
        sCocos2dxHelperListener.runOnGLThread(new EditTextResultEvent(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static void showDialog(String title, String message) {
        sCocos2dxHelperListener.showDialog(title, message);
    }

    public static void enableAccelerometer() {
        sCocos2dxAccelerometer.enable();
    }

    public static void preloadEffect(String path) {
        sCocos2dxSound.preloadEffect(path);
    }

    public static int playEffect(String path, boolean loop) {
        return sCocos2dxSound.playEffect(path, loop);
    }

    public static void unloadEffect(String path) {
        sCocos2dxSound.unloadEffect(path);
    }
}
