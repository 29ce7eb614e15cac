package com.melsarel.child.entity;

/**
 * 推送下发结果中一台设备的结果
 */
public class PushSendResultEntity {

	/** 绑定 id */
	private int bindId;

	/** 结果 */
	private int result;

	/** 模式 */
	private int mode;

	public int getBindId() {
		return bindId;
	}

	public void setBindId(int bindId) {
		this.bindId = bindId;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
