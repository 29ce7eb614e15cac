package com.melsarel.library.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 亲情号码，存于 FamilyNumberEntity 表
 */
public class FamilyNumberEntity extends AbstractBaseModel {

	/** 行号 */
	private long id;

	/** 名称 */
	private String name;

	/** 号码 */
	private String number;

	/** 号码类型：1 家庭，2 学校 */
	private int type;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
