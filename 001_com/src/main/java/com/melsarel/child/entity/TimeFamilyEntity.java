package com.melsarel.child.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 家庭时间段，存于 TimeFamilyEntity 表（列 WEEKDAY、STARTTIME、ENDTIME、OPTS）。
 * weekday 0 周日 … 6 周六；startTime、endTime 为 "HH:mm"；opts 1 锁屏，2 断网，3 锁屏并断网。
 */
public class TimeFamilyEntity extends AbstractBaseModel {

	/** 行号 */
	private int id;

	/** 星期 */
	private int weekday;

	/** 开始时间 */
	private String startTime;

	/** 结束时间 */
	private String endTime;

	/** 限制方式 */
	private int opts;

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getOpts() {
		return opts;
	}

	public void setOpts(int opts) {
		this.opts = opts;
	}
}
