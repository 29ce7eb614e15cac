package com.melsarel.child.dao;

import android.content.Context;

import com.melsarel.child.entity.ChildUserInfoEntity;

import java.util.List;

/**
 * 孩子学校信息表（只有一行）
 */
public class ChildUserInfoDao extends AbstractDataBaseDao<ChildUserInfoEntity> {

	private static final String tableName = ChildUserInfoEntity.class.getSimpleName();

	public ChildUserInfoDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 孩子的学校信息，没有时为 null
	 */
	public ChildUserInfoEntity getEntity() {
		List<ChildUserInfoEntity> list = query(null, null, null, null, null, "id desc", "1");
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}
}
