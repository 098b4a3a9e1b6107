/*
 * Holds one inventory query's results in two insertion-ordered maps keyed by product ID. The
 * package-private add methods fill the maps, and callers read them by SKU or as a copied list of
 * purchases.
 */
package kr.co.sysavan.ssiap.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases and the product listings that one inventory query returned.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new LinkedHashMap<String, SkuDetails>();
    final Map<String, Purchase> purchaseMap = new LinkedHashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchaseMap.values());
    }

    void addPurchase(Purchase p) {
        // A later purchase with the same SKU replaces the earlier one but keeps its original
        // position in the iteration order.
        purchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        skuMap.put(d.getSku(), d);
    }
}
