/*
 * Routes web view requests to the dialog: setCancelable toggles the back-key check, and close
 * posts an asynchronous dismissal.
 */
package kr.co.sysavan.sscoupon;

class CouponDialogCallback implements CouponCallback {
    final CouponDialog dialog;

    CouponDialogCallback(CouponDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void setCancelable(boolean cancelable) {
        dialog.cancelable = cancelable;
    }

    @Override
    public void close() {
        dialog.dismissDialog();
    }
}
