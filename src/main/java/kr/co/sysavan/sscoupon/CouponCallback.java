/*
 * Lets a coupon web view close its host or toggle back-key cancelling.
 */
package kr.co.sysavan.sscoupon;

public interface CouponCallback {
    void setCancelable(boolean cancelable);
    void close();
}
