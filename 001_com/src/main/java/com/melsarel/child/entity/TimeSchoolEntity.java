package com.melsarel.child.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 校园时间段（周课程表）的一节，存于 TimeSchoolEntity 表。
 * week 0 周日 … 6 周六；beginTime、endTime 为 "HH:mm"；
 * mode 保护模式：1 锁屏，2 断网，3 锁屏并断网，4 解锁，5 开网；enable 1 启用。
 */
public class TimeSchoolEntity extends AbstractBaseModel {

	/** 行号 */
	private int id;

	/** 服务器上的 id */
	private int serviceId;

	/** 星期 */
	private int week;

	/** 名称 */
	private String name;

	/** 开始时间 */
	private String beginTime;

	/** 结束时间 */
	private String endTime;

	/** 保护模式 */
	private int mode;

	/** 是否启用 */
	private int enable;

	/** 本地更新时间（毫秒） */
	private long updateTime;

	public int getId() {
		return id;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
