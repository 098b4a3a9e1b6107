/*
 * Wraps android.util.Log so that error, debug, info and warning messages are written only while
 * the static enabled flag is true, checked again on every call.
 */
package kr.co.sysavan.sspatcher;

import android.util.Log;

public class DebugLog {
    /**
     * Off by default, so every call is a no-op until something sets this to true; messages sent
     * while it is false are dropped, not kept for later.
     */
    public static boolean enabled = false;

    static public void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    static public void logError(String tag, String msg, Throwable throwable) {
        if (enabled) {
            Log.e(tag, msg, throwable);
        }
    }

    static public void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    static public void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    static public void logWarn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }
}
