/*
 * Base DAO for the study module's entity tables. Each subclass passes its table name and a
 * Context, and the constructor hands both to DataBaseDao with one static DBConfig for txtw.db at
 * version 1. The static block registers six entity classes in mBeanList, which getmBeanList
 * exposes to other code.
 */
package com.lanveno.study.dao;

import android.content.Context;

import com.lanveno.study.entity.BookInfoEntity;
import com.lanveno.study.entity.BookProgressEntity;
import com.lanveno.study.entity.BookmarkInfoEntity;
import com.lanveno.study.entity.ExperimentInfoEntity;
import com.lanveno.study.entity.GradeEntity;
import com.lanveno.study.entity.ZipInfoEntity;
import com.melsarel.base.utils.database.AbstractBaseModel;
import com.melsarel.base.utils.database.DBConfig;
import com.melsarel.base.utils.database.DataBaseDao;

import java.io.Serializable;
import java.util.ArrayList;

public class AbstractDataBaseDao<T extends AbstractBaseModel> extends
		DataBaseDao<T, Serializable> {

	private static final String DB_NAME = "txtw.db";

	private static final int DB_VERSION = 1;

	/**
	 * Static initializers run in textual order, so this list is still empty when config is built
	 * below. Config is given the child dao's list, not this one.
	 */
	static ArrayList<Class<? extends AbstractBaseModel>> mBeanList = new ArrayList<Class<? extends AbstractBaseModel>>();

	// txtw.db is the child guard's database too, and the first config opened wins: it holds the tables of both
	static DBConfig config = new DBConfig(DB_NAME, DB_VERSION,
			com.melsarel.child.dao.AbstractDataBaseDao.getmBeanList());

	public static ArrayList<Class<? extends AbstractBaseModel>> getmBeanList() {
		return mBeanList;
	}

	static {
		mBeanList.add(ExperimentInfoEntity.class);
		mBeanList.add(BookInfoEntity.class);
		mBeanList.add(BookProgressEntity.class);
		mBeanList.add(BookmarkInfoEntity.class);
		mBeanList.add(ZipInfoEntity.class);
		mBeanList.add(GradeEntity.class);
	}

	public AbstractDataBaseDao(String tableName, Context context) {
		super(tableName, context, config);
	}

}
