/*
 * Builds the listeners and status-bar notifications for file downloads tracked by
 * DownloadTaskManager. getSimpleProgressListener creates an ongoing notification and passes it to
 * a progress listener, which updates both an on-screen bar and that notification. The complete
 * listener posts a finish notice, checks apk files and opens the saved file. Per-download
 * notifications use each entity's id, while id -100 holds one summary of paused tasks, refreshed
 * by updatePendingTaskNotify and cleared by stopAllDownloadTask.
 */
package com.melsarel.app.market.lib.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.views.PercentageProgressBar;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.OpenFilesUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.download.interfaces.ProgressUpateListener;
import com.melsarel.library.util.FileInfoUtil;

import java.io.File;
import java.util.List;

/**
 * 下载相关操作工具类
 * 1.监听
 * 2.任务停止
 * 3.小图标获取
 *
 */
public class DownloadUtil {
	
	
    /**
     * 点击本地通知后发送的事件，广播名
     */
    public static final String ACTION_DOWNLOAD_NOTIFY_CLICK = "com.melsarel.app.market.lib.ACTION_DOWNLOAD_NOTIFY_CLICK";
    /**
     * 发送点击事件的类型
     */
    public static final String ACTION_DOWNLOAD_NOTIFY_TYPE = "com.melsarel.app.market.lib.ACTION_DOWNLOAD_NOTIFY_TYPE";
    
	/**
	 * Uses DownloadTaskUtil's simple name, so log lines from this class appear under that tag.
	 */
	protected final static String TAG = DownloadTaskUtil.class.getSimpleName();
	
	
	/**
	 * 左图标
	 * 文件类型或应用图标
	 * @param context
	 * @param fileType
	 * @param filePath
	 */
	public static Drawable getFileLogo(Context context, String fileType, String filePath){
	    // For type "apk" the icon is read from the package file itself; if that yields null, or
	    // the type is anything else, the generic icon for the type is used. fileType must not be
	    // null, since equals is called on it.
	    Drawable fileLogo = null;
		//判断是否是apk
		if(fileType.equals("apk")){
		    File file = new File(filePath);
		    String apkPath = file.getAbsolutePath();
		    fileLogo = ApplicationManageUtil.getUninstallApkIcon(context, apkPath);
		}
		if(fileLogo == null){
			//显示非apk类型图标
		    fileLogo = context.getResources().getDrawable(FileInfoUtil.getDrawableId(fileType));
		}
		return fileLogo;
	}
	
	
	/**
	 * 下载文件列表更新监听
	 * @param downloadEntity
	 * @param progressbar
	 * @param context
	 * @param notify
	 * @return
	 */
	public static ProgressUpateListener getDownloadFileProgressUpdateListener(
			final DownloadEntity downloadEntity,
			final ProgressBar progressbar,
			final Context context,
			final Notification notify){
		
		// The listener captures the entity, bar and notification, so one listener serves exactly
		// one download.
		ProgressUpateListener listener = new ProgressUpateListener(){

			@Override
			public boolean onProgressUpdate(int percentage, long bytePerSecond) {
				boolean wasHandle = false;
				// A bar is touched only when its tag equals this download's URL, so a bar whose
				// tag now names another download is left alone.
				if(progressbar != null && downloadEntity.getUrl().equals(progressbar.getTag())){
					//显示进度
					wasHandle = true;
					progressbar.setProgress(percentage);
				}
				if(notify != null){
					//更新下载进度
					wasHandle = true;
					int notifyId = downloadEntity.getId();
					// The entity id doubles as the notification id; with id 0 nothing is posted.
					// At 42 percent the text shows "42%" and the bar reads 42 of 100.
					if(notifyId != 0){
						RemoteViews contentView = notify.contentView;
						contentView.setTextViewText(R.id.rate, new StringBuilder().append(percentage).append("%").toString());
		                contentView.setProgressBar(R.id.progress, 100, percentage, false);
		                NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		                notifyMgr.notify(notifyId, notify);
					}
				}
				// The percentage is stored on the entity in every case. The return value is true
				// if a matching bar was set or a notification was passed in, even when id 0 meant
				// nothing was posted.
				downloadEntity.setPercentage(percentage);
				return wasHandle;
			}
		};
		
		return listener;
				
	}
	
	
	
