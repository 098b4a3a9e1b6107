/*
 * Turns coupon web view callbacks into results queued for SSGameCoupon. Any handled URL, whatever
 * it is, is reported as a failed registration, and a coupon is reported as a successful one
 * carrying its item id. Closing the view does nothing.
 */
package kr.co.sysavan;

import kr.co.sysavan.sscoupon.Coupon;
import kr.co.sysavan.sscoupon.SSCouponWebView;

final class CouponListener implements kr.co.sysavan.sscoupon.CouponListener {
    @Override
    public void onClose() {}

    @Override
    public boolean handleUrl(final SSCouponWebView couponWebView, final String url, final String data) {
        SSGameCoupon.mQueueMessage.run(new CouponFailRunnable(this));
        return false;
    }

    @Override
    public boolean handleCoupon(final SSCouponWebView couponWebView, final Coupon coupon, final String message) {
        final String itemId = coupon.itemId;
        SSGameCoupon.mQueueMessage.run(new CouponRegisterRunnable(this, itemId));
        return false;
    }
}
