package com.melsarel.child.strategy;

import android.content.Context;

/**
 * 时间段保护操作接口(锁屏、断网)
 */
public interface TimePeriodOperateInterface {

	/**
	 * 按保护模式执行：1 锁屏，2 断网，3 锁屏断网，4 解屏，5 开网
	 */
	public void executeTimePeriodStrategy(Context context, int timePeriodMode);

	/**
	 * 断开网络
	 */
	public void disconnectNetwork(Context context);

	/**
	 * 连接网络
	 */
	public void connectNetwork(Context context);
}
