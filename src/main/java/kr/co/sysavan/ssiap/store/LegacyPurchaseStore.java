/*
 * Older purchase store that writes order records into a history table and builds Entitlement
 * objects, all with the shared expiryDate, from the rows of a purchased table.
 */
package kr.co.sysavan.ssiap.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;

import kr.co.sysavan.ssiap.Entitlement;
import kr.co.sysavan.ssiap.billing.PurchaseState;

@Deprecated
public class LegacyPurchaseStore extends PurchaseStore {

  private static final String[] historyColumns = new String[] {
      "_id", "productId", "state", "purchaseTime", "developerPayload"
    };

  private static final String[] purchasedColumns = new String[] {
      "_id", "quantity"
    };

  private SQLiteDatabase database;
  private StoreDbHelper helper;
  
  public synchronized void recordPurchase(String orderId, String productId, PurchaseState purchaseState, long time, String developerPayload) {
    ContentValues values = new ContentValues();
    values.put("_id", orderId);
    values.put("productId", productId);
    // The state is stored as the enum's ordinal, so reordering PurchaseState constants changes how
    // existing rows read back.
    values.put("state", Integer.valueOf(purchaseState.ordinal()));
    values.put("purchaseTime", (Long) time);
    values.put("developerPayload", developerPayload);
    // replace overwrites a row that conflicts on a unique key instead of failing, so re-recording
    // an order updates it.
    database.replace("history", null, values);
  }

  @Override
  public void flush() {
    // NOP
  }

  @Override
  public Collection getOwnedItems() {
    ArrayList items = new ArrayList();
    Cursor cursor = queryPurchased();
    while (true) {
      if (!(cursor.moveToNext())) {
        cursor.close();
        break;
      }
      else
      {
        // Column 0 is the product id and column 1 the quantity, matching the order of
        // purchasedColumns.
        items.add(new Entitlement(cursor.getString(0), cursor.getInt(1), expiryDate));
      }
    }
    return items;
  }

  public Cursor queryPurchased() {
    return this.database.query("purchased", purchasedColumns, null, null, null, null, null);
  }

  @Override
  protected void finalize() throws Throwable {
    this.helper.close();
    super.finalize();
  }
}
