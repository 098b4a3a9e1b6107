/*
 * Holds three int constants assigned once in a static initializer; because they are blank finals,
 * Java does not inline them into the classes that read them.
 */
package kr.co.sysavan.sspatcher;

public final class ConfigResIds {
    public static final int sspatcher_ssipdp_use_check_signature;
    public static final int sspatcher_ssudid_use_external_force;
    public static final int sspatcher_ssudid_use_external_under_android_m;

    static {
        sspatcher_ssipdp_use_check_signature = 2131165184;
        sspatcher_ssudid_use_external_force = 2131165185;
        sspatcher_ssudid_use_external_under_android_m = 2131165186;
    }
}
