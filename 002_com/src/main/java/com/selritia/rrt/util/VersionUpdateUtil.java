/*
 * Compares the server's latest version code with the installed one and, when the server's is
 * higher, shows an update dialog whose confirm action starts DownLoadService to fetch the new
 * package. When no update is needed the optional listener gets the current code instead, so
 * callers can report being up to date. versionInfo is set by CheckVersion and read later by the
 * dialog callback.
 */
package com.selritia.rrt.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.model.VersionInfo;
import com.selritia.rrt.util.down.DownLoadService;

/**
 * 版本更新工具类
 */
public class VersionUpdateUtil {

	private Activity activity;
	// 最新版本信息
	private VersionInfo versionInfo;

	private final String TAG = "< AAA >";

	/**
	 * 构造方法
	 * 
	 * @param activity
	 */
	public VersionUpdateUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 检查更新
	 * 
	 * @param v
	 *            版本信息
	 * @param listener
	 *            版本更新响应监听
	 */
	public void CheckVersion(VersionInfo v, OnUpdateListener listener) {
		versionInfo = v;
		int currentVersion = getLocalVercode(activity);
		Log.i(TAG, "最新版本:" + v.getVer() + "  当前版本:" + currentVersion);
		// Example: server 12 against installed 11 shows the dialog and the listener is not called;
		// 11 against 11 calls the listener with 11.
		if (v.getVer() > currentVersion) {
			normalUpdate();
		} else {
			if (listener != null) {
				listener.OnUpdate(currentVersion);
			}
		}
	}

	/**
	 * 更新操作
	 */
	private void normalUpdate() {
		Util.showDialogUpData(activity, versionInfo.getUpdateContent(),
				"发现新版本", new Runnable() {

					@Override
					public void run() {
						startService(versionInfo);
					}
				}, null);

	}

	/**
	 * 调用下载Service
	 * 
	 * @param v
	 */
	private void startService(VersionInfo v) {
		Intent intent = new Intent(activity, DownLoadService.class);
		intent.putExtra("appName", "rrt_gd");
		intent.putExtra("downLoadUrl", v.getClientDownloadUrl());
		intent.putExtra("serviceId", 110);
		activity.startService(intent);
	}

	/**
	 * 
	 * @描述：获取客户端当前版本号
	 * @返回值：int
	 */
	public static int getLocalVercode(Activity activity) {
		int versionCode = 0;
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			// Returns 0 if the package lookup fails, so any positive server code then counts as
			// newer.
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	protected class ResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Failed requests always dismiss the progress dialog opened by openProgressDialog.
			closeProgressDialog();
		}
	}

	protected void openProgressDialog() {
		Util.showProgressDialog(activity);
	}

	protected void closeProgressDialog() {
		Util.dismissProgressDialog();
	}

	/**
	 * 版本更新完成监听器（主要用于提示 已是最新版本）
	 */
	public interface OnUpdateListener {
		public void OnUpdate(int currentVersion);
	}

}
