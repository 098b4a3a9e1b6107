/*
 * Opens the SQLite file "ssweblog.db" at schema version 1 and creates the single weblog table that
 * the manager and the send task both use.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class WebLogDatabase extends SQLiteOpenHelper {
	public WebLogDatabase(Context context) {
		super(context, "ssweblog.db", null, 1);
	}

	public static String getTableName() {
		return "weblog";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only two columns are declared; the row order and batch ranges rely on SQLite's implicit
		// _rowid_.
		String createQuery = String.format("CREATE TABLE %s ( _status TEXT, _data TEXT );", getTableName());
		db.execSQL(createQuery);

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table, so any rows still queued are lost before onCreate rebuilds
		// it empty.
		String dropQuery = String.format("DROP TABLE IF EXISTS %s", getTableName());
		db.execSQL(dropQuery);

		this.onCreate(db);
	}
}
