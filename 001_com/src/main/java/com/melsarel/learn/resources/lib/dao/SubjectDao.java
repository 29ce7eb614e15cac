package com.melsarel.learn.resources.lib.dao;

import android.content.Context;

import com.melsarel.learn.resources.lib.entity.SubjectEntity;

import java.util.List;

/**
 * 科目表的 DAO
 */
public class SubjectDao extends LearnAbstractDataBaseDao<SubjectEntity> {

	private static final String tableName = SubjectEntity.class.getSimpleName();

	public SubjectDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 全部科目，按ID排序
	 */
	public List<SubjectEntity> getAllSubjectEntities(Context context) {
		return query(null, null, null, null, null, "id ASC", null);
	}
}
