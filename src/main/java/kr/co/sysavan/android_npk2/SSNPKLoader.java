/*
 * Opens packages through SSNPK's native open instead of NPK's, wrapping the handle in the same
 * NPKPackage type and caching it the same way as NPKLoader. getEntry passes 0 for both ints and
 * then looks up the entry in the package.
 */
package kr.co.sysavan.android_npk2;

import java.io.File;
import java.lang.ref.WeakReference;

public class SSNPKLoader extends NPKLoader {
    public static NPKEntry getEntry(String packageName, String entryName) {
        return getEntryWithOptions(packageName, entryName, 0, 0);
    }

    public static NPKEntry getEntryWithOptions(String packageName, String entryName, int unused1, int unused2) {
        NPKPackage packageObj = openSSPackage(packageName, unused1, unused2);
        if (packageObj != null) {
            return packageObj.getEntry(entryName);
        }
        return null;
    }

    public static NPKPackage openSSPackage(String packageName, int unused1, int unused2) {
        NPKPackage packageObj = null;
        File packageFile = new File(packageName);
        // Uses NPKLoader's cache and lock, so a path opened first by either loader is returned by
        // the other without reopening, whichever native open created it.
        synchronized (packageCache) {
            if (packageFile.isFile() && packageFile.exists()) {
                String packageFileName = packageFile.getAbsolutePath();
                packageObj = packageCache.containsKey(packageFileName) ? packageCache.get(packageFileName).get() : null;
                if (packageObj == null) {
                    // A handle of 0 means failure; nothing is cached and null is returned.
                    int handle = SSNPK.openNPKPackage(packageFileName, unused1, unused2);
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
