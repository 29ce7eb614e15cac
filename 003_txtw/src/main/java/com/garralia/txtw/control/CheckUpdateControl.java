package com.garralia.txtw.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garralia.txtw.R;
import com.garralia.txtw.download.DownloadTaskUtil;
import com.garralia.txtw.utils.SystemInfo;
import com.garralia.txtw.utils.controller.Logger;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 在后台线程询问更新服务器 (GET 服务器/txtw/update, 应答
 * {"versionCode":n, "versionName":..., "description":..., "apkUrl":...}).
 * 有新版本 → 对话框, 确认后下载安装包 (完成后打开安装); 已是最新 → 启动时不提示, 否则提示"已是最新版本".
 */
public class CheckUpdateControl {

	private static final String TAG = "CheckUpdateControl";

	public void checkUpdate(final Activity activity, final boolean fromStart) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject version = queryVersion();
				if (version == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (version.optInt("versionCode") > getVersionCode(activity)) {
							showUpdateDialog(activity, version);
						} else if (!fromStart) {
							Toast.makeText(activity, R.string.ab_noupdate, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private JSONObject queryVersion() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(SystemInfo.getServer() + "/txtw/update").openConnection();
			InputStream in = conn.getInputStream();
			try {
				return new JSONObject(IOUtils.toString(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.v(TAG, "check update failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showUpdateDialog(final Activity activity, JSONObject version) {
		if (activity.isFinishing()) {
			return;
		}
		final String apkUrl = version.optString("apkUrl");
		new AlertDialog.Builder(activity)
				.setTitle(R.string.str_upgrade_confirm_title)
				.setMessage(activity.getString(R.string.str_upgrade_confirm_prefix) + version.optString("versionName")
						+ "\n" + version.optString("description"))
				.setPositiveButton(R.string.checkupdatepreference_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(activity, apkUrl);
					}
				})
				.setNegativeButton(R.string.str_upgrade_btn_next, null)
				.show();
	}

	/** 取文件信息要联网, 在后台线程; 下载任务在主线程开始, 通知栏显示进度, 完成后打开安装包 */
	private void download(final Context context, final String apkUrl) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Toast.makeText(context, R.string.ab_updateing, Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final DownloadEntity entity;
				try {
					entity = DownloadTaskUtil.getDownloadEntity(apkUrl, context);
				} catch (Exception e) {
					Logger.v(TAG, "update download failed: " + e);
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						DownloadTask task = DownloadTaskManager.getInstance(context).startDownloadEntitys(entity,
								DownloadTaskUtil.getDownloadFileCompleteListener(context, entity));
						task.addDownloadTaskProgressUpdateListener(DownloadTaskUtil.getDownloadFileProgressUpdateListener(
								entity, null, null, null, context, DownloadTaskUtil.createNotification(context, entity)));
					}
				});
			}
		}).start();
	}
}
