package com.melsarel.child.entity;

import com.melsarel.child.control.DeviceStatusControl;

import java.util.Map;

/**
 * 要上报的手机状态：status 为上报参数（mode、locked、offnet、type），
 * uploadComplete 上报是否已成功，complete 上报结束（成功或失败）后的回调
 */
public class DeviceStatusEntity {

	/** 上报参数 */
	private Map<String, Integer> status;

	/** 是否已上报成功 */
	private boolean uploadComplete;

	/** 上报结束的回调 */
	private DeviceStatusControl.ReportDeviceStatusComplete complete;

	public Map<String, Integer> getStatus() {
		return status;
	}

	public void setStatus(Map<String, Integer> status) {
		this.status = status;
	}

	public boolean isUploadComplete() {
		return uploadComplete;
	}

	public void setUploadComplete(boolean uploadComplete) {
		this.uploadComplete = uploadComplete;
	}

	public DeviceStatusControl.ReportDeviceStatusComplete getComplete() {
		return complete;
	}

	public void setComplete(DeviceStatusControl.ReportDeviceStatusComplete complete) {
		this.complete = complete;
	}
}
