package com.melsarel.child.entity;

import com.melsarel.library.entity.FamilyNumberEntity;

import java.util.ArrayList;

/**
 * 锁屏亲情号码列表的一组：type 1 家庭，2 学校，及该组的号码
 */
public class ScreenContactExpandEntity {

	/** 组类型 */
	private int type;

	/** 组内号码 */
	private ArrayList<FamilyNumberEntity> expandEntities;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<FamilyNumberEntity> getExpandEntities() {
		return expandEntities;
	}

	public void setExpandEntities(ArrayList<FamilyNumberEntity> expandEntities) {
		this.expandEntities = expandEntities;
	}
}
