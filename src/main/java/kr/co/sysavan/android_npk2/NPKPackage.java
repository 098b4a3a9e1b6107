/*
 * Owns one native package handle, where 0 marks a closed package. getEntry, close and the entries'
 * size and read calls all lock this object, so a close waits for reads already running. A package
 * that was never closed is closed from finalize when it is collected.
 */
package kr.co.sysavan.android_npk2;

import android.util.Log;

public class NPKPackage {
    int handle;

    protected NPKPackage(int handle) {
        this.handle = handle;
    }

    public synchronized NPKEntry getEntry(String name) {
        if (handle != 0) {
            int entryHandle = NPK.getEntity(handle, name);
            if (entryHandle != 0) {
                return new NPKEntry(this, entryHandle);
            }
        }
        return null;
    }

    public synchronized void close() {
        if (handle != 0) {
            NPK.closeNPKPackage(handle);
        }
        // Zeroing the handle after the native close makes a second close call skip the native
        // call.
        handle = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (handle != 0) {
            Log.d("NPKHelper", "NPKPackage is closed on finalize()");
            close();
        }
    }
}
