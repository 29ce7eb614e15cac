package com.garralia.txtw.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garralia.txtw.event.NavigationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页快捷网址表 navigation (_id, name, url)
 */
public class NavigationDao extends SQLiteOpenHelper {

	private static final String DB_NAME = "navigation.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "navigation";

	public NavigationDao(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 保存并返回新行的 id */
	public long save(NavigationBean bean) {
		ContentValues values = new ContentValues();
		values.put("name", bean.getNavigationName());
		values.put("url", bean.getNavigationUrl());
		return getWritableDatabase().insert(TABLE, null, values);
	}

	public void delete(long id) {
		getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}

	/** 按添加的顺序返回全部快捷网址 */
	public List<NavigationBean> getScrollData() {
		List<NavigationBean> list = new ArrayList<NavigationBean>();
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "_id", "name", "url" }, null, null, null, null, "_id ASC");
		try {
			while (cursor.moveToNext()) {
				NavigationBean bean = new NavigationBean();
				bean.setNavigationId(cursor.getLong(0));
				bean.setNavigationName(cursor.getString(1));
				bean.setNavigationUrl(cursor.getString(2));
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
