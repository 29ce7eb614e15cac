package com.melsarel.library.entity;

/**
 * 家长帐号下的一个终端
 */
public class DeviceEntity {

	/** 终端类别 */
	private int client;

	/** 终端类型 */
	private int type;

	/** 设备号 */
	private String deviceId;

	/** 绑定 id */
	private int bindId;

	/** 昵称 */
	private String nick;

	/** 是否锁屏 */
	private int screenStatus;

	/** 是否断网 */
	private int networkStatus;

	/** 是否在线 */
	private int isOnline;

	/** 手机号 */
	private String phoneNo;

	/** 是否关机 */
	private int powerOff;

	/** 是否欠费 */
	private int owefee;

	/** SIM 卡归属 */
	private int simDivision;

	/** 是否换卡 */
	private int changePhone;

	/** 绑定时间 */
	private String bindTime;

	/** 软件版本 */
	private String softVersion;

	/** SIM 卡 IMSI */
	private String imsi;

	public int getClient() {
		return client;
	}

	public void setClient(int client) {
		this.client = client;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getBindId() {
		return bindId;
	}

	public void setBindId(int bindId) {
		this.bindId = bindId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getScreenStatus() {
		return screenStatus;
	}

	public void setScreenStatus(int screenStatus) {
		this.screenStatus = screenStatus;
	}

	public int getNetworkStatus() {
		return networkStatus;
	}

	public void setNetworkStatus(int networkStatus) {
		this.networkStatus = networkStatus;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public int getPowerOff() {
		return powerOff;
	}

	public void setPowerOff(int powerOff) {
		this.powerOff = powerOff;
	}

	public int getOwefee() {
		return owefee;
	}

	public void setOwefee(int owefee) {
		this.owefee = owefee;
	}

	public int getSimDivision() {
		return simDivision;
	}

	public void setSimDivision(int simDivision) {
		this.simDivision = simDivision;
	}

	public int getChangePhone() {
		return changePhone;
	}

	public void setChangePhone(int changePhone) {
		this.changePhone = changePhone;
	}

	public String getBindTime() {
		return bindTime;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
}
