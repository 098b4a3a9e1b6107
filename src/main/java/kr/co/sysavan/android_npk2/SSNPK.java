/*
 * Alternate native package open from androidnpk2, taking a path and two ints.
 */
package kr.co.sysavan.android_npk2;

public class SSNPK {
    static {
        System.loadLibrary("androidnpk2");
    }
    public static native int openNPKPackage(String npkFile, int unused1, int unused2);
}
