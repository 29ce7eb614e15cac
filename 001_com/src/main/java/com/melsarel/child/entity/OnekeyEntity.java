package com.melsarel.child.entity;

/**
 * 服务器上的一键命令：cmd 为 lock、unlock、connect 或 disconnect，sendTime 为 "yyyy-MM-dd HH:mm:ss"
 */
public class OnekeyEntity {

	/** 命令 */
	private String cmd;

	/** 发送时间 */
	private String sendTime;

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
