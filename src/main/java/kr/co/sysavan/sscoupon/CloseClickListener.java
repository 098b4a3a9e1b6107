/*
 * Handles the OK button by asking the web view's CouponCallback to close; it does nothing until
 * initialize has set a callback.
 */
package kr.co.sysavan.sscoupon;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SSCouponWebView webView;
    CloseClickListener(SSCouponWebView webView){
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        if (webView.callback != null)
            webView.callback.close();
    }
}
