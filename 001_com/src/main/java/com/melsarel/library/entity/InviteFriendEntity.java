package com.melsarel.library.entity;

/**
 * 邀请/分享的好友（/user/friend/get 列表项，/user/friend/add 上传项）
 */
public class InviteFriendEntity {

	/** 姓名 */
	private String name;

	/** 手机号 */
	private String phone;

	/** 1 已邀请（短信已发出），0 未邀请 */
	private int state;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
