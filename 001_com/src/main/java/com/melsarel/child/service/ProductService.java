package com.melsarel.child.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.control.FareCheckControl;

/**
 * 产品(套餐)服务：启动时同步孩子的套餐到期时间，完成后发送资费广播
 */
public class ProductService extends Service {

	public static void stopService(Context context) {
		ChildCommonUtil.stopTxtwService(context, ProductService.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (ChildConstantSharedPreference.getUserIsLogin(this)) {
			new FareCheckControl().syncFareExpireDate(ChildSystemInfo.FareCompleteAction, this, false,
					ChildCommonUtil.getLoginUserName(this), true);
		}
		return START_NOT_STICKY;
	}
}
