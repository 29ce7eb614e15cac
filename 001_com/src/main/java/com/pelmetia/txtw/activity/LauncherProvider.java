package com.pelmetia.txtw.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Holds launcher.db: the desk items (apps, folders, folder contents, widgets) in table
 * favorites. Opened when the app process starts, so getDatabase works from any screen.
 */
public class LauncherProvider extends ContentProvider {
	public static final String AUTHORITY = "com.pelmetia.txtw.activity.settings";
	static final String DATABASE_NAME = "launcher.db";
	static final int DATABASE_VERSION = 1;
	public static final String TABLE_FAVORITES = "favorites";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITES);

	/** container of items lying on the desk itself */
	public static final int CONTAINER_DESKTOP = -100;

	private static DatabaseHelper sOpenHelper;

	@Override
	public boolean onCreate() {
		init(getContext());
		return true;
	}

	static synchronized void init(Context context) {
		if (sOpenHelper == null) {
			sOpenHelper = new DatabaseHelper(context.getApplicationContext());
		}
	}

	public static SQLiteDatabase getDatabase(Context context) {
		init(context);
		return sOpenHelper.getWritableDatabase();
	}

	public static SQLiteDatabase getDatabase() {
		return sOpenHelper.getWritableDatabase();
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + TABLE_FAVORITES;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return getDatabase().query(TABLE_FAVORITES, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = getDatabase().insert(TABLE_FAVORITES, null, values);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getDatabase().delete(TABLE_FAVORITES, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return getDatabase().update(TABLE_FAVORITES, values, selection, selectionArgs);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "title TEXT,"
					+ "intent TEXT,"
					+ "container INTEGER,"
					+ "screen INTEGER,"
					+ "cellX INTEGER,"
					+ "cellY INTEGER,"
					+ "spanX INTEGER,"
					+ "spanY INTEGER,"
					+ "itemType INTEGER,"
					+ "iconPackage TEXT,"
					+ "className TEXT,"
					+ "serviceId TEXT,"
					+ "serialNum INTEGER NOT NULL DEFAULT 0,"
					+ "reviewStatus INTEGER NOT NULL DEFAULT 1,"
					+ "isDel INTEGER NOT NULL DEFAULT 0,"
					+ "downloadUrl TEXT,"
					+ "imageUrl TEXT,"
					+ "canRename INTEGER NOT NULL DEFAULT 0,"
					+ "preset INTEGER NOT NULL DEFAULT 0"
					+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
			onCreate(db);
		}
	}
}
