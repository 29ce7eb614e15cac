package com.melsarel.child.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.child.control.SmsCommandControl;
import com.melsarel.child.control.UploadLogControl;
import com.melsarel.child.entity.SmsEntity;
import com.melsarel.child.service.PushService;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.SmsUtil;

/**
 * 短信指令接收：家长端在没有网络时用短信下发指令。短信内容为 16 个字符的 base64 指令，
 * 上传日志指令后面可跟日志日期 yyyyMMdd。校验通过的指令短信不再传给其它应用，按消息类型分发
 */
public class SmsCommandReceiver extends BroadcastReceiver {

	private static final String TAG = SmsCommandReceiver.class.getSimpleName();

	public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_SMS_RECEIVED.equals(intent.getAction()) || !ChildConstantSharedPreference.getUserIsLogin(context)) {
			return;
		}
		String body = getMessageBody(intent);
		if (body == null) {
			return;
		}
		body = body.trim();
		// 指令之后的日志日期，没有时为空(上传整个日志目录)
		String sendDate = body.length() > SmsCommandControl.BASE64_SMS_LENGTH
				? body.substring(SmsCommandControl.BASE64_SMS_LENGTH).trim() : null;
		String result = SmsCommandControl.checkSmsContent(context, body, sendDate);
		if (result == null) {
			return;
		}
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "短信指令：" + result, true);
		// 指令短信不留在收件箱
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
		try {
			SmsEntity sms = SmsUtil.getSmsByBody(context, body);
			if (sms != null) {
				SmsUtil.deleteSmsBySmsId(context, sms.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result.startsWith("{")) {
			// 上传日志：{"operate":"uploadLog","date":...}
			PushService.handleMessage(context, JsonUtils.getJsonValue(result, UploadLogControl.OPERATE), result);
		} else {
			PushService.handleMessage(context, result, null);
		}
	}

	/**
	 * 短信的全部内容(长短信各段相接)
	 */
	private String getMessageBody(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return null;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null || pdus.length == 0) {
			return null;
		}
		String format = bundle.getString("format");
		StringBuilder builder = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
			if (message != null && message.getMessageBody() != null) {
				builder.append(message.getMessageBody());
			}
		}
		return builder.toString();
	}
}
