/*
 * Tells SSGameCoupon that coupon registration failed, passing false and an empty item id.
 */
package kr.co.sysavan;

class CouponFailRunnable implements Runnable {
    final CouponListener owner;

    CouponFailRunnable(final CouponListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SSGameCoupon.onSSGameCouponRegister(false, "");
    }
}
