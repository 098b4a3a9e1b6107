/*
 * Parses one purchase's JSON once, in the constructor, into final fields. It keeps the raw JSON
 * text and signature exactly as given, so the signed text stays available for signature checks.
 * The getters only read those fields.
 */
package kr.co.sysavan.ssiap.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, parsed from Google Play's INAPP_PURCHASE_DATA JSON, with its signature.
 */
public class Purchase {
    final String itemType;
    final String originalJson;
    final String signature;
    final String orderId;
    final String packageName;
    final String sku;
    final long purchaseTime;
    final int purchaseState;
    final String developerPayload;
    final String token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Malformed JSON throws JSONException here, so no Purchase is built. Missing keys do not
        // throw: strings fall back to "" and the time and state fall back to 0.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        // Reads "token" first, then falls back to "purchaseToken", and gives "" if neither key is
        // present.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        // Prints the type and the full raw JSON, but not the signature.
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
