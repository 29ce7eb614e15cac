package com.melsarel.child.entity;

/**
 * 短信（content://sms 的一行）
 */
public class SmsEntity {

	/** _id */
	private int id;

	/** 号码 */
	private String address;

	/** 已读 1，未读 0 */
	private int read;

	/** 类型：1 收件箱，2 已发送 */
	private int type;

	/** 内容 */
	private String body;

	/** 已查看 1 */
	private int seen;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getSeen() {
		return seen;
	}

	public void setSeen(int seen) {
		this.seen = seen;
	}
}
