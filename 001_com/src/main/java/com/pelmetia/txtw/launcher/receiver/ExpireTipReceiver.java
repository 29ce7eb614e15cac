package com.pelmetia.txtw.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarel.child.util.ChildCommonUtil;

public class ExpireTipReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 套餐即将到期或已到期：显示缴费提醒
		new ChildCommonUtil().showFareRemindDialog(context);
	}
}
