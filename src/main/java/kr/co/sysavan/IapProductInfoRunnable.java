/*
 * Reports each queried product's title, description, formatted price, currency and the device's
 * country to SSGameIAP, with one call per product. Nothing is reported when the query failed or
 * returned no map.
 */
package kr.co.sysavan;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kr.co.sysavan.ssiap.PriceInfo;

class IapProductInfoRunnable implements Runnable {
    final IapProductListener owner;
    final boolean success;
    final Map products;

    IapProductInfoRunnable(final IapProductListener owner, final boolean success, final Map products) {
        this.owner = owner;
        this.success = success;
        this.products = products;
    }

    @Override
    public void run() {
        if (this.success && this.products != null) {
            for (final String productId : (Set<String>) this.products.keySet()) {
                final PriceInfo priceInfo = (PriceInfo)this.products.get(productId);
                String price = "";
                if (!TextUtils.isEmpty(priceInfo.priceMicros)) {
                    try
                    {
                        // price is given in micro units
                        price = String.format("%.2f", Double.parseDouble(priceInfo.priceMicros) / 1000000.0);
                    }
                    catch (NumberFormatException ex) {
                        Log.e("SSGameIAP", "", ex);
                    }
                }
                String currency;
                // A null or empty currency is sent as an empty string.
                if (TextUtils.isEmpty(priceInfo.currency)) {
                    currency = "";
                }
                else {
                    currency = priceInfo.currency;
                }
                // The country is the default locale's country code, which is empty when the locale
                // has none.
                SSGameIAP.SSGameIAP_ProductInfoResult(productId, priceInfo.title, priceInfo.description, price, currency, Locale.getDefault().getCountry());
            }
        }
    }
}
