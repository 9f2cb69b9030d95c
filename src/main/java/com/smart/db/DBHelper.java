/*
 * Keeps two local SQLite records keyed by news id: one table of ids seen and one of ids with a
 * click-time string. getInstance builds the helper and opens a writable database into the static
 * db, which every query and insert method uses. Those methods therefore need getInstance to have
 * run first, because the public constructor alone leaves db unset. close() releases db and clears
 * the singleton, so the next getInstance opens it again.
 */
package com.smart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.smart.common.SmartApplication;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "mianning.db";

	private static final int DATABASE_VERSION = 1;

	private static DBHelper mInstance;

	private static SQLiteDatabase db;

	private static final String NEWS_TABLE_NAME = "news_table";

	private static final String CLICK_TABLE_NAME = "click_table";

	private static final String NEWS_ID = "news_id";

	private static final String _ID = "_id";

	private static final String CLICK_TIME = "click_time";

	/**
	 * Creates the helper and opens the writable database together, so db is set once this returns.
	 */
	public static DBHelper getInstance() {
		if (null == mInstance) {
			synchronized (DBHelper.class) {
				mInstance = new DBHelper(
						SmartApplication.getInstance());
				db = mInstance.getWritableDatabase();
			}
		}
		return mInstance;
	}

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet. Neither table puts a uniqueness
		// rule on news_id.
		String news = "CREATE TABLE IF NOT EXISTS " + NEWS_TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NEWS_ID
				+ " INTEGER)";
		String click = "CREATE TABLE IF NOT EXISTS " + CLICK_TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NEWS_ID
				+ " INTEGER," + CLICK_TIME + " NVARCHAR(100))";
		db.execSQL(news);
		db.execSQL(click);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + NEWS_TABLE_NAME;
		db.execSQL(sql);
	}

	// check news
	public boolean isExistNews(int id) {
		Cursor cursor = null;
		try {
			// The int id is concatenated as a number, so the text stays plain digits. Any matching
			// row gives true, and a query exception gives false.
			String sql = "SELECT * FROM " + NEWS_TABLE_NAME + " WHERE "
					+ NEWS_ID + "=" + id;
			cursor = db.rawQuery(sql, null);
			if (cursor.getCount() >= 1) {
				cursor.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	public boolean isClick(int id) {
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + CLICK_TABLE_NAME + " WHERE "
					+ NEWS_ID + "=" + id;
			cursor = db.rawQuery(sql, null);
			if (cursor.getCount() >= 1) {
				cursor.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	public boolean addNews(int id) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(NEWS_ID, id);
		// insert() returns the new row id or -1 on failure. AUTOINCREMENT ids start at 1, so "> 0"
		// means success. Calling it again for the same id adds another row.
		return db.insert(NEWS_TABLE_NAME, _ID, contentValues) > 0;
	}
	
	public boolean addClick(int id,String clickTime) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(NEWS_ID, id);
		contentValues.put(CLICK_TIME, clickTime);
		// clickTime is stored as given in the text column. Repeated clicks on one id each add a
		// row.
		return db.insert(CLICK_TABLE_NAME, _ID, contentValues) > 0;
	}

	@Override
	public void close() {
		// Clearing both statics lets a later getInstance build a new helper and reopen the
		// database.
		if (db!=null && db.isOpen()) {
			db.close();
			db = null;
		}
		mInstance = null;
	}

}
