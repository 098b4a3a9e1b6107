/*
 * Opens NPK packages by file path and shares one NPKPackage per absolute path through a weakly
 * held cache, so repeated opens of a live package reuse its native handle. openEntry chains
 * openPackage and NPKPackage.getEntry, and returns null when the file is missing, the native open
 * returns 0 or the entry is absent. Locking the map itself guards the cache, and SSNPKLoader does
 * the same.
 */
package kr.co.sysavan.android_npk2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NPKLoader {
    /**
     * Keys are absolute path strings, values weak references to their packages, so the cache
     * never keeps a package alive on its own.
     */
    static HashMap<String, WeakReference<NPKPackage>> packageCache = new HashMap<String, WeakReference<NPKPackage>>();

    public static NPKEntry openEntry(String packageName, String entryName,
                                     int encryptKey1, int encryptKey2, int encryptKey3, int encryptKey4) {
        NPKPackage packageObj = openPackage(packageName, encryptKey1, encryptKey2, encryptKey3, encryptKey4);
        if (packageObj != null) {
            return packageObj.getEntry(entryName);
        }
        return null;
    }

    public static NPKPackage openPackage(String packageName,
                                         int encryptKey1, int encryptKey2, int encryptKey3, int encryptKey4) {
        NPKPackage packageObj = null;
        File packageFile = new File(packageName);
        synchronized (packageCache) {
            // Directories and missing paths yield null without a native call.
            if (packageFile.isFile() && packageFile.exists()) {
                String packageFileName = packageFile.getAbsolutePath();
                // A cached reference whose package has been collected gives null here, so the file
                // is reopened and the put below overwrites the stale entry. The keys are not part
                // of the cache key, so a live package opened earlier is returned even when
                // different keys are passed.
                packageObj = packageCache.containsKey(packageFileName) ? packageCache.get(packageFileName).get() : null;
                if (packageObj == null) {
                    int handle = NPK.openNPKPackage(packageFileName, encryptKey1, encryptKey2, encryptKey3, encryptKey4);
                    // A handle of 0 means the native open failed; nothing is cached and null is
                    // returned.
                    if (handle != 0) {
                        packageObj = new NPKPackage(handle);
                        packageCache.put(packageFileName, new WeakReference<NPKPackage>(packageObj));
                    }
                }
            }
        }
        return packageObj;
    }
}
