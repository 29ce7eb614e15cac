package com.melsarel.learn.resources.lib.dao;

import android.content.Context;

import com.melsarel.base.utils.database.AbstractBaseModel;
import com.melsarel.base.utils.database.DBConfig;
import com.melsarel.base.utils.database.DataBaseDao;
import com.melsarel.learn.resources.lib.entity.BookEntity;
import com.melsarel.learn.resources.lib.entity.BookmarkEntity;
import com.melsarel.learn.resources.lib.entity.SubjectEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学习资源的 DAO 基类：库 learn_resource.db，表 BookEntity、SubjectEntity、BookmarkEntity
 */
public class LearnAbstractDataBaseDao<T extends AbstractBaseModel> extends
		DataBaseDao<T, Serializable> {

	private static final String DB_NAME = "learn_resource.db";

	private static final int DB_VERSION = 1;

	static ArrayList<Class<? extends AbstractBaseModel>> mBeanList = new ArrayList<Class<? extends AbstractBaseModel>>();

	static {
		mBeanList.add(BookEntity.class);
		mBeanList.add(SubjectEntity.class);
		mBeanList.add(BookmarkEntity.class);
	}

	static DBConfig config = new DBConfig(DB_NAME, DB_VERSION, mBeanList);

	public LearnAbstractDataBaseDao(String tableName, Context context) {
		super(tableName, context, config);
	}

}
