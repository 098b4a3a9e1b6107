/*
 * Keeps a process-wide coupon cache backed by SharedPreferences and, when a cache directory is set
 * and external storage is usable, by one file per coupon. Entries are keyed by "sscpn1_" plus the
 * normalized code and stored as JSON, encrypted when cipherKey is set. load fills the in-memory
 * map from preferences, merges in the files and writes back coupons found only in preferences.
 * getCoupon, showDialog and save call load first, so the first access triggers the read. Later
 * calls reread only when storage was unusable before and has since become usable.
 */
package kr.co.sysavan.sscoupon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.sysavan.sspatcher.AppContextHolder;
import kr.co.sysavan.sspatcher.DebugLog;
import kr.co.sysavan.sspatcher.FileUtils;

import org.json.JSONObject;

public class CouponStore {
    public static boolean enabled = false;
    static AppContextHolder storeHelper = AppContextHolder.getInstance();
    private static SharedPreferences prefs = null;
    private static File cacheDir = null;
    /**
     * Maps each prefixed, normalized key to its Coupon; the map is cleared and rebuilt on each
     * full load.
     */
    private static final ConcurrentHashMap coupons = new ConcurrentHashMap();
    static String appId = null;
    private static String cipherKey = null;
    /**
     * needsLoad forces the first read. filesPending marks that files were skipped because storage
     * was unusable, so a later load rereads everything once it is usable.
     */
    private static boolean needsLoad = true;
    private static boolean filesPending = false;
    
    public static CouponDialog showDialog(Context context, CouponParams coupon) {
        load();
        CouponDialog dialog = new CouponDialog(context, coupon);
        dialog.show();
        return dialog;
    }
    
    public static Coupon getCoupon(String s) {
        load();
        // Lookup ignores case, whitespace and hyphens, so "ab-12 c" and "AB12C" find the same
        // coupon. Returns null when the coupon is absent.
        final String key = "sscpn1_" + normalizeCode(s);
        Coupon coupon = (Coupon) coupons.get(key);
        return coupon;
    }

    public static void load() {
        if (prefs == null) prefs = storeHelper.getSharedPreferences("sscoupon", Context.MODE_PRIVATE);
        if (needsLoad || (filesPending && FileUtils.canUseExternalStorage())) {
            needsLoad = false;
            coupons.clear();
            final Map toMigrate = new HashMap();
            // Iterates over a copy of the key set. It skips entries without the prefix, entries
            // whose JSON cannot be read, and entries with an empty code or item id; errors are
            // only logged.
            for (final String key : new HashSet<String>(prefs.getAll().keySet())) {
                if (key.startsWith("sscpn1_")) {
                    String value = prefs.getString(key, null);
                    if (value != null) {
                        try {
                            value = decrypt(value);
                            final JSONObject json = new JSONObject(value);
                            final Coupon coupon = new Coupon(json);
                            if (!TextUtils.isEmpty(coupon.itemId) && !TextUtils.isEmpty(coupon.code)) {
                                final String newKey = "sscpn1_" + normalizeCode(coupon.code);
                                coupons.put(newKey, coupon);
                                toMigrate.put(newKey, coupon);
                            }
                        }
                        catch (final Exception e) {
                            DebugLog.logError("sscoupon", "", e);
                        }
                    }
                }
            }
            // Files are read only when storage is usable; otherwise filesPending is set and a later
            // load() retries.
            if (cacheDir != null && FileUtils.canUseExternalStorage()) {
                // Cleared before the loop so that the nested load() inside each save() below finds
                // nothing to do and does not reload.
                filesPending = false;
                final File[] listFiles = cacheDir.listFiles();
                if (listFiles != null) {
                    for (final File file : listFiles) {
                        if (file.canRead() && file.isFile()) {
                            try {
                                // Files of 1 MiB or more are ignored. Any readable file in the
                                // directory is tried, whatever its name.
                                if (file.length() < 1048576L) {
                                    String content = FileUtils.readString(file);
                                    content = decrypt(content);
                                    final JSONObject json = new JSONObject(content);
                                    final Coupon coupon = new Coupon(json);
                                    if (!TextUtils.isEmpty(coupon.itemId) && !TextUtils.isEmpty(coupon.code)) {
                                        final String key = "sscpn1_" + normalizeCode(coupon.code);
                                        // A preference entry takes precedence over a file with the
                                        // same key.
                                        if (!coupons.containsKey(key)) {
                                            coupons.put(key, coupon);
                                        }
                                        toMigrate.remove(key);
                                    }
                                }
                            }
                            catch (final Exception e) {
                                DebugLog.logError("sscoupon", "", e);
                            }
                        }
                    }
                }
                // What remains are coupons found in preferences but not in any file; save rewrites
                // them, which creates the missing files.
                final Iterator iterator = toMigrate.values().iterator();
                while (iterator.hasNext()) {
                    save((Coupon) iterator.next());
                }
            } else if (cacheDir != null) {
                filesPending = true;
            }
        }
    }

    /**
     * Calls load first so the map is populated before the new entry is added. It then updates the
     * map, commits the preferences synchronously and, when storage is usable, writes the file
     * named after the key. A failed file write is only logged.
     */
    synchronized static void save(final Coupon coupon) {
        load();
        if (coupon != null) {
            final String key = "sscpn1_" + normalizeCode(coupon.code);
            coupons.put(key, coupon);
            String value = coupon.toString();
            value = encrypt(value);
            final SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, value);
            edit.commit();
            if (cacheDir != null && FileUtils.canUseExternalStorage()) {
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                try {
                    FileUtils.writeString(new File(cacheDir, key), value);
                }
                catch (final Exception e) {
                    Log.e("sscoupon", "", e);
                }
            }
        }
    }
    
    public synchronized static boolean hasCoupon(String s) {
        return getCoupon(s) != null;
    }

    static String normalizeCode(final String s) {
        String s2 = (s == null) ? "" : s;
        // Removes every whitespace character and hyphen, then upper-cases; null becomes "".
        s2 = s2.replaceAll("\\s", "").replace("-", "");
        return s2.toUpperCase();
    }

    /**
     * Without a cipherKey the text passes through unchanged. On a cipher error the exception is
     * logged and the input is returned, so decrypt then hands the raw text to JSON parsing.
     */
    private static String encrypt(String string) {
        if (cipherKey != null) {
            try {
                string = CouponCrypto.encrypt(cipherKey, string);
            }
            catch (Exception e) {
                Log.e("sscoupon", "", e);
            }
        }
        return string;
    }
    
    private static String decrypt(String string) {
        if (cipherKey != null) {
            try {
                string = CouponCrypto.decrypt(cipherKey, string);
            }
            catch (Exception e) {
                Log.e("sscoupon", "", e);
            }
        }
        return string;
    }
}
