package com.melsarel.child.dao;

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
import com.melsarel.child.entity.ChildUserInfoEntity;
import com.melsarel.child.entity.FamilyNumberTimePeriodEntity;
import com.melsarel.child.entity.HolidayEntity;
import com.melsarel.child.entity.LeaveEntity;
import com.melsarel.child.entity.MarketBlackEntity;
import com.melsarel.child.entity.ParentSetEntity;
import com.melsarel.child.entity.TimeFamilyEntity;
import com.melsarel.child.entity.TimeSchoolEntity;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.entity.FamilyNumberEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 孩子端数据库 txtw.db 的 DAO 基类（也可直接 new，按表名操作一张表）。
 * DataBaseHelper 对同一个库名只保留一个 helper，先打开的配置决定建哪些表，
 * 所以这里的表列表也包含同在 txtw.db 中的课本（com.lanveno.study）各表，版本号与之相同。
 */
public class AbstractDataBaseDao<T extends AbstractBaseModel> extends DataBaseDao<T, Serializable> {

	private static final String DB_NAME = "txtw.db";

	private static final int DB_VERSION = 1;

	/** 库中所有的表 */
	static ArrayList<Class<? extends AbstractBaseModel>> mBeanList = new ArrayList<Class<? extends AbstractBaseModel>>();

	/** 由服务器同步下来的数据表，重置同步时清空 */
	private static ArrayList<Class<? extends AbstractBaseModel>> mSynchBeanList = new ArrayList<Class<? extends AbstractBaseModel>>();

	static {
		mSynchBeanList.add(TimeSchoolEntity.class);
		mSynchBeanList.add(TimeFamilyEntity.class);
		mSynchBeanList.add(LeaveEntity.class);
		mSynchBeanList.add(HolidayEntity.class);
		mSynchBeanList.add(FamilyNumberEntity.class);
		mSynchBeanList.add(FamilyNumberTimePeriodEntity.class);
		mSynchBeanList.add(ParentSetEntity.class);
		mSynchBeanList.add(MarketBlackEntity.class);
		mSynchBeanList.add(ChildUserInfoEntity.class);

		mBeanList.add(ApplicationInfo.class);
		mBeanList.addAll(mSynchBeanList);
		// 课本模块的表
		mBeanList.add(ExperimentInfoEntity.class);
		mBeanList.add(BookInfoEntity.class);
		mBeanList.add(BookProgressEntity.class);
		mBeanList.add(BookmarkInfoEntity.class);
		mBeanList.add(ZipInfoEntity.class);
		mBeanList.add(GradeEntity.class);
	}

	static DBConfig config = new DBConfig(DB_NAME, DB_VERSION, mBeanList);

	public static ArrayList<Class<? extends AbstractBaseModel>> getmBeanList() {
		return mBeanList;
	}

	public static String getDbName() {
		return DB_NAME;
	}

	public AbstractDataBaseDao(String tableName, Context context) {
		super(tableName, context, config);
	}

	/**
	 * 清空从服务器同步下来的数据（时间段、亲情号码、家长设置、黑名单、孩子信息），
	 * 本机应用表和课本表保留。某张表出错时打印后继续清下一张。
	 */
	public static void clearDB(Context context) {
		for (Class<? extends AbstractBaseModel> bean : mSynchBeanList) {
			try {
				new AbstractDataBaseDao<AbstractBaseModel>(bean.getSimpleName(), context).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
