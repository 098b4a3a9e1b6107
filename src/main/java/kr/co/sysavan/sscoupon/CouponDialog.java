/*
 * Shows a full-screen translucent dialog hosting an SSCouponWebView, which onCreate initializes
 * with the stored CouponParams and a callback bound to this dialog. Every dismissal reaches
 * onDismiss and is reported to the params' listener through onClose. The back key is always
 * consumed, and it dismisses the dialog only while cancelable is true.
 */
package kr.co.sysavan.sscoupon;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

public class CouponDialog extends Dialog implements DialogInterface.OnDismissListener {
    /**
     * Uses the looper of the thread that first loads this class. Posted dismissals run there in a
     * later message, not inside the caller.
     */
    private static Handler mainHandler = new Handler();
    SSCouponWebView webView = null;
    CouponParams params = null;
    boolean cancelable = true;

    public CouponDialog(Context context, CouponParams params){
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setOnDismissListener(this);
        this.params = params;
    }

    public void dismissDialog() {
        mainHandler.post(new DismissRunnable(this));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CouponLayoutIds.sscoupon_dlg);
        this.webView = (SSCouponWebView) findViewById(CouponViewIds.coupon_webview);
        this.webView.initialize(params, new CouponDialogCallback(this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (params != null && params.listener != null)
            params.listener.onClose();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable)
                dismissDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
