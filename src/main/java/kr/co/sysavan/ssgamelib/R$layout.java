package kr.co.sysavan.ssgamelib;

public final class R$layout {

    public static final int msginputbox = 0x7f030000;
    public static final int ssboard_dlg = 0x7f030001;
    public static final int ssboard_error_connection = 0x7f030002;
    public static final int ssboard_test_activity = 0x7f030003;
    public static final int ssboard_webview = 0x7f030004;
    public static final int sscoupon_dlg = 0x7f030005;
    public static final int sscoupon_error_connection = 0x7f030006;
    public static final int sscoupon_test_activity = 0x7f030007;
    public static final int sscoupon_webview = 0x7f030008;
    
}
