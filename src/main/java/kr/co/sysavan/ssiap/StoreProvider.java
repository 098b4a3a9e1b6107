/*
 * Store back end that PurchaseManager loads reflectively. It then calls setup, checks
 * getStoreType, builds the PurchaseStore and launches getStoreClass.
 */
package kr.co.sysavan.ssiap;

import android.content.Context;

import kr.co.sysavan.ssiap.store.PurchaseStore;

public interface StoreProvider {
	public Class getStoreClass(Context context);
	public StoreType getStoreType();

	public void setup(Context context);
	public PurchaseStore createStore(Context context);
}
