package com.pelmetia.txtw.launcher.control;

import android.content.Context;

import com.pelmetia.txtw.activity.LauncherModel;
import com.melsarel.child.service.data.SoftwareManageSysnch;

/**
 * 读取本机全部应用：在后台线程中把已安装应用读入 ChildSystemInfo.SysApplicationHashMap，
 * 再把新装的应用记入本地并上传审核
 */
public class AllApplicationControl {

	private static AllApplicationControl instance;

	/** 正在读取时不重复启动 */
	private volatile boolean isReading;

	public static synchronized AllApplicationControl getInstance() {
		if (instance == null) {
			instance = new AllApplicationControl();
		}
		return instance;
	}

	public synchronized void startReadingApplications(final Context context) {
		if (isReading) {
			return;
		}
		isReading = true;
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new LauncherModel().setSysApplicationLinkMap(appContext);
					new SoftwareManageSysnch(appContext).verifyApplication();
				} finally {
					isReading = false;
				}
			}
		}).start();
	}
}
