/*
 * Shows the coupon dialog through CouponStore on SSGameCoupon's activity, using the CouponParams
 * captured when this runnable was built.
 */
package kr.co.sysavan;

import kr.co.sysavan.sscoupon.CouponParams;
import kr.co.sysavan.sscoupon.CouponStore;

final class CouponOpenRetryRunnable implements Runnable {
    final CouponParams webViewData;

    CouponOpenRetryRunnable(CouponParams webViewData) {
        this.webViewData = webViewData;
    }

    @Override
    public void run() {
        CouponStore.showDialog(SSGameCoupon.mAct, webViewData);
    }
}
