package com.melsarel.child.entity;

import com.melsarel.library.entity.FamilyNumberEntity;

/**
 * 锁屏联系人列表的一项：名称、号码；通话记录另有通话时间和类型（CallLog.Calls 的 TYPE）
 */
public class ScreenContactEntity {

	/** 名称 */
	private String name;

	/** 号码 */
	private String number;

	/** 通话时间（毫秒） */
	private long callDatetime;

	/** 通话类型 */
	private int type;

	public ScreenContactEntity() {
	}

	public ScreenContactEntity(FamilyNumberEntity entity) {
		this.name = entity.getName();
		this.number = entity.getNumber();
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

	public long getCallDatetime() {
		return callDatetime;
	}

	public void setCallDatetime(long callDatetime) {
		this.callDatetime = callDatetime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
