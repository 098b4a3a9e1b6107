/*
 * Holds view identifiers resolved with findViewById. coupon_webview locates the SSCouponWebView in
 * the dialog and activity layouts. wv_main, rl_loading_failed, rl_loading_now, btn_ok and
 * btn_retry are the WebView, the two overlays and the two buttons in SSCouponWebView's own layout.
 */
package kr.co.sysavan.sscoupon;

public final class CouponViewIds {
    public final static int btn_ok = 0x7f0a0006;
    public final static int btn_retry = 0x7f0a0005;
    public final static int wv_main = 0x7f0a0010;
    public final static int rl_loading_failed = 0x7f0a0011;
    public final static int coupon_webview = 0x7f0a0013;
    public final static int et_url = 0x7f0a0007;
    public final static int et_app_id = 0x7f0a0008;
    public final static int cb_overviewmode = 0x7f0a000d;
    public final static int cb_overwriteuseragent = 0x7f0a000e;
    public final static int btn_test = 0x7f0a000f;
    public final static int et_device_id = 0x7f0a0014;
    public final static int et_partner = 0x7f0a0015;
    public static final int spin_view = 0x7f0a0017;
    public static final int et_coupon_code = 0x7f0a0016;
    public final static int rl_loading_now = 0x7f0a0012;
}
