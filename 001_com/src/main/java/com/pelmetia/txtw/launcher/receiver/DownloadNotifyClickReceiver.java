package com.pelmetia.txtw.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmetia.txtw.launcher.view.DownloadManagerActivity;

public class DownloadNotifyClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 点击下载通知：打开下载管理，ACTION_DOWNLOAD_NOTIFY_TYPE 为打开的页（0 下载中，1 已下载）
		Intent manager = new Intent(context, DownloadManagerActivity.class);
		manager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		manager.putExtras(intent);
		context.startActivity(manager);
	}
}
