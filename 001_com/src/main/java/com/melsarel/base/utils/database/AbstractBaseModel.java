package com.melsarel.base.utils.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据表实体基类：表名是子类的简单类名，列是子类（及其父类）的非 static、非 transient 字段，
 * 列名即字段名。int/long/short/byte/boolean(及包装类) 存 INTEGER，float/double 存 REAL，
 * String 存 TEXT，byte[] 存 BLOB，其他类型的字段不入表。
 * 名为 id 的整数字段是自增主键；id 为 0 表示未设置，插入和更新时不写该列。
 * 子类需要无参构造函数（DataBaseHelper 用它建表）。
 */
public abstract class AbstractBaseModel {

	static final String ID = "id";

	/**
	 * 建表语句
	 */
	public String generateCreateSqlstatement() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(getClass().getSimpleName()).append(" (");
		List<Field> fields = getColumnFields(getClass());
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(field.getName()).append(' ');
			if (isIdField(field)) {
				sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sb.append(getColumnType(field.getType()));
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * 删表语句
	 */
	public String generateDeleteSqlstatement() {
		return "DROP TABLE IF EXISTS " + getClass().getSimpleName();
	}

	/**
	 * 字段值转为 ContentValues；id 为 0 时不放入
	 */
	ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		for (Field field : getColumnFields(getClass())) {
			Object value = getValue(field);
			if (isIdField(field) && ((Number) value).longValue() == 0) {
				continue;
			}
			putValue(values, field.getName(), value);
		}
		return values;
	}

	/**
	 * 用游标当前行给字段赋值；游标中没有的列不动，NULL 不赋给基本类型
	 */
	void readCursor(Cursor cursor, HashMap<String, Integer> columns) {
		for (Field field : getColumnFields(getClass())) {
			Integer index = columns.get(field.getName().toLowerCase());
			if (index == null) {
				continue;
			}
			Class<?> type = field.getType();
			if (cursor.isNull(index)) {
				if (!type.isPrimitive()) {
					setValue(field, null);
				}
				continue;
			}
			if (type == int.class || type == Integer.class) {
				setValue(field, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				setValue(field, cursor.getLong(index));
			} else if (type == short.class || type == Short.class) {
				setValue(field, cursor.getShort(index));
			} else if (type == byte.class || type == Byte.class) {
				setValue(field, (byte) cursor.getInt(index));
			} else if (type == boolean.class || type == Boolean.class) {
				setValue(field, cursor.getInt(index) != 0);
			} else if (type == float.class || type == Float.class) {
				setValue(field, cursor.getFloat(index));
			} else if (type == double.class || type == Double.class) {
				setValue(field, cursor.getDouble(index));
			} else if (type == String.class) {
				setValue(field, cursor.getString(index));
			} else {
				setValue(field, cursor.getBlob(index));
			}
		}
	}

	private Object getValue(Field field) {
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private void setValue(Field field, Object value) {
		try {
			field.set(this, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 按值的类型放入 ContentValues；不认识的类型存其 toString()
	 */
	static void putValue(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof String) {
			values.put(key, (String) value);
		} else if (value instanceof Integer) {
			values.put(key, (Integer) value);
		} else if (value instanceof Long) {
			values.put(key, (Long) value);
		} else if (value instanceof Short) {
			values.put(key, (Short) value);
		} else if (value instanceof Byte) {
			values.put(key, (Byte) value);
		} else if (value instanceof Boolean) {
			values.put(key, (Boolean) value ? 1 : 0);
		} else if (value instanceof Float) {
			values.put(key, (Float) value);
		} else if (value instanceof Double) {
			values.put(key, (Double) value);
		} else if (value instanceof byte[]) {
			values.put(key, (byte[]) value);
		} else {
			values.put(key, value.toString());
		}
	}

	/**
	 * 入表的字段，父类字段在前
	 */
	static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		if (clazz == null || clazz == AbstractBaseModel.class || clazz == Object.class) {
			return fields;
		}
		fields.addAll(getColumnFields(clazz.getSuperclass()));
		for (Field field : clazz.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
					|| getColumnType(field.getType()) == null) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	private static boolean isIdField(Field field) {
		Class<?> type = field.getType();
		return ID.equals(field.getName()) && (type == int.class || type == long.class);
	}

	private static String getColumnType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		} else if (type == String.class) {
			return "TEXT";
		} else if (type == byte[].class) {
			return "BLOB";
		}
		return null;
	}
}
