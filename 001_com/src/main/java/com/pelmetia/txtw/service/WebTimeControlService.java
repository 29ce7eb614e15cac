package com.pelmetia.txtw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.receiver.SystemTimeTickReceiver;

/**
 * 网页时间控制服务：应用一启动就保证每分钟的时间广播已注册(时间策略按时间段断网、开网、锁屏)，
 * 已登录时立即执行当前时间段的策略
 */
public class WebTimeControlService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SystemTimeTickReceiver.checkTimetick(this);
		if (ChildConstantSharedPreference.getUserIsLogin(this)) {
			TimeStrategy.getInstance().executeTimePeriodStrategy(this);
		}
		return START_STICKY;
	}
}
