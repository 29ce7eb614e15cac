/*
 * Opens SQLite databases through one cached SQLiteOpenHelper per database name, shared by every
 * instance in the process. openDatabase looks up or creates the helper for the configured name and
 * returns a readable or writable handle. The helper builds tables from the model classes listed in
 * the DBConfig, patches columns and drops tables on upgrade, and rebuilds all configured tables on
 * downgrade. The helper map, the context and the TAG lock are static, so all instances share them.
 */
package com.melsarel.base.utils.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBaseHelper {
	
	private static final String TAG = DataBaseHelper.class.getSimpleName();
	
	/**
	 * Keyed by database name; the first helper created for a name is reused, even if a later
	 * DBConfig with the same name differs.
	 */
	private static HashMap<String, DatabaseHelper> mDatabaseHelperMap = new HashMap<String, DatabaseHelper>();
	/**
	 * Static and overwritten by each constructor, so onUpgrade uses the context of the most
	 * recently created instance.
	 */
	private static Context mContext;

	private DBConfig mConfig;

	public DataBaseHelper(Context context, DBConfig dbConfig) {
		this.mConfig = dbConfig;
		mContext = context;
	}

	public SQLiteDatabase openDatabase(Context context, boolean isWritable) {

		// Locks on the static TAG, so the lookup-or-insert on the shared map is serialised across
		// all instances.
		synchronized (TAG) {
			DatabaseHelper mDatabaseHelper = mDatabaseHelperMap.get(mConfig.getDbName());
			if (mDatabaseHelper == null) {
				mDatabaseHelper = new DatabaseHelper(context, mConfig);
				mDatabaseHelperMap.put(mConfig.getDbName(), mDatabaseHelper);
			}

			SQLiteDatabase database = null;
			if (isWritable) {
				database = mDatabaseHelper.getWritableDatabase();
			} else {
				database = mDatabaseHelper.getReadableDatabase();
			}
			
			return database;
		}
	}
	
	public void closeDatabase(SQLiteDatabase database) {

		synchronized (TAG) {
			if (database != null) {
				database.close();
			}
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String TAG = DatabaseHelper.class.getSimpleName();
		private DBConfig mDataConfig;

		DatabaseHelper(Context context, DBConfig dbConfig) {
			// Passing the configured version makes SQLiteOpenHelper call onCreate, onUpgrade or
			// onDowngrade on first open whenever the stored version differs.
			super(context, dbConfig.getDbName(), null, dbConfig.getDbVersion());
			this.mDataConfig = dbConfig;
			Log.i(TAG, mDataConfig.getDbName());
		}

		/**
		 * 数据库第一次被创建的时候执行，例如 创建表，初始化数据等等所有只需要在第一次创建数据时执行的逻辑都可以写在这里。
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			FileUtil.FileLogUtil
					.writeLogtoSdcard("TxtwOnDowngrade",
							"oldVersion ： " + oldVersion + ", newVersion ： " + newVersion);
			String strSql = null;
			// Each column is added only when isExistField finds no match, so running this on an
			// already patched schema changes nothing; any exception here is printed and the drops
			// below still run.
			if (oldVersion < 4) {
				try {
					if (!isExistField(db, "LocationEntity", "RADIUS")) {
						strSql = "alter table LocationEntity add RADIUS FLOAT";
						db.execSQL(strSql);
					}
					if (!isExistField(db, "ParentSetEntity", "UPDATETIME")) {
						strSql = "alter table ParentSetEntity add UPDATETIME TEXT";
						db.execSQL(strSql);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Drops both tables and removes the stored school time; an exception here is not
			// caught and propagates out of the open call.
			if (oldVersion < 4){
				strSql = "DROP TABLE IF EXISTS TimeFamilyEntity";
				db.execSQL(strSql);
				strSql = "DROP TABLE IF EXISTS TimeSchoolEntity";
				db.execSQL(strSql);
				
				SharedPreferenceUtil.remove(mContext, "schoolLastGetTime");
			}

		}
		
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			FileUtil.FileLogUtil.writeLogtoSdcard("TxtwOnDowngrade",
					"oldVersion ： " + oldVersion + ", newVersion ： " + newVersion);
			// Every configured table is dropped and then recreated, so all their rows are lost.
			deleteTable(db);
			onCreate(db);
		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		private boolean isExistField(SQLiteDatabase db, String strTableName, String strFieldName) {
			Cursor cursor = null;

			StringBuilder sb = new StringBuilder();
			// Matches any sqlite_master row named strTableName whose CREATE text contains
			// strFieldName anywhere, so field "RADIUS" would also match a column "RADIUS2"; a
			// query failure yields false.
			sb.append("name = '")
				.append(strTableName)
				.append("' AND sql LIKE '%")
				.append(strFieldName)
				.append("%'");
			boolean result = false;
			cursor = null;
			try {
				cursor = db.query("sqlite_master", null,
						sb.toString(),
						null, null, null, null);

				if (cursor.getCount() > 0) {
					result = true;
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}

			finally{
				if (cursor != null) {
					cursor.close();
				}
			}

			return result;
		}

		private void createTable(SQLiteDatabase database) {
			ArrayList<Class<? extends AbstractBaseModel>> list = mDataConfig.getDbTables();
			
			if (list == null || list.isEmpty()) {
				return;
			}

			Object object = null;
			for (Class<? extends AbstractBaseModel> clazz : list) {
				try {
					// Each model class needs an accessible no-argument constructor; reflection
					// failures skip that class, but SQLException from execSQL is not caught by
					// these clauses.
					object = clazz.newInstance();
					String sqlString = ((AbstractBaseModel) object).generateCreateSqlstatement();
					System.out.println("sqlString----" + sqlString);
					database.execSQL(sqlString);
				} catch (IllegalAccessException e) {
					System.out.println("sqlString----" + e.toString());
					Log.v(TAG, "IllegalAccessException");
				} catch (InstantiationException e) {
					System.out.println("sqlString----" + e.toString());
					Log.v(TAG, "InstantiationException");
				}
			}
		}
		
		private void deleteTable(SQLiteDatabase database) {
			ArrayList<Class<? extends AbstractBaseModel>> list = mDataConfig.getDbTables();
			
			if (list == null || list.isEmpty()) {
				return;
			}

			Object object = null;
			for (Class<? extends AbstractBaseModel> clazz : list) {
				try {
					object = clazz.newInstance();
					// Same reflection rules as createTable; classes that cannot be instantiated
					// are skipped silently.
					database.execSQL(((AbstractBaseModel) object).generateDeleteSqlstatement());
				} catch (IllegalAccessException e) {
				} catch (InstantiationException e) {
				}
			}
		}
	}
}
