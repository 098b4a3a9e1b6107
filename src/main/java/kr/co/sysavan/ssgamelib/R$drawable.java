package kr.co.sysavan.ssgamelib;

public final class R$drawable {
    public static final int ic_launcher = 0x7f02001a;
    public static final int ssboard_btn_ok = 0x7f02001d;
    public static final int ssboard_btn_retry = 0x7f02001e;
    public static final int ssboard_check_connection = 0x7f02001f;
    public static final int ssboard_frame = 0x7f020020;
    public static final int ssboard_title = 0x7f020021;
    public static final int ssboard_title_text = 0x7f020022;
    public static final int sscoupon_btn_ok = 0x7f020023;
    public static final int sscoupon_btn_retry = 0x7f020024;
    public static final int sscoupon_check_connection = 0x7f020025;
    public static final int sscoupon_frame = 0x7f020026;
    public static final int sscoupon_title = 0x7f020027;
    public static final int sscoupon_title_text = 0x7f020028;
}
