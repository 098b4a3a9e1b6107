/*
 * Creates and migrates the SQLite file behind SqlitePurchaseStore at schema version 3. A new file
 * gets both tables with every column, while older files get the missing history columns added in
 * onUpgrade.
 */
package kr.co.sysavan.ssiap.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kr.co.sysavan.sspatcher.DebugLog;

class StoreDbHelper extends SQLiteOpenHelper {

	final SqlitePurchaseStore store;

	public StoreDbHelper(SqlitePurchaseStore store, Context context) {
		super(context, "ssiapforgoogle.db", null, 3);
		this.store = store;
	}

	private void createTables(SQLiteDatabase database) {
		// Must already contain every column the upgrades add, because a new file runs onCreate and
		// never onUpgrade.
		database.execSQL("CREATE TABLE history(_id TEXT PRIMARY KEY, state INTEGER, productId TEXT, developerPayload TEXT, marketPayload TEXT DEFAULT '', signature TEXT DEFAULT '', purchaseTime INTEGER)");
		database.execSQL("CREATE TABLE purchased(_id TEXT PRIMARY KEY, quantity INTEGER)");
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		createTables(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Cumulative ifs rather than else-if let one call apply each missing step: an upgrade from
		// 1 to 3 adds marketPayload then signature, while 2 to 3 adds only signature.
		if (oldVersion < 2) {
			DebugLog.logDebug("DBForGoogleV3", String.format(
					"db upgrade %d->%d", new Object[] { Integer
							.valueOf(oldVersion), Integer.valueOf(2) }));
			database.execSQL("ALTER TABLE history ADD COLUMN marketPayload TEXT DEFAULT '' ");
		}

		if (oldVersion < 3) {
			DebugLog.logDebug("DBForGoogleV3", String.format(
					"db upgrade %d->%d", new Object[] { Integer
							.valueOf(oldVersion), Integer.valueOf(3) }));
			database.execSQL("ALTER TABLE history ADD COLUMN signature TEXT DEFAULT '' ");
		}

	}

}
