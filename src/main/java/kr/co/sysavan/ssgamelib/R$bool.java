package kr.co.sysavan.ssgamelib;

public final class R$bool {
    public static final int sspatcher_ssipdp_use_check_signature = 0x7f070000;
    public static final int sspatcher_ssudid_use_external_force = 0x7f070001;
    public static final int sspatcher_ssudid_use_external_under_android_m = 0x7f070002;
}