	/**
	 * 下载完成监听
	 * @param context
	 * @return
	 */
	public static CompleteListener getDownloadFileCompleteListener(final Context context){
		CompleteListener listener = new CompleteListener(){

			@Override
			public void onPostExecute(DownloadFileState state) {
				// 1:下载成功 12:重复下载
				if(state.state == 1 || state.state == 12){
					boolean isBroken = false;
					String extensionName = FileUtil.getExtensionName(state.savePath);
					//重复下载时不需要notify
					if(state.state != 12){
						Drawable d = getFileLogo(context, extensionName, state.savePath);
						Bitmap bitmap = null;
						// Only a BitmapDrawable gives a bitmap; otherwise the finish notice keeps
						// the layout's default logo.
						if(d instanceof BitmapDrawable){
							BitmapDrawable bd = (BitmapDrawable)d;
							bitmap = bd.getBitmap();
						}
						NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
						notifyMgr.notify(state.id, getFinishNotify(context, state.dataEntity, bitmap));
					}
					// A broken apk is deleted and not opened. If the file is missing, isBroken
					// stays false and opening is still tried.
					if(extensionName.equals("apk")){
						File file = new File(state.savePath);
						if(file.exists()){
							//检查应用是否完整
							boolean checkResult = ApplicationManageUtil.checkApk(context, state.savePath);
							if(!checkResult){
								isBroken = true;
								file.delete();
								ToastUtil.ToastLengthShort(context, "安装包损坏，请重新下载");
							}							
						}
					}
					if(!isBroken){
						//打开安装
						Intent intent = OpenFilesUtil.openFile(state.savePath);
						// A failure to start the opening activity is only logged.
						try {
							context.startActivity(intent);
						} catch (Exception e) {
							Log.e(TAG, e.toString(), e);
						}
					}
				}else {
					Log.d(DownloadTaskManager.class.getSimpleName(), state.message);
					ToastUtil.ToastLengthShort(context, state.message);
				}
				// This broadcast goes out after every completion, success or failure, with the
				// flag extra set to -2.
				Intent i = new Intent();
				i.setData(Uri.parse("package://com.xiaode.xiaode"));
				i.setAction("com.pelmetia.txtw_lib.ACTION_DOWNLOAD_START");
				i.putExtra("BROADCAST_ACTION_FROM_FLAG", -2);
				context.sendBroadcast(i);
			}
		};
		return listener;
	}
	
	
	/**
	 * 创建下载中的notification
	 * @param context
	 * @param downloadEntity
	 * @param bitmap
	 * @param pIntent
	 * @return
	 */
	public static Notification createNotification(Context context, DownloadEntity downloadEntity, Bitmap bitmap, PendingIntent pIntent){
		long when = System.currentTimeMillis();  //发布时间
        String msg = "开始下载文件";
        // FLAG_NO_CLEAR keeps the progress notice from being swiped away. Its contentView is the
        // one the progress listener rewrites on each update.
        Notification notification = new Notification(R.drawable.version_upgrade_download_anim3, msg, when);
        notification.flags = Notification.FLAG_NO_CLEAR;
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_download);
        contentView.setTextViewText(R.id.fileName, downloadEntity.getDisplayName());
        notification.contentView = contentView;
        // A null pIntent is replaced by one wrapping an empty Intent, so tapping does nothing.
        if(pIntent == null) {
        	// 空意图，点击不做处理
        	Intent intent = new Intent();
            pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        notification.contentIntent = pIntent;
        return notification;
	}
	
	
	/**
	 * 获取跳转意图
	 * FLAG_UPDATE_CURRENT
	 * @param context
	 * @return
	 */
	public static PendingIntent getPendingItent(Context context){
        
		Intent intent = new Intent();
		intent.setAction(ACTION_DOWNLOAD_NOTIFY_CLICK);
		intent.putExtra(ACTION_DOWNLOAD_NOTIFY_TYPE, 0);
        // Request code 0 with the same action as the paused-tasks summary, so both share one
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pIntent;
	}
	
