package com.garralia.txtw.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * 书签与历史记录, 两张表都是 (_id, title, url), _id 大的在前.
 */
public class BookmarksDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "bookmarks.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_BOOKMARKS = "bookmarks";
	private static final String TABLE_HISTORY = "history";

	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_URL = "url";

	public BookmarksDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 记录一次访问(页面加载完成时调用). 同一 URL 只留最近的一条.
	 */
	public static void addHistory(Context context, String title, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		BookmarksDB bookmarksDB = new BookmarksDB(context);
		try {
			SQLiteDatabase db = bookmarksDB.getWritableDatabase();
			db.delete(TABLE_HISTORY, "url = ?", new String[] { url });
			ContentValues values = new ContentValues();
			values.put(COLUMN_TITLE, TextUtils.isEmpty(title) ? url : title);
			values.put(COLUMN_URL, url);
			db.insert(TABLE_HISTORY, null, values);
		} finally {
			bookmarksDB.close();
		}
	}

	/** 最近访问的在前 */
	public Cursor getHistory() {
		return getReadableDatabase().query(TABLE_HISTORY, null, null, null, null, null, "_id DESC");
	}

	/** 最近添加的在前 */
	public Cursor getBookmarks() {
		return getReadableDatabase().query(TABLE_BOOKMARKS, null, null, null, null, null, "_id DESC");
	}

	public void addBookmark(String title, String url) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_TITLE, title);
		values.put(COLUMN_URL, url);
		getWritableDatabase().insert(TABLE_BOOKMARKS, null, values);
	}

	public void updateBookmark(long id, String title, String url) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_TITLE, title);
		values.put(COLUMN_URL, url);
		getWritableDatabase().update(TABLE_BOOKMARKS, values, "_id = ?", new String[] { String.valueOf(id) });
	}

	public void deleteBookmark(long id) {
		getWritableDatabase().delete(TABLE_BOOKMARKS, "_id = ?", new String[] { String.valueOf(id) });
	}

	public void deleteHistory(long id) {
		getWritableDatabase().delete(TABLE_HISTORY, "_id = ?", new String[] { String.valueOf(id) });
	}
}
