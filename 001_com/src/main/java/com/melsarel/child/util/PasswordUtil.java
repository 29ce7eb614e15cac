package com.melsarel.child.util;

import android.content.Context;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.util.LibCommonUtil;

/**
 * 家长密码（孩子账号的密码）校验。本地只保存加密后的密码：固定前缀加密码后 MD5（encodeChildPwd），
 * 登录、绑定检测、绑定家长手机和修改密码都按这一种形式保存到 child_pwd。
 */
public class PasswordUtil {

	private static final String PWD_PREFIX = "http://www.service.example";

	/** 动态密码的位数 */
	private static final int DYNAMIC_PWD_LENGTH = 6;

	/**
	 * 密码加上固定前缀后进行 MD5 加密，即本地保存的形式
	 */
	public static String encodeChildPwd(String pwd) {
		return StringUtil.MD5Encode(PWD_PREFIX + pwd);
	}

	/**
	 * 校验输入的密码：与保存的家长密码相同，或等于当前时间的动态密码时通过。
	 * 动态密码由保存的（加密后的）密码、用途 type 和按 dateFormat 格式化的当前（服务器）时间
	 * 计算（见 getDynamicPwd），只在该小时（或分钟）内有效，家长不必告诉孩子密码本身。
	 * 
	 * @param dateFormat 动态密码的时间精度，如 "yyyyMMddHH"
	 * @param type 用途，如卸载时为 "TX_UNINSTALL"；null 为解锁等一般用途
	 */
	public static boolean checkChildPwd(Context context, String pwd, String dateFormat, String type) {
		String childPwd = ChildConstantSharedPreference.getChildPwd(context);
		if (StringUtil.isEmpty(pwd) || StringUtil.isEmpty(childPwd)) {
			return false;
		}
		if (childPwd.equals(encodeChildPwd(pwd))) {
			return true;
		}
		String date = DateTimeUtil.convertDateToString(LibCommonUtil.getServiceTimeOfLocal(context), dateFormat);
		return pwd.equals(getDynamicPwd(childPwd, type, date));
	}

	/**
	 * 动态密码：MD5(加密后的密码 + 用途 + 时间) 的前 6 位十六进制字符
	 */
	private static String getDynamicPwd(String childPwd, String type, String date) {
		return StringUtil.MD5Encode(childPwd + (type == null ? "" : type) + date).substring(0, DYNAMIC_PWD_LENGTH);
	}
}
