package kr.co.sysavan;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import kr.co.sysavan.sscoupon.CouponParams;
import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge to the coupon page: shows it over the activity and reports each registration.
 */
public class SSGameCoupon {
    static Activity mAct = null;
    static CommonGLQueueMessage mQueueMessage = null;

    public static void setActivity(Activity act) {
        mAct = act;
    }

    public static void setQueueMessage(CommonGLQueueMessage queueMessage) {
        mQueueMessage = queueMessage;
    }

    /**
     * Malformed parameters are only logged; the page then opens with the defaults.
     */
    public static void showCoupon(String paramsJson) {
        // Created before parsing so that a failed parse still leaves usable parameters.
        CouponParams params = new CouponParams();
        try {
            params.putJson(new JSONObject(paramsJson));
        } catch (Exception ex) {
            Log.e("sscoupon", "", ex);
        }
        params.setListener(new CouponListener());
        // setActivity must have run first; with a null activity this throws on the calling thread.
        mAct.runOnUiThread(new CouponOpenRunnable(params));
    }

    public static native void onSSGameCouponRegister(boolean success, String itemId);
}
