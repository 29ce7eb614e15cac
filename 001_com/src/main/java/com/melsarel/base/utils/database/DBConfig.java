package com.melsarel.base.utils.database;

import java.util.ArrayList;

/**
 * 数据库配置：库名、版本、表（实体类）列表。
 * 表列表按引用保存，调用方之后再往列表里加的类也会建表。
 */
public class DBConfig {

	private String dbName;
	private int dbVersion;
	private ArrayList<Class<? extends AbstractBaseModel>> dbTables;

	public DBConfig(String dbName, int dbVersion, ArrayList<Class<? extends AbstractBaseModel>> dbTables) {
		this.dbName = dbName;
		this.dbVersion = dbVersion;
		this.dbTables = dbTables;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(int dbVersion) {
		this.dbVersion = dbVersion;
	}

	public ArrayList<Class<? extends AbstractBaseModel>> getDbTables() {
		return dbTables;
	}

	public void setDbTables(ArrayList<Class<? extends AbstractBaseModel>> dbTables) {
		this.dbTables = dbTables;
	}
}
