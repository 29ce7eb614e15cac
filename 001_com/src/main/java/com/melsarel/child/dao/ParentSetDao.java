package com.melsarel.child.dao;

import android.content.Context;

import com.melsarel.child.entity.ParentSetEntity;

import java.util.List;

/**
 * 家长设置表（只有一行）
 */
public class ParentSetDao extends AbstractDataBaseDao<ParentSetEntity> {

	private static final String tableName = ParentSetEntity.class.getSimpleName();

	public ParentSetDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 家长设置，没有时为 null
	 */
	public ParentSetEntity getParentSetEntity() {
		List<ParentSetEntity> list = query(null, null, null, null, null, "id desc", "1");
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 已有设置时整行更新，没有时插入
	 * 
	 * @return 更新的行数或新行号
	 */
	public int updateParentSetEntity(ParentSetEntity entity) {
		if (getParentSetEntity() != null) {
			return update(entity, null);
		}
		return (int) add(entity);
	}
}
