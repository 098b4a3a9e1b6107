package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Store's billing service and its purchase screen. It lists the products a
 * test adds and answers unpaid: the purchase screen cancels. Only a test's own call to
 * setPaid(key) makes the screen answer paid, with the purchase signed by that key.
 */
public class PlayBillingStandIn extends IInAppBillingService.Stub {
    /** The purchase screen's answer. */
    public static final class Answer {
        public final int resultCode;
        public final Intent data;

        Answer(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    final Context context;
    final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** sku to its purchase data and signature. */
    final Map<String, String[]> owned = new LinkedHashMap<>();
    PrivateKey paidKey;
    String pendingSku, pendingPayload, pendingPackage;

    public PlayBillingStandIn(Context context) {
        this.context = context;
    }

    public void addProduct(String sku, String title, String description, long priceMicros, String currency) throws JSONException {
        products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
                .put("price", String.format(java.util.Locale.US, "%.2f", priceMicros / 1e6))
                .put("price_amount_micros", priceMicros).put("price_currency_code", currency)
                .put("title", title).put("description", description));
    }

    /** Makes the purchase screen answer paid, signing with the key; only tests call this. */
    public void setPaid(PrivateKey key) {
        paidKey = key;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        // The type argument is ignored, so a "subs" query also lists the in-app products.
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) details.add(products.get(sku).toString());
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        if (!products.containsKey(sku)) {
            b.putInt("RESPONSE_CODE", 4);
            return b;
        }
        if (owned.containsKey(sku)) {
            b.putInt("RESPONSE_CODE", 7);
            return b;
        }
        pendingSku = sku;
        pendingPayload = developerPayload;
        pendingPackage = packageName;
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    /** What the purchase screen answers for the last buy intent. */
    public Answer purchaseScreen() throws Exception {
        Intent data = new Intent();
        if (paidKey == null || pendingSku == null) {
            data.putExtra("RESPONSE_CODE", 1);
            return new Answer(Activity.RESULT_CANCELED, data);
        }
        String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", pendingPackage)
                .put("productId", pendingSku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", pendingPayload).put("purchaseToken", UUID.randomUUID().toString()).toString();
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(paidKey);
        sig.update(json.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
        owned.put(pendingSku, new String[] {json, signature});
        pendingSku = null;
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", json);
        data.putExtra("INAPP_DATA_SIGNATURE", signature);
        return new Answer(Activity.RESULT_OK, data);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Ignores the type and continuation token and returns all owned items in one bundle with
        // no INAPP_CONTINUATION_TOKEN; the Play service can split long lists across calls.
        ArrayList<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            items.add(e.getKey());
            data.add(e.getValue()[0]);
            signatures.add(e.getValue()[1]);
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            // Consumes the first purchase whose JSON holds the token as any quoted value, not only
            // as its purchaseToken, so a productId or orderId matches too; the Play service
            // consumes only by purchase token.
            if (e.getValue()[0].contains("\"" + purchaseToken + "\"")) {
                owned.remove(e.getKey());
                return 0;
            }
        }
        return 8;
    }
}
