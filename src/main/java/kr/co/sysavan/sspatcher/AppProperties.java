/*
 * Stores app settings as strings in a private shared-preferences file under lower-cased keys, and
 * tells registered listeners when a stored value changes. setAppProperty reads the old value,
 * writes the new one synchronously with commit, and then calls each listener only when the old and
 * new values differ. getAppProperty reads the same file, and isPaidUser builds on it. The public
 * methods that touch the file or the listener set are synchronized on the class, so a write and
 * its notifications run without another such call interleaving.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

public class AppProperties {

    /**
     * Raw set of PropertyListener objects, so a listener added twice is held and notified once.
     */
    private static final HashSet propertyListeners = new HashSet();

    public static synchronized void setAppProperty(Context context, String key_, String value) {
        // Keys are lower-cased on both write and read, so "Paid_User" and "paid_user" name the
        // same entry.
        String key = key_.toLowerCase();
        SharedPreferences pref = context.getSharedPreferences("sspatcher_app_property", Context.MODE_PRIVATE);
        // The old value is read before the write so listeners can receive it; it is null when the
        // key was absent.
        String oldValue = pref.getString(key, null);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.commit();

        notifyPropertyChanged(context, key, value, oldValue);
        DebugLog.logDebug("sspatcher_ssappprop", String.format("setAppProperty: %s=", key) + value);
    }

    /**
     * Notifies the listeners when the value actually changed.
     */
    private static synchronized void notifyPropertyChanged(Context context, String key, String newValue, String oldValue) {
        for (Iterator i = propertyListeners.iterator(); i.hasNext();) {
            PropertyListener listener = (PropertyListener) i.next();
            // Nobody is notified when both values are null or are equal strings, e.g. storing
            // "paid" over "paid".
            if (newValue == oldValue || (newValue != null && newValue.equals(oldValue))) {
                continue;
            }
            listener.onPropertyChanged(context, key, newValue, oldValue);
        }
    }

    public static synchronized void addPropertyListener(PropertyListener listener) {
        propertyListeners.add(listener);
    }

    public static synchronized String getAppProperty(Context context, String key_) {
        String key = key_.toLowerCase();
        SharedPreferences pref = context.getSharedPreferences("sspatcher_app_property", Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }


    /**
     * 유료 사용자인지 여부를 나타냅니다.
     *
     * @return true 유료 유저, false 무료 유저
     */
    public static boolean isPaidUser(Context context) {
        String userType = getAppProperty(context, "paid_user");
        // A missing or empty value counts as "free", so only a stored "paid" in any letter case
        // returns true.
        if (TextUtils.isEmpty(userType)) {
            userType = "free";
        }
        return "paid".equalsIgnoreCase(userType);
    }
}
