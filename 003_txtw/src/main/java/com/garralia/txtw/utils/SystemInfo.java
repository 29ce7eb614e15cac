package com.garralia.txtw.utils;

/**
 * 系统常量: 服务器地址, 第三方平台的 app id.
 */
public class SystemInfo {

	/** 微信分享的 app id (UMeng 分享用; 真实 id 不可得, 这里是占位值) */
	public static final String UMWXAPPID = "wx0000000000000000";

	/** 服务器地址: System property txtw.server, 默认 http://127.0.0.1:8090 */
	public static String getServer() {
		return System.getProperty("txtw.server", "http://127.0.0.1:8090");
	}
}
