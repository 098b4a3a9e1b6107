/*
 * Creates and versions the SQLite file holding one table of per-event records, with event id, data
 * and time all stored as text.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class EventDatabaseHelper extends SQLiteOpenHelper {
	
	public EventDatabaseHelper(Context context) {
		super(context, "sspatcher.db", null, 2);
	}

	public static String getTableName() {
		return "event";
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String query = String.format("CREATE TABLE %s ( " +
				"_event_Id TEXT, " +
				"_data TEXT, " +
				"_attime TEXT " +
				");",
				EventDatabaseHelper.getTableName());
		db.execSQL(query);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it, so all stored event records are
		// lost.
		db.execSQL("DROP TABLE IF EXISTS event");
		onCreate(db);
	}
	
}
