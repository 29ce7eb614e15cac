package com.melsarel.base.utils.httputil;

/**
 * 网络请求结果：state 0 表示请求成功(obj 为服务器返回的文本)，其它为连接失败或 HTTP 错误(msg 为说明)
 */
public class RetObj {

	private int state;

	private String msg;

	private Object obj;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
