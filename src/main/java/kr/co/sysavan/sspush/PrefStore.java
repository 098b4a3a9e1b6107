/*
 * Static helpers over the private "sspush" preferences file. The file is always opened through the
 * application context, so any Context reaches the same file. Every write commits synchronously
 * before returning.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push settings and registration state, in one preferences file. Absent strings read as "".
 */
final class PrefStore {
    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("sspush", Context.MODE_PRIVATE);
    }

    static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * Returns true when the stored value changed.
     */
    static boolean putString(Context context, String key, String value) {
        // Null is stored as "", the same value an absent key reads as, so null and empty compare
        // equal in the check below.
        if (value == null) value = "";
        // An unchanged value is not written again. The false return lets callers tell whether the
        // setting actually changed.
        if (value.equals(getString(context, key))) {
            return false;
        }
        prefs(context).edit().putString(key, value).commit();
        return true;
    }

    static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }
}
