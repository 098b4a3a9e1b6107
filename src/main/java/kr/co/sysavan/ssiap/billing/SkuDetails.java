/*
 * Parses one product listing JSON into final string fields in the constructor. Each field is read
 * with optString, so a missing key yields "" instead of an error; only text that is not a JSON
 * object throws.
 */
package kr.co.sysavan.ssiap.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's store listing, parsed from one DETAILS_LIST JSON.
 */
public class SkuDetails {
    final String sku;
    final String price;
    final String priceAmountMicros;
    final String currencyCode;
    final String title;
    final String description;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
        // Kept as text, not parsed to a number. It is the price in millionths of the currency
        // unit, e.g. "1990000" for 1.99.
        priceAmountMicros = o.optString("price_amount_micros");
        currencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
