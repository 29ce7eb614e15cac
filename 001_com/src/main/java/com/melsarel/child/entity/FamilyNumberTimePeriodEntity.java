package com.melsarel.child.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 学校号码可以通话的时间段，存于 FamilyNumberTimePeriodEntity 表。
 * week 为逗号分隔的星期（0 周日 … 6 周六），如 "1,2,3"；beginTime、endTime 为 "HH:mm"。
 */
public class FamilyNumberTimePeriodEntity extends AbstractBaseModel {

	/** 行号 */
	private int id;

	/** 星期 */
	private String week;

	/** 开始时间 */
	private String beginTime;

	/** 结束时间 */
	private String endTime;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
