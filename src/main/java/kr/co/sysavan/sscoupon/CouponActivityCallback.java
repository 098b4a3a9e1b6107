/*
 * Serves as the CouponCallback for the activity host: close finishes the activity, and
 * setCancelable has no effect.
 */
package kr.co.sysavan.sscoupon;

class CouponActivityCallback implements CouponCallback {
    final SSCouponActivity activity;

    CouponActivityCallback(SSCouponActivity activity){
        this.activity = activity;
    }

    @Override
    public void setCancelable(boolean cancelable) {
    }

    @Override
    public void close() {
        activity.finish();
    }
}
