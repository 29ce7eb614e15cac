package com.melsarel.library.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 状态栏通知
 */
public class NotificationManagerUtil {

	/**
	 * 显示（或以同一 id 替换）一条点击后自动消失的通知
	 * @param intent 点击时启动的界面意图
	 * @param notifyId 通知 id
	 * @param tickerText 状态栏滚动文字
	 * @param title 标题
	 * @param content 内容
	 * @param icon 图标资源 id
	 * @param defaults Notification.DEFAULT_* 组合（1 为提示音）
	 */
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, Intent intent, int notifyId, String tickerText,
			String title, String content, int icon, int defaults) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setTicker(tickerText)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pIntent)
				.setDefaults(defaults)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.getNotification();
		manager.notify(notifyId, notification);
	}
}
