package com.melsarel.library.entity;

/**
 * 登录用户
 */
public class UserEntity {

	/** 用户名 */
	private String userName;

	/** 密码 */
	private String password;

	/** oem 类型 */
	private String type;

	/** 登录模式：1 家长，0 孩子/教师 */
	private int mode;

	/** 年龄段 */
	private int ageGroup;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getAgeGroup() {
		return ageGroup;
	}

	public void setAgeGroup(int ageGroup) {
		this.ageGroup = ageGroup;
	}
}
