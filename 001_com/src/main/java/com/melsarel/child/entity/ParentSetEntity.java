package com.melsarel.child.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 家长设置，存于 ParentSetEntity 表（只有一行）。
 * 提醒开关 1 开 0 关；locationSpacing 定位间隔（分钟）；softManageLevel 软件管理严格级别；
 * ageGroup 年龄段；locationSwitch、locationType 定位开关和方式。
 */
public class ParentSetEntity extends AbstractBaseModel {

	/** 行号 */
	private int id;

	/** 推送提醒 */
	private int remindPush;

	/** 短信提醒 */
	private int remindSms;

	/** 邮件提醒 */
	private int remindEmail;

	/** 定位间隔 */
	private int locationSpacing;

	/** 软件管理严格级别 */
	private int softManageLevel;

	/** 年龄段 */
	private int ageGroup;

	/** 定位开关 */
	private int locationSwitch;

	/** 定位方式 */
	private int locationType;

	/** 家长昵称 */
	private String nick;

	/** 更新时间（列 UPDATETIME） */
	private String updateTime;

	public int getRemindPush() {
		return remindPush;
	}

	public void setRemindPush(int remindPush) {
		this.remindPush = remindPush;
	}

	public int getRemindSms() {
		return remindSms;
	}

	public void setRemindSms(int remindSms) {
		this.remindSms = remindSms;
	}

	public int getRemindEmail() {
		return remindEmail;
	}

	public void setRemindEmail(int remindEmail) {
		this.remindEmail = remindEmail;
	}

	public int getLocationSpacing() {
		return locationSpacing;
	}

	public void setLocationSpacing(int locationSpacing) {
		this.locationSpacing = locationSpacing;
	}

	public int getSoftManageLevel() {
		return softManageLevel;
	}

	public void setSoftManageLevel(int softManageLevel) {
		this.softManageLevel = softManageLevel;
	}

	public int getAgeGroup() {
		return ageGroup;
	}

	public void setAgeGroup(int ageGroup) {
		this.ageGroup = ageGroup;
	}

	public int getLocationSwitch() {
		return locationSwitch;
	}

	public void setLocationSwitch(int locationSwitch) {
		this.locationSwitch = locationSwitch;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
