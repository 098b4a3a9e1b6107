/*
 * Holds layout resource identifiers used with setContentView and View.inflate by the coupon
 * dialog, activity and web view.
 */
package kr.co.sysavan.sscoupon;

public final class CouponLayoutIds {
    public final static int sscoupon_dlg = 0x7f030005;
    public final static int sscoupon_error_connection = 0x7f030006;
    public final static int sscoupon_test_activity = 0x7f030007;
    public final static int sscoupon_webview = 0x7f030008;
}
