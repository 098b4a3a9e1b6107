/*
 * Holds an immutable coupon whose code is always stored normalized by CouponStore.normalizeCode,
 * so " ab-12 " becomes "AB12". toString emits the JSON object that the JSONObject constructor
 * reads back, using the keys coupon_code, item_id and addedtime.
 */
package kr.co.sysavan.sscoupon;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon {
    private final String couponCodeKey = "coupon_code";
    private final String itemIdKey = "item_id";
    private final String addedTimeKey = "addedtime";

    public final String code;
    public final String itemId;
    public final long addedTime;

    public Coupon(String code, String itemId, long addedTime){
        this.code = CouponStore.normalizeCode(code);
        this.itemId = itemId;
        this.addedTime = addedTime;
    }

    /**
     * getString and getLong throw JSONException when a key is missing or its value cannot be
     * converted.
     */
    public Coupon(JSONObject json) throws JSONException{
        code = CouponStore.normalizeCode(json.getString(couponCodeKey));
        itemId = json.getString(itemIdKey);
        addedTime = json.getLong(addedTimeKey);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(couponCodeKey, CouponStore.normalizeCode(code));
            json.put(itemIdKey, itemId);
            json.put(addedTimeKey, addedTime);
        } catch (JSONException e) {
            //Cannot help
        }
        return json.toString();
    }
}
