/*
 * Queued by CouponListener when a coupon arrives; reports a successful registration to
 * SSGameCoupon with that coupon's item id.
 */
package kr.co.sysavan;

class CouponRegisterRunnable implements Runnable {
    final CouponListener owner;
    final String itemId;

    CouponRegisterRunnable(final CouponListener owner, final String itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        SSGameCoupon.onSSGameCouponRegister(true, this.itemId);
    }
}
