package com.garralia.txtw.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出时打开的页面(每个标签一条),下次以 boot_lastbookmark 启动时恢复.
 */
public class LastOpenPageDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "lastopenpage.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "lastopenpage";

	public LastOpenPageDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 按保存的顺序返回全部 URL.
	 */
	public List<String> queryALL() {
		List<String> urls = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "url" }, null, null, null, null, "_id ASC");
		try {
			while (cursor.moveToNext()) {
				urls.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return urls;
	}

	public void delete() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, null, null);
		db.close();
	}

	public void insert(List<String> urls) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (String url : urls) {
				ContentValues values = new ContentValues();
				values.put("url", url);
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
