package com.garralia.txtw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.garralia.txtw.utils.controller.Controller;

/**
 * 访问结论广播 com.garralia.txtw.action.access_result (access_url, access_id, access_status;
 * 来自家长控制应用或 MainActivity.sendAllowAccessBroad) 转成 MainActivity 的 what 1 消息
 * (obj Long 标签 id, data Delegate_url / Delegate_status).
 */
public class AccessResultReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Handler handler = Controller.getInstance().getHandler();
		// 浏览器主界面未打开时无人等待结论
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(1, Long.valueOf(intent.getLongExtra("access_id", 0)));
		msg.getData().putString("Delegate_url", intent.getStringExtra("access_url"));
		msg.getData().putString("Delegate_status", intent.getStringExtra("access_status"));
		handler.sendMessage(msg);
	}
}
