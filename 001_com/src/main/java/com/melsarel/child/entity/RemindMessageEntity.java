package com.melsarel.child.entity;

/**
 * 家长的提醒开关：报警、短信、邮件（1 开，0 关）
 */
public class RemindMessageEntity {

	/** 报警提醒 */
	private int alarm;

	/** 短信提醒 */
	private int sms;

	/** 邮件提醒 */
	private int email;

	public int getAlarm() {
		return alarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	public int getSms() {
		return sms;
	}

	public void setSms(int sms) {
		this.sms = sms;
	}

	public int getEmail() {
		return email;
	}

	public void setEmail(int email) {
		this.email = email;
	}
}
