/*
 * Contract for a store backend: its activity, purchase, restore, inventory and consume requests,
 * result handling with extra JSON, and disposal and release.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.content.Context;

import java.util.Collection;

import org.json.JSONObject;

public interface StoreBridge {
	public Activity getActivity();
	public void handleResult(PurchaseRecord record, JSONObject extra);
	public void consumeItems(Context context, Collection items, InventoryCallback callback);
	public void restore();
	public void purchase(String productId);
	public void dispose();
	public void queryInventory(Collection productIds);
	public void release();
}
