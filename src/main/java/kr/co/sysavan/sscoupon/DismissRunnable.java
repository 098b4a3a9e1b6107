/*
 * Dismisses the given dialog when run; CouponDialog.dismissDialog posts it to a handler.
 */
package kr.co.sysavan.sscoupon;

class DismissRunnable implements Runnable {
    final CouponDialog dialog;
    DismissRunnable(CouponDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void run() {
        dialog.dismiss();
    }
}
