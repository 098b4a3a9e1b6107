/*
 * Keeps purchases in SQLite through StoreDbHelper: a history table holds one row per order id, and
 * a purchased table caches, per product, how many history rows are in the PURCHASED state.
 * addPurchase and consume change history and then recount that product's PURCHASED rows, writing
 * the count back or deleting the row when it is zero. getOwnedItems reads only the cached counts,
 * while getPurchaseRecords and getUnconsumedItems read history directly. The database is opened
 * writable in the constructor, and the helper is closed in finalize.
 */
package kr.co.sysavan.ssiap.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kr.co.sysavan.ssiap.BaseProduct;
import kr.co.sysavan.ssiap.Entitlement;
import kr.co.sysavan.ssiap.ProductItem;
import kr.co.sysavan.ssiap.ItemType;
import kr.co.sysavan.ssiap.ProductCopy;
import kr.co.sysavan.ssiap.PurchaseManager;
import kr.co.sysavan.ssiap.billing.PurchaseState;

public class SqlitePurchaseStore extends PurchaseStore {

	private static final String[] historyColumns = new String[] { "_id", "productId", "state", "purchaseTime",
			"developerPayload", "marketPayload", "signature" };

	private static final String[] purchasedColumns = new String[] { "_id", "quantity" };

	private StoreDbHelper helper;
	private SQLiteDatabase database;

	public SqlitePurchaseStore(Context context) {
		this.helper = new StoreDbHelper(this, context);
		// getWritableDatabase runs the helper's onCreate or onUpgrade when needed, so that work
		// happens here on the constructing thread.
		this.database = this.helper.getWritableDatabase();
	}


	private void deleteHistory(String orderId) {
		this.database.delete("history", "_id=?", new String[] { orderId });
	}

	private void setPurchasedQuantity(String productId, int quantity) {
		// A zero count removes the product's row, so getOwnedItems does not list a product whose
		// count has dropped to zero.
		if (quantity == 0) {
			this.database.delete("purchased", "_id=?",
					new String[] { productId });
		} else {
			ContentValues values = new ContentValues();
			values.put("_id", productId);
			values.put("quantity", quantity);
			this.database.replace("purchased", null, values);
		}
	}

	private void insertHistory(String orderId, String productId, PurchaseState purchaseState, long purchaseTime,
			String developerPayload, String marketPayload, String signature) {
		ContentValues values = new ContentValues();
		values.put("_id", orderId);
		values.put("productId", productId);
		values.put("state", Integer.valueOf(purchaseState.ordinal()));
		values.put("purchaseTime", (Long) purchaseTime);
		values.put("developerPayload", developerPayload);
		values.put("marketPayload", marketPayload);
		values.put("signature", signature);
		// replace inserts or overwrites by the primary key _id, so recording the same order id
		// again updates that row instead of duplicating it.
		this.database.replace("history", null, values);
	}

	/**
	 * Returns the recount after the insert: two existing PURCHASED orders plus a new PURCHASED one
	 * give 3, while a new row in another state leaves it at 2. If the query returns null, the
	 * cached quantity is untouched and 0 is returned.
	 */
	public synchronized int addPurchase(String orderId, String productId, PurchaseState purchaseState, long purchaseTime,
			String developerPayload, String marketPayload, String signature) {
		insertHistory(orderId, productId, purchaseState, purchaseTime,
				developerPayload, marketPayload, signature);

		Cursor cursor = this.database.query("history", historyColumns,
				"productId=?", new String[] { productId }, null, null, null,
				null);
		int qty = 0;
		if (cursor == null) {
		} else {
			try {
				while (cursor.moveToNext()) {
					// Column 2 is state in historyColumns order, decoded from the ordinal that
					// insertHistory wrote.
					if (PurchaseState.fromOrdinal(cursor.getInt(2)) == PurchaseState.PURCHASED) {
						qty++;
					}
				}
				setPurchasedQuantity(productId, qty);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return qty;
	}

	@Override
	public void flush() {
		// NOP
	}

	/**
	 * Deletes the order's history row, then recounts the product's remaining PURCHASED rows;
	 * consuming the last one drops the product from the purchased table. Being synchronized like
	 * addPurchase, the delete and recount are not interleaved with another add or consume on this
	 * store.
	 */
	public synchronized void consume(String orderId, String productId) {
		deleteHistory(orderId);
		Cursor cursor = this.database.query("history", historyColumns,
				"productId=?", new String[] { productId }, null, null, null,
				null);
		if (cursor != null) {
			int qty = 0;
			try {
				while (cursor.moveToNext()) {
					if (PurchaseState.fromOrdinal(cursor.getInt(2)) == PurchaseState.PURCHASED) {
						qty++;
					}
				}
				setPurchasedQuantity(productId, qty);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	@Override
	public Collection getOwnedItems() {
		// Reflects history only as of the last addPurchase or consume, since it reads the cached
		// purchased table.
		ArrayList items = new ArrayList();
		Cursor cursor = queryPurchased();
		while (true) {
			if (!(cursor.moveToNext())) {
				cursor.close();
				break;
			}
			else
				items.add(new Entitlement(cursor.getString(0),
						cursor.getInt(1), expiryDate));
		}
		return items;
	}

	@Override
	public ArrayList getUnconsumedItems() {
		ArrayList items = new ArrayList();
		Collection records = getPurchaseRecords();
		Iterator iterator = records.iterator();
		while (true) {
			if (!iterator.hasNext())
				return items;
			BaseProduct record = (BaseProduct) iterator.next();
			ProductItem item = PurchaseManager.getInstance().findItem(
					record.productId);
			if (item != null
					&& item.itemType == ItemType.COUNTABLE_ITEM)
				items.add(new ProductCopy(record));
		}
	}

	public Cursor queryPurchased() {
		return this.database.query("purchased", purchasedColumns,
				null, null, null, null, null);
	}

	/**
	 * Builds one BaseProduct per PURCHASED history row from columns 0, 1, 4, 5 and 6: order id,
	 * product id, developerPayload, marketPayload and signature.
	 */
	public Collection getPurchaseRecords() {
		ArrayList records = new ArrayList();
		Cursor cursor = this.database.query("history", historyColumns,
				null, null, null, null, null);
		while (cursor.moveToNext()) {
			if (PurchaseState.fromOrdinal(cursor.getInt(2)) == PurchaseState.PURCHASED)
				records.add(new BaseProduct(cursor.getString(0), cursor.getString(1), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
		}
		cursor.close();
		return records;
	}

	public void clearAll() {
		this.database.delete("history", null, null);
		this.database.delete("purchased", null, null);
	}

	@Override
	protected void finalize() throws Throwable {
		this.helper.close();
		super.finalize();
	}

}
