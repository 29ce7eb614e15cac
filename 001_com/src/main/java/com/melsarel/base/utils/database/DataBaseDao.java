package com.melsarel.base.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单表的增删改查，表名由子类传入（实体的简单类名）。
 * 每次操作打开数据库、做完后关闭；所有 DAO 的操作串行执行，一个线程关库不会打断另一个线程。
 * 出错时抛出异常，由调用方处理。
 */
public class DataBaseDao<T extends AbstractBaseModel, ID extends Serializable> {

	private static final Object LOCK = new Object();

	private String mTableName;
	private Context mContext;
	private DBConfig mConfig;
	private DataBaseHelper mHelper;
	private Class<T> mEntityClass;

	public DataBaseDao(String tableName, Context context, DBConfig config) {
		this.mTableName = tableName;
		this.mContext = context;
		this.mConfig = config;
		this.mHelper = new DataBaseHelper(context, config);
	}

	/**
	 * 插入一行，返回行号（-1 失败）
	 */
	public long add(T entity) {
		ContentValues values = entity.toContentValues();
		synchronized (LOCK) {
			SQLiteDatabase db = mHelper.openDatabase(mContext, true);
			try {
				return db.insert(mTableName, null, values);
			} finally {
				mHelper.closeDatabase(db);
			}
		}
	}

	/**
	 * 在一个事务中插入多行，返回插入成功的行数
	 */
	public int addAll(List<T> entitys) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (T entity : entitys) {
			list.add(entity.toContentValues());
		}
		int count = 0;
		synchronized (LOCK) {
			SQLiteDatabase db = mHelper.openDatabase(mContext, true);
			try {
				db.beginTransaction();
				try {
					for (ContentValues values : list) {
						if (db.insert(mTableName, null, values) != -1) {
							count++;
						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} finally {
				mHelper.closeDatabase(db);
			}
		}
		return count;
	}

	public int delete(String whereClause) {
		return delete(whereClause, null);
	}

	public int delete(String whereClause, String[] whereArgs) {
		synchronized (LOCK) {
			SQLiteDatabase db = mHelper.openDatabase(mContext, true);
			try {
				return db.delete(mTableName, whereClause, whereArgs);
			} finally {
				mHelper.closeDatabase(db);
			}
		}
	}

	/**
	 * 依次按每个条件删除（null 条件删除全部），返回删除的总行数
	 */
	public int deleteAll(ArrayList<String> whereClauses) {
		int count = 0;
		synchronized (LOCK) {
			SQLiteDatabase db = mHelper.openDatabase(mContext, true);
			try {
				db.beginTransaction();
				try {
					for (String whereClause : whereClauses) {
						count += db.delete(mTableName, whereClause, null);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} finally {
				mHelper.closeDatabase(db);
			}
		}
		return count;
	}

	/**
	 * 清空表
	 */
	public int clear() {
		return delete(null, null);
	}

	public int update(T entity, String whereClause) {
		return update(entity, whereClause, null);
	}

	/**
	 * 用实体的全部字段更新匹配的行（id 为 0 时不改 id 列）
	 */
	public int update(T entity, String whereClause, String[] whereArgs) {
		return update(entity.toContentValues(), whereClause, whereArgs);
	}

	/**
	 * 只更新 map 中给出的列
	 */
	public int update(Map<String, Object> fieldValues, String whereClause) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, Object> entry : fieldValues.entrySet()) {
			AbstractBaseModel.putValue(values, entry.getKey(), entry.getValue());
		}
		return update(values, whereClause, null);
	}

	private int update(ContentValues values, String whereClause, String[] whereArgs) {
		synchronized (LOCK) {
			SQLiteDatabase db = mHelper.openDatabase(mContext, true);
			try {
				return db.update(mTableName, values, whereClause, whereArgs);
			} finally {
				mHelper.closeDatabase(db);
			}
		}
	}

	/**
	 * 查询实体，参数同 SQLiteDatabase.query；返回的列表可修改，无结果时为空列表
	 */
	public List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		Class<T> clazz = getEntityClass();
		List<T> list = new ArrayList<T>();
		synchronized (LOCK) {
			SQLiteDatabase db = mHelper.openDatabase(mContext, false);
			Cursor cursor = null;
			try {
				cursor = db.query(mTableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
				HashMap<String, Integer> columnMap = new HashMap<String, Integer>();
				String[] names = cursor.getColumnNames();
				for (int i = 0; i < names.length; i++) {
					columnMap.put(names[i].toLowerCase(), i);
				}
				while (cursor.moveToNext()) {
					T entity = clazz.newInstance();
					entity.readCursor(cursor, columnMap);
					list.add(entity);
				}
			} catch (InstantiationException e) {
				throw new IllegalStateException(e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				mHelper.closeDatabase(db);
			}
		}
		return list;
	}

	/**
	 * 执行查询语句，每行是 列名→值 的 Map（整数为 Long，小数为 Double）
	 */
	public List<Map<String, Object>> query(String sql, String[] selectionArgs) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (LOCK) {
			SQLiteDatabase db = mHelper.openDatabase(mContext, false);
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, selectionArgs);
				String[] names = cursor.getColumnNames();
				while (cursor.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();
					for (int i = 0; i < names.length; i++) {
						Object value;
						switch (cursor.getType(i)) {
						case Cursor.FIELD_TYPE_INTEGER:
							value = cursor.getLong(i);
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							value = cursor.getDouble(i);
							break;
						case Cursor.FIELD_TYPE_STRING:
							value = cursor.getString(i);
							break;
						case Cursor.FIELD_TYPE_BLOB:
							value = cursor.getBlob(i);
							break;
						default:
							value = null;
							break;
						}
						map.put(names[i], value);
					}
					list.add(map);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				mHelper.closeDatabase(db);
			}
		}
		return list;
	}

	/**
	 * 执行一条不返回结果的 SQL，成功返回 1
	 */
	public int sqlCmd(String sql) {
		synchronized (LOCK) {
			SQLiteDatabase db = mHelper.openDatabase(mContext, true);
			try {
				db.execSQL(sql);
				return 1;
			} finally {
				mHelper.closeDatabase(db);
			}
		}
	}

	/**
	 * 实体类：取子类声明的泛型参数；取不到时（直接 new 的泛型 DAO）按表名在配置的表列表中找
	 */
	@SuppressWarnings("unchecked")
	private Class<T> getEntityClass() {
		if (mEntityClass == null) {
			Class<?> clazz = getClass();
			while (mEntityClass == null && clazz != DataBaseDao.class) {
				Type type = clazz.getGenericSuperclass();
				if (type instanceof ParameterizedType) {
					Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
					if (arg instanceof Class) {
						mEntityClass = (Class<T>) arg;
					}
				}
				clazz = clazz.getSuperclass();
			}
			if (mEntityClass == null && mConfig.getDbTables() != null) {
				for (Class<? extends AbstractBaseModel> table : mConfig.getDbTables()) {
					if (table.getSimpleName().equals(mTableName)) {
						mEntityClass = (Class<T>) table;
					}
				}
			}
		}
		return mEntityClass;
	}
}
