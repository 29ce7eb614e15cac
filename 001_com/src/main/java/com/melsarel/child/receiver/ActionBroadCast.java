/*
 * Static helpers that restart the app's two services and start an activity from any context.
 */
package com.melsarel.child.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarel.child.service.PushService;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.util.ChildCommonUtil;

public class ActionBroadCast extends BroadcastReceiver {

	private static int num = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/**
	 * Each service is stopped and then started, TxtwService first and PushService second, so a
	 * service that is already running gets restarted.
	 */
	public static void restartMdesk(Context ctx) {
		ChildCommonUtil.stopTxtwService(ctx, TxtwService.class);
		ChildCommonUtil.startTxtwService(ctx, TxtwService.class);
		
		ChildCommonUtil.stopTxtwService(ctx, PushService.class);
		ChildCommonUtil.startTxtwService(ctx, PushService.class);
	}

	public static void startActivity(Context mContext, Class className) {
		Intent intent = new Intent();
		intent.setClass(mContext, className);
		// Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that is
		// not an Activity, such as a receiver or a service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

}
