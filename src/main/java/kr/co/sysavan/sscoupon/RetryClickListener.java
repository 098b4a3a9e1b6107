/*
 * Handles the retry button by calling SSCouponWebView.goBack, which steps back in history and then
 * reloads the URL shown before.
 */
package kr.co.sysavan.sscoupon;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final SSCouponWebView webView;
    RetryClickListener(SSCouponWebView webView) {
        this.webView = webView;
    }
    @Override
    public void onClick(View v) {
        webView.goBack();
    }
}
