/*
 * Writes and reads single key/value strings in a preferences file named after the class, opened
 * through the application-wide context.
 */
package com.selritia.rrt.model.user;

import android.util.Log;

import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.app.MyApplication;

import java.io.Serializable;

/**
 * 账号错误的 token等信息 保存起来
 * 
 */
public class ErrorReturnInfo implements Serializable {
	private static final String ErrorReturnInfo = "ErrorReturnInfo";
	private static final long serialVersionUID = 1L;
	private String token = "";// 单点登录token
	private String platformKey = "";// 平台key
	private String yxToken = "";
	/**
	 * Each call opens the same named preferences file and writes value under key; only the key is
	 * logged, never the value.
	 */
	public static void save(String key,String value) {
		PreferenceUtil pUtil = new PreferenceUtil(MyApplication.getInstance(),
				ErrorReturnInfo);
		final String user = value;
		pUtil.setString(key, user);
		Log.i("AAA","+++++++"+key);
	}

	
	/**
	 * Returns empty text when nothing was saved under this key.
	 */
	public static String read(String key) {	
		PreferenceUtil pUtil = new PreferenceUtil(MyApplication.getInstance(),
				ErrorReturnInfo);
		final String user = pUtil.getString(key, "");
		return user;
	}
}
