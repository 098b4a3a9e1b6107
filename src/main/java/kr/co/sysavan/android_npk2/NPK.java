/*
 * Declares the native calls of the androidnpk2 library, which is loaded once when the class
 * initializes. A handle from openNPKPackage feeds getEntity, and the entity handle that returns
 * feeds the size and read calls.
 */
package kr.co.sysavan.android_npk2;

public class NPK {
    static {
        System.loadLibrary("androidnpk2");
    }

    public static native int openNPKPackage(String npkFile, int encryptKey1, int encryptKey2, int encryptKey3, int encryptKey4);
    public static native int getEntity(int handle, String entryName);
    public static native int getEntitySize(int entityHandle);
    public static native int readEntity(int entityHandle, byte[] buffer, int offset, int size);
    public static native void closeNPKPackage(int handle);
}
