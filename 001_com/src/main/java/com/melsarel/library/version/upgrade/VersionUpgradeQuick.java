package com.melsarel.library.version.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.download.interfaces.ProgressUpateListener;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.R;
import com.melsarel.library.factory.VersionUpgradeFactory;
import com.melsarel.library.json.parse.VersionUpgradeJsonParse;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibDownloadUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.io.File;
import java.util.Map;

/**
 * 学生端前台检查更新（“检查更新”按钮）：向服务器查询新版本（/system/upgrade2），
 * 有新版本时确认后（强制升级不询问）用下载管理下载安装包，通知栏显示进度，完成后打开系统安装界面。
 */
public class VersionUpgradeQuick {

	/**
	 * @param deviceId 本机设备号
	 */
	public static void versionUpgradeChildFore(final Context context, final String deviceId) {
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_no_network_is_currently));
			return;
		}
		final String currentVersion = LibCommonUtil.getVersionCode(context, context.getPackageName());
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(context,
				context.getString(R.string.str_upgrade_check_version));
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new VersionUpgradeFactory(context).getVersionEntityFromServer(
						OemConstantSharedPreference.getApkOemType(context), deviceId, currentVersion);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(context, progressDialog);
				onVersionChecked(context, currentVersion, result);
			}
		}, null);
	}

	private static void onVersionChecked(final Context context, String currentVersion, Map<String, Object> result) {
		if (!RetStatus.isAccessServiceSucess(result)) {
			Object msg = result.get(RetStatus.MSG);
			ToastUtil.ToastLengthShort(context, msg != null ? msg.toString() : context.getString(R.string.str_upgrade_server_error));
			return;
		}
		final String url = (String) result.get(VersionUpgradeJsonParse.URL);
		final String version = (String) result.get(VersionUpgradeJsonParse.VERSION);
		if (StringUtil.isEmpty(url) || currentVersion.equals(version)) {
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_upgrade_is_newest));
			return;
		}
		if (DownloadTaskManager.getInstance(context).getDownloadTask(url) != null) {
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_upgrade_is_running));
			return;
		}
		if ("1".equals(result.get(VersionUpgradeJsonParse.FORCE))) {
			startDownload(context, url, true);
			return;
		}

		StringBuilder message = new StringBuilder(context.getString(R.string.str_upgrade_confirm_prefix)).append(version);
		String remark = (String) result.get(VersionUpgradeJsonParse.REMARK);
		if (!StringUtil.isEmpty(remark)) {
			message.append("\n").append(remark);
		}
		// 手机网络下提醒会用流量
		if (NetWorkUtil.getNetType(context) == 2) {
			message.append("\n").append(context.getString(R.string.str_upgrade_3g_tip));
		}
		final DialogConfirm[] dialog = new DialogConfirm[1];
		DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
				context.getString(R.string.str_upgrade_confirm_title), message.toString(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog[0].dismiss();
						startDownload(context, url, false);
					}
				}, null, context.getString(R.string.str_confirm), context.getString(R.string.str_upgrade_btn_next));
		dialog[0] = new DialogConfirm(context, config);
		dialog[0].show();
	}

	/**
	 * 下载安装包，通知栏（布局 version_upgrade_statusbar_notification，id 为下载记录的 id）显示进度
	 */
	private static void startDownload(final Context context, String url, boolean force) {
		final NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final DownloadEntity entity = new DownloadEntity();
		entity.setUrl(url);
		entity.setDisplayName(context.getString(R.string.application_name));
		entity.setPackageName(context.getPackageName());
		entity.setTaskType(DownloadTaskManager.NORMAL_TASK);
		entity.setAutoChooseFilePath(DownloadTask.AUTO_CHOOSE_FILE_PATH);

		VersionUpgrade.versionForceUpgrade = force;
		DownloadTaskUtil.setDownloadTipInterface(LibDownloadUtil.downloadTip);
		DownloadTask task = DownloadTaskManager.getInstance(context).startDownloadEntitys(entity, new CompleteListener() {

			@Override
			public void onPostExecute(DownloadFileState state) {
				VersionUpgrade.versionForceUpgrade = false;
				notifyMgr.cancel(entity.getId());
				if (state.state == DownloadFileState.STATE_SUCCESS || state.state == DownloadFileState.STATE_SUCCESS_DOWNLOADED) {
					if (ApplicationManageUtil.checkApk(context, state.savePath)) {
						ToastUtil.ToastLengthShort(context, context.getString(R.string.str_upgrade_download_success));
						ApplicationManageUtil.installApplicationByApkFile(context, state.savePath);
					} else {
						// 损坏的安装包连同下载记录一起删除，下次重新下载
						new File(state.savePath).delete();
						DownloadTaskManager.getInstance(context).deleteDownloadFileTask(context, entity);
						ToastUtil.ToastLengthShort(context, context.getString(R.string.str_invalid_file));
					}
				} else {
					ToastUtil.ToastLengthShort(context, state.message);
				}
			}
		});
		if (entity.getStatus() == 2) {
			// 已下载过，上面已直接打开安装
			return;
		}

		final Notification notification = new Notification(R.drawable.version_upgrade_download_anim3,
				context.getString(R.string.str_upgrade_title_notification), System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.version_upgrade_statusbar_notification);
		notification.contentView.setImageViewResource(R.id.iv_notification, R.drawable.app_logo);
		notification.contentView.setTextViewText(R.id.tv_notification_title, context.getString(R.string.str_upgrade_title_notification));
		notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		updateProgress(notifyMgr, entity.getId(), notification, 0);
		task.addDownloadTaskProgressUpdateListener(new ProgressUpateListener() {

			@Override
			public boolean onProgressUpdate(int percentage, long bytePerSecond) {
				updateProgress(notifyMgr, entity.getId(), notification, percentage);
				return true;
			}
		});
	}

	private static void updateProgress(NotificationManager notifyMgr, int notifyId, Notification notification, int percentage) {
		notification.contentView.setTextViewText(R.id.tv_notification_percent, percentage + "%");
		notification.contentView.setProgressBar(R.id.pb_notification, 100, percentage, false);
		notifyMgr.notify(notifyId, notification);
	}
}
