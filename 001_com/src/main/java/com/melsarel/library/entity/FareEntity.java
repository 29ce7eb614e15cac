/*
 * Data holder for a service package filled by Gson, with each field bound to a JSON key through
 * @SerializedName; only getMoney does more than return its field.
 */
package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

public class FareEntity {
	/**套餐ID*/
	@SerializedName("package_id")
	private int fareId;
	/**套餐有效起始时间*/
	@SerializedName("begin_time")
	private String fareBeginTime;
	/**套餐有效结束时间*/
	@SerializedName("end_time")
	private String fareEndTime;
	/**套餐类型*/
	@SerializedName("meal_type")
	private String fareMetaType;
	/**套餐描述*/
	@SerializedName("remark")
	private String fareRemark;
	/**套餐金额*/
	@SerializedName("amount")
	private float money;
	/**是否可用*/
	@SerializedName("enabled")
	private int enabled;
	
	@SerializedName("amount_unit")
	private int amountUnit;
	/**有效期*/
	@SerializedName("valid_time")
	private int validTime;
	/**适用时间单位*/
	@SerializedName("time_unit")
	private int timeUnit;
	@SerializedName("state")
	private int state;
	/**月包标识*/
	@SerializedName("monthly_flag")
	private int monthlyFlag;
	/**原始套餐ID**/
	@SerializedName("original_pid")
	private int originalPid;
	/**费用类型**/
	@SerializedName("fee_type")
	private int feeType;
	
	public int getOriginalPid() {
		return originalPid;
	}

	public void setOriginalPid(int originalPid) {
		this.originalPid = originalPid;
	}

	public int getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(int timeUnit) {
		this.timeUnit = timeUnit;
	}

	public int getValidTime() {
		return validTime;
	}

	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	public int getFareId() {
		return fareId;
	}

	public void setFareId(int fareId) {
		this.fareId = fareId;
	}

	public String getFareBeginTime() {
		return fareBeginTime;
	}

	public void setFareBeginTime(String fareBeginTime) {
		this.fareBeginTime = fareBeginTime;
	}

	public String getFareEndTime() {
		return fareEndTime;
	}

	public void setFareEndTime(String fareEndTime) {
		this.fareEndTime = fareEndTime;
	}

	public String getFareMetaType() {
		return fareMetaType;
	}

	public void setFareMetaType(String fareMetaType) {
		this.fareMetaType = fareMetaType;
	}

	public String getFareRemark() {
		return fareRemark;
	}

	public void setFareRemark(String fareRemark) {
		this.fareRemark = fareRemark;
	}

	/**
	 * Rounds the amount to two decimals and writes the rounded value back into the field, so later
	 * calls return the same number. For 9.999, the product 999.9 rounds to 1000 and the result is
	 * 10.0. Zero returns 0 without rounding. Math.round on a float yields an int, so amounts whose
	 * hundredfold passes Integer.MAX_VALUE saturate.
	 */
	public float getMoney() {
		float rounded = 0f;
		if (money != 0) {
			money = Math.round(money*100)/100f;
			rounded = money;
		}
		return rounded;
	}

	/**
	 * Stores the raw value; rounding happens only when getMoney is read.
	 */
	public void setMoney(float money) {
		this.money = money;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setAmountUnit(int amountUnit) {
		this.amountUnit = amountUnit;
	}

	public int getAmountUnit() {
		return amountUnit;
	}

	public int getMonthlyFlag() {
		return monthlyFlag;
	}

	public void setMonthlyFlag(int monthlyFlag) {
		this.monthlyFlag = monthlyFlag;
	}

	public int getFeeType() {
		return feeType;
	}

	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}
	
}
