/*
 * Receives push-service broadcasts: custom messages and arriving notifications are only logged,
 * while a tapped notification is routed to a screen. The route depends on a "type" field in the
 * notification's extra JSON and on whether a session token exists and StateService reports
 * running; lacking either, the user goes to login with the type attached.
 */
package com.selritia.rrt.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.selritia.rrt.activity.practice.OtherTbktTabActivity;
import com.selritia.rrt.activity.practice.ProblemNdividualDetailActivity;
import com.selritia.rrt.activity.system.LoginActivity;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.dataservice.StateService;
import com.selritia.rrt.util.http.FastJsonUtil;

/**
 * 自定义接收器
 */
public class NLJPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			// getIntValue yields 0 when "type" is absent, which reaches the final else and starts
			// nothing once signed in.
			JSONObject extraJson = (JSONObject) FastJsonUtil.parse(bundle
					.getString(JPushInterface.EXTRA_EXTRA));
			int type = extraJson.getIntValue("type");

			Log.e("AAA", "type=" + type);

			Intent mIntent = new Intent();
			// Example: type 2 with a token and the service running opens the detail list; the same
			// tap with an empty token opens login carrying type 2.
			if (DataServiceBase.token == null
					|| DataServiceBase.token.equals("")
					|| !StateService.bRunning
			) {
				mIntent.setClass(context, LoginActivity.class);
				mIntent.putExtra("type", type);
			} else {
				if (type == 1) {// 同步题列表
					mIntent.setClass(context, OtherTbktTabActivity.class);
				} else if (type == 2) {// 个性化题 详情列表
					mIntent.setClass(context,
							ProblemNdividualDetailActivity.class);
				} else {
					return;
				}
			}
			// Required since a receiver context has no task of its own.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);

		}
	}
}
