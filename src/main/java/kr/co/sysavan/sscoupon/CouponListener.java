/*
 * Defines host hooks for URL and coupon events; CouponDialog calls onClose whenever it is
 * dismissed.
 */
package kr.co.sysavan.sscoupon;

public interface CouponListener {
    public boolean handleUrl(SSCouponWebView webView, String url, String params);
    public boolean handleCoupon(SSCouponWebView webView, Coupon coupon, String url);
    public void onClose();
}
