package com.melsarel.child.strategy;

import android.content.Context;

import java.util.Date;

/**
 * 时间策略接口
 */
public interface TimeStrategyInterface {

	/**
	 * 获取当前策略
	 * @return [0]为断网，[1]为锁屏
	 */
	public boolean[] getCurrentStrategy();

	/**
	 * 执行当前时间对应的时间段策略
	 */
	public void executeTimePeriodStrategy(Context context);

	/**
	 * 一键锁屏、解锁、断网、开网，立即执行
	 * @param protectMode 保护模式(PROTECT_MODE_*)
	 * @param endDate 一键命令的时间
	 */
	public void executeTimePeriodStrategyOfOneKey(Context context, int protectMode, Date endDate);

	/**
	 * 获取时间对应的家庭时间段序号(每15分钟一个)
	 */
	public int getTimeConvertFamilyTimeIndex(Context context, Date date);

	/**
	 * 清除一键锁屏、解屏
	 */
	public void clearOneKeyScreen(Context context);

	/**
	 * 清除一键断网、开网
	 */
	public void clearOneKeyNetwork(Context context);

	/**
	 * 通知栏显示网络状态变化
	 */
	public void notifyNetChanged(Context context, boolean disconnectNet);

	/**
	 * 清除手动解屏
	 */
	public void clearManuallyUnlock(Context context);

	/**
	 * 手动解屏
	 */
	public void manuallyUnlock(Context context);

	/**
	 * 从本地恢复上次执行的策略
	 */
	public void initCurrentStrategy(Context context);
}
