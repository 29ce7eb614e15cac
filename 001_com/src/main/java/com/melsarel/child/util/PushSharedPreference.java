package com.melsarel.child.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;

/**
 * 推送消息是否还有待处理：收到某类消息时置 true，联网处理完后置 false
 */
public class PushSharedPreference {

	private static final String PUSH_MESSAGE_TYPE = "pushMessageType_";

	public static boolean getMessageType(Context context, String messageType) {
		return SharedPreferenceUtil.getBoolean(context, PUSH_MESSAGE_TYPE + messageType, false);
	}

	public static void setMessageType(Context context, String messageType, boolean value) {
		SharedPreferenceUtil.setBooleanValue(context, PUSH_MESSAGE_TYPE + messageType, value);
	}
}
