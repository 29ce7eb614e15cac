package com.melsarel.child.entity;

/**
 * 定位配置：开关、定位方式、定位间隔（分钟）
 */
public class LocationConfigEntity {

	/** 定位开关 */
	private int locationSwitch;

	/** 定位方式 */
	private int locationType;

	/** 定位间隔 */
	private int locationSpacingTime;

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

	public int getLocationSpacingTime() {
		return locationSpacingTime;
	}

	public void setLocationSpacingTime(int locationSpacingTime) {
		this.locationSpacingTime = locationSpacingTime;
	}
}
