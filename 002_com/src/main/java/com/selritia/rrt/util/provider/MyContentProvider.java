/*
 * Exposes one SQLite table through Android's ContentProvider interface. The static UriMatcher
 * sorts incoming URIs into a whole-collection form and a single-row form that ends in a numeric
 * id. For the single-row form, delete, update and query add an _id condition. onCreate only builds
 * the DatabaseHelper; getWritableDatabase opens the database on each call and creates the table
 * the first time. Each write notifies the content resolver, and each query cursor registers on its
 * URI so that observers see those changes.
 */
package com.selritia.rrt.util.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class MyContentProvider extends ContentProvider {
	private DatabaseHelper dbHelper;
	private final String TAG = "AAA";

	public static final String CONTENT = "com.selritia.rrt.util.provider.MyContentProvider";

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT);

	public static final String KEY_ID = "_id";

	/**
	 * These are the codes returned by uriMatcher.match; any other URI comes back as
	 * UriMatcher.NO_MATCH (-1).
	 */
	private static final int ALLROWS = 1;
	private static final int SINGLE_ROW = 2;

	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(CONTENT, "eleemts", ALLROWS);
		// The # wildcard matches only numeric segments, so the id read from path segment 1 in the
		// single-row cases holds digits only.
		uriMatcher.addURI(CONTENT, "eleemts/#", SINGLE_ROW);
	}

	private final String DATABASE_NAME = "MyContentProvider.db";
	private final int DATABASE_VERSION = 1;
	private final String TABLE_NAME = "Content";

	/**
	 * It is an inner, non-static class so it can read the outer instance's database name, version
	 * and table name.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates the table with an auto-incrementing _id, which matches KEY_ID, and one text
			// column whose name matches UserContent.USER_NAME.
			String sql = "Create table " + TABLE_NAME + "("
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, " + "USER_NAME"
					+ " TEXT" + ");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change discards the table and all its rows before the table is
			// recreated.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}

	}

	/**
	 * Reassigned from the helper at the start of each operation rather than opened once in
	 * onCreate.
	 */
	private SQLiteDatabase sqlDB;

	public MyContentProvider() {
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		sqlDB = dbHelper.getWritableDatabase();
		String where = selection;

		switch (uriMatcher.match(uri)) {
		case SINGLE_ROW:
			// Path segment 0 is the collection name and segment 1 is the id. Example: id 7 with
			// selection "USER_NAME=?" gives the where clause "_id=7 AND (USER_NAME=?)".
			String rowID = uri.getPathSegments().get(1);
			where = KEY_ID + "=" + rowID
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
			break;
		default:
			break;
		}
		// A null where clause becomes "1", so a delete on the collection URI with no selection
		// removes every row and returns how many were removed.
		if (where == null) {
			where = "1";
		}
		int deleteCount = sqlDB.delete(TABLE_NAME, where, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return deleteCount;
	}

	@Override
	public String getType(Uri uri) {
		// 返回一个String类型的数据，描述了uri匹配到的数据
		String contentType = null;
		switch (uriMatcher.match(uri)) {
		case SINGLE_ROW:
			contentType = "vnd.android.cursor.item/vnd.paad.elemental";
			break;
		case ALLROWS:
			contentType = "vnd.android.cursor.dir/vnd.paad.elemental";
			break;
		default:
			// An unmatched URI gets no type and fails here instead of returning null.
			throw new IllegalArgumentException("不支持的Uri:" + uri);
		}
		return contentType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		sqlDB = dbHelper.getWritableDatabase();
		// insert returns -1 on failure; the result URI then stays null and no notification is
		// sent.
		long id = sqlDB.insert(TABLE_NAME, "", contentvalues);
		Uri _uri = null;
		if (id > 0) {
			// The returned URI is built from UserContent.URI whatever URI was passed in. Example:
			// new id 3 gives UserContent.URI with "/3" appended.
			_uri = ContentUris.appendId(UserContent.URI.buildUpon(), id)
					.build();
			getContext().getContentResolver().notifyChange(_uri, null);
		}
		return _uri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		// A freshly constructed helper is never null, so this reports success; no database has
		// been opened yet.
		return (dbHelper == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// 从sqlite构造查询
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		sqLiteQueryBuilder.setTables(TABLE_NAME);
		switch (uriMatcher.match(uri)) {
		case SINGLE_ROW:
			String rowID = uri.getPathSegments().get(1);
			// SQLiteQueryBuilder joins this id condition with the caller's selection using AND.
			sqLiteQueryBuilder.appendWhere(KEY_ID + "=" + rowID);
			break;
		default:
			break;
		}
		sqlDB = dbHelper.getWritableDatabase();
		Cursor cursor = sqLiteQueryBuilder.query(sqlDB, projection, selection, selectionArgs, null, null,
				sortOrder);
		// Ties the cursor to the request URI so change notifications sent by the write methods can
		// mark it stale.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String selection,
			String[] selectionArgs) {
		sqlDB = dbHelper.getWritableDatabase();
		String where = selection;
		switch (uriMatcher.match(uri)) {
		case SINGLE_ROW:
			String rowID = uri.getPathSegments().get(1);
			where = KEY_ID + "=" + rowID
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
			break;
		default:
			break;
		}

		// Unlike delete, a null where clause is passed through unchanged; SQLiteDatabase.update
		// treats null as no condition and applies the values to every row.
		int updateCount = sqlDB.update(TABLE_NAME, contentvalues, where, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return updateCount;
	}

}
