/*
 * Ties one native entity handle to the package that produced it, and forwards size and read calls
 * to native code only while that package is still open.
 */
package kr.co.sysavan.android_npk2;

public class NPKEntry {
    private final NPKPackage pkg;
    private final int entityHandle;

    NPKEntry(NPKPackage pkg, int entityHandle) {
        this.pkg = pkg;
        this.entityHandle = entityHandle;
    }

    public int size() {
        // Locking the package object matches NPKPackage.close, which is synchronized on the same
        // object, so a size or read call cannot overlap a close; once the handle is 0 the call
        // returns -1.
        synchronized (pkg) {
            if (pkg.handle != 0) {
                return NPK.getEntitySize(entityHandle);
            }
        }
        return -1;
    }

    public int read(byte[] buffer, int offset, int size) {
        synchronized (pkg) {
            if (pkg.handle != 0) {
                return NPK.readEntity(entityHandle, buffer, offset, size);
            }
        }
        return -1;
    }
}
