/*
 * Opens the coupon dialog through CouponStore on SSGameCoupon's activity, with the CouponParams
 * stored when this runnable was constructed.
 */
package kr.co.sysavan;

import kr.co.sysavan.sscoupon.CouponParams;
import kr.co.sysavan.sscoupon.CouponStore;

final class CouponOpenRunnable implements Runnable {
    final CouponParams webViewData;

    CouponOpenRunnable(CouponParams webViewData) {
        this.webViewData = webViewData;
    }

    @Override
    public void run() {
        CouponStore.showDialog(SSGameCoupon.mAct, this.webViewData);
    }
}
