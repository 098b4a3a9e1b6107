/*
 * Hosts the coupon web view in an activity, building CouponParams from the JSON string extra
 * "config" and finishing when the page asks to close.
 */
package kr.co.sysavan.sscoupon;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class SSCouponActivity extends Activity {
    SSCouponWebView couponWebView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CouponLayoutIds.sscoupon_dlg);
        CouponParams params = new CouponParams();
        // A missing or malformed config is only logged; the view then loads with the CouponParams
        // defaults.
        try {
            params.putJson(new JSONObject(getIntent().getStringExtra("config")));
        }
        catch (Exception e) {
            Log.e("sscoupon", "", e);
        }
        couponWebView = (SSCouponWebView) findViewById(CouponViewIds.coupon_webview);
        couponWebView.initialize(params, new CouponActivityCallback(this));
    }
}
