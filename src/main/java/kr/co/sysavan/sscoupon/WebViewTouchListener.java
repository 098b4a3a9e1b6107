/*
 * Requests focus for the touched view on press and release when it lacks focus. It returns false
 * so the view still handles the touch itself.
 */
package kr.co.sysavan.sscoupon;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener{
    final SSCouponWebView ssBoardWebView;
    WebViewTouchListener(SSCouponWebView wv){
        this.ssBoardWebView = wv;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                break;
        }
        return false;
    }
}
