package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 家长帐号信息（/user/manage/get）
 */
public class UserInfoEntity {

	/** 用户名 */
	@SerializedName("user_name")
	private String userName;

	/** 绑定的手机号 */
	@SerializedName("bind_phone")
	private String bindPhoneNum;

	public String getUserName() {
		return userName;
	}

	public String getBindPhoneNum() {
		return bindPhoneNum;
	}
}