	public static void stopAllDownloadTask(Context context){
		NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		DownloadTaskManager  downloadMgr= DownloadTaskManager.getInstance(context);
		List<DownloadEntity> downloadList = downloadMgr.getDownloadingTaskList(context);
		// Each downloading task is stopped by URL and its notification cancelled by entity id; the
		// summary under -100 is removed last.
		for(DownloadEntity entity : downloadList){
			downloadMgr.stopDownload(entity.getUrl());
			notifyMgr.cancel(entity.getId());
		}
		
		notifyMgr.cancel(-100);
    }
	

	public static void stopTaskNotify(Context context, int notifyId){
		NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.cancel(notifyId);
		// After dropping one task's notice, the paused-tasks summary is rebuilt so its count stays
		// current.
		updatePendingTaskNotify(context);
	}
	
	public static void updatePendingTaskNotify(Context context){
		NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		int downloadingCount = DownloadTaskManager.getInstance(context).getDownloadingTaskList(context).size();
		int runningCount = DownloadTaskManager.getRunningCount();
		// Paused count is the list size minus running tasks; with 5 listed and 2 running the text
		// reads "3个下载任务已暂停，点击查看". A count of 0 is still posted.
		int count = downloadingCount - runningCount;
		long when = System.currentTimeMillis();  //发布时间
        String msg = count + "个下载任务已暂停，点击查看";
        Notification notification = new Notification(R.drawable.version_upgrade_download_anim3, msg, when);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_download_no_progress);
        contentView.setTextViewText(R.id.fileName, "下载管理");
        contentView.setTextViewText(R.id.rate, msg);
        notification.contentView = contentView;
		Intent intent = new Intent();
		intent.setAction(ACTION_DOWNLOAD_NOTIFY_CLICK);
		intent.putExtra(ACTION_DOWNLOAD_NOTIFY_TYPE, 0);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pIntent;
        // The fixed id -100 makes repeated calls replace one summary instead of stacking new ones.
        notifyMgr.notify(-100, notification);
	}
	
	
	
	
	public static Notification getFinishNotify(Context context, DownloadEntity downloadEntity, Bitmap bitmap){
		long when = System.currentTimeMillis();  //发布时间
        String msg = "下载完成，点击查看";
        Notification notification = new Notification(R.drawable.version_upgrade_download_anim3, msg, when);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_download_no_progress);
        contentView.setTextViewText(R.id.fileName, downloadEntity.getDisplayName());
        contentView.setTextViewText(R.id.rate, msg);
        if(bitmap != null){
        	contentView.setImageViewBitmap(R.id.logo, bitmap);
        }
        notification.contentView = contentView;
        Intent intent = new Intent();
		intent.setAction(ACTION_DOWNLOAD_NOTIFY_CLICK);
		intent.putExtra(ACTION_DOWNLOAD_NOTIFY_TYPE, 1);
		// Request code 1 keeps this PendingIntent apart from the type-0 one that uses code 0. With
		// a shared code, FLAG_UPDATE_CURRENT would overwrite one type extra with the other.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pIntent;
        return notification;
	}

    /**
     * 设置listener
     * @param entity
     * @param progressBar
     * @param context
     * @param bitmap
     * @param pIntent
     * @return
     */
    public static ProgressUpateListener getSimpleProgressListener(DownloadEntity entity, PercentageProgressBar progressBar, Context context, Bitmap bitmap, PendingIntent pIntent) {
        // The notification is built once here, and the listener reposts that same object on every
        // update.
        Notification notification = DownloadUtil.createNotification(context, entity, bitmap, pIntent);
        ProgressUpateListener listener = DownloadUtil.getDownloadFileProgressUpdateListener(entity, progressBar, context, notification);
        return listener;
    }
    
    
    /**
     * Same as the PercentageProgressBar overload, for a plain ProgressBar.
     */
    public static ProgressUpateListener getSimpleProgressListener(DownloadEntity entity, ProgressBar progressBar, Context context, Bitmap bitmap, PendingIntent pIntent) {
        Notification notification = DownloadUtil.createNotification(context, entity, bitmap, pIntent);
        ProgressUpateListener listener = DownloadUtil.getDownloadFileProgressUpdateListener(entity, progressBar, context, notification);
        return listener;
    }

	
}
