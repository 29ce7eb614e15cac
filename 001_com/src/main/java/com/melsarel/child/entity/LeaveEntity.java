package com.melsarel.child.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 请假，存于 LeaveEntity 表。起止时间为 "yyyy-MM-dd HH:mm:ss"，enable 1 启用。
 */
public class LeaveEntity extends AbstractBaseModel {

	/** 行号 */
	private int id;

	/** 服务器上的 id */
	private int serviceId;

	/** 开始时间 */
	private String beginDatetime;

	/** 结束时间 */
	private String endDatetime;

	/** 是否启用 */
	private int enable;

	/** 备注 */
	private String remark;

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getBeginDatetime() {
		return beginDatetime;
	}

	public void setBeginDatetime(String beginDatetime) {
		this.beginDatetime = beginDatetime;
	}

	public String getEndDatetime() {
		return endDatetime;
	}

	public void setEndDatetime(String endDatetime) {
		this.endDatetime = endDatetime;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
