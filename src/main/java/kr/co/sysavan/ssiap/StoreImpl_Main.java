/*
 * StoreProvider for the main Google build: it picks the store activity class, reports the
 * GoogleStoreV3 type and builds a SqlitePurchaseStore, the same type GoogleStoreV3 casts its store
 * helper to.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.content.Context;

import kr.co.sysavan.ssiap.store.PurchaseStore;
import kr.co.sysavan.ssiap.store.SqlitePurchaseStore;

public class StoreImpl_Main extends Activity implements StoreProvider {

	/**
	 * This provider needs no setup, so the method does nothing.
	 */
	@Override
	public void setup(Context context) {
	}

	@Override
	public Class getStoreClass(Context context) {
		// A class found by UnifiedStoreLocator wins; only a null result falls back to
		// GoogleStoreV3.
		Class clazz = UnifiedStoreLocator.findUnifiedStoreClass(context);
		return clazz == null ? GoogleStoreV3.class : clazz;
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.GoogleStoreV3;
	}

	@Override
	public PurchaseStore createStore(Context context) {
		// The store is built on the application context rather than the caller's context.
		return new SqlitePurchaseStore(context.getApplicationContext());
	}
}
