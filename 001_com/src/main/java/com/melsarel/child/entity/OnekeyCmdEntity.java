package com.melsarel.child.entity;

/**
 * 短信下发的一键命令：绑定 id、模式、超时（分钟）、发送时间（自 1970 年起的秒数）
 */
public class OnekeyCmdEntity {

	/** 绑定 id */
	private int bindId;

	/** 命令模式 */
	private int mode;

	/** 超时时间（分钟） */
	private int timeout;

	/** 发送时间（秒） */
	private int sendTime;

	public int getBindId() {
		return bindId;
	}

	public void setBindId(int bindId) {
		this.bindId = bindId;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getSendTime() {
		return sendTime;
	}

	public void setSendTime(int sendTime) {
		this.sendTime = sendTime;
	}
}
