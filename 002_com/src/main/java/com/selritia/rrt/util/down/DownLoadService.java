package com.selritia.rrt.util.down;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.selritia.rrt.activity.learn.AudioBooksActivity;
import com.selritia.rrt.activity.practice.PracticeTabActivity;
import com.selritia.rrt.activity.question.QuestionActivity;
import com.selritia.rrt.activity.wvideo.TeacherPrelectionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads an APK in the background with a progress notification, then opens the package
 * installer on it. Extras: appName (file name), downLoadUrl, serviceId (one download per id at a
 * time; also the notification id) and optional flag (the module screen that started the update:
 * 0 learning, 1 video, 2 practice, 3 Q&amp;A; a tap on the progress notice returns to it).
 */
public class DownLoadService extends Service {

	private static final String TAG = "DownLoadService";
	private static final String CHANNEL_ID = "download";
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	/** serviceIds of the downloads now running. */
	public static final Set<Integer> serviceSet = Collections.synchronizedSet(new HashSet<Integer>());

	/** Ids of the notices this service has posted. */
	private static final Set<Integer> noticeIds = Collections.synchronizedSet(new HashSet<Integer>());
	private static NotificationManager notificationManager;

	/** Removes every download notice. */
	public static void clearDownLoadNotice() {
		if (notificationManager == null) {
			return;
		}
		synchronized (noticeIds) {
			for (Integer id : noticeIds) {
				notificationManager.cancel(id);
			}
			noticeIds.clear();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			stopIfIdle();
			return START_NOT_STICKY;
		}
		String appName = intent.getStringExtra("appName");
		String downLoadUrl = intent.getStringExtra("downLoadUrl");
		int serviceId = intent.getIntExtra("serviceId", 0);
		int flag = intent.getIntExtra("flag", -1);
		// A second request for an id that is still downloading is dropped.
		if (serviceSet.add(serviceId)) {
			new Thread(new DownloadTask(appName, downLoadUrl, serviceId, flag)).start();
		}
		return START_NOT_STICKY;
	}

	private void stopIfIdle() {
		if (serviceSet.isEmpty()) {
			stopSelf();
		}
	}

	private class DownloadTask implements Runnable {

		private String appName;
		private String downLoadUrl;
		private int serviceId;
		private int flag;

		DownloadTask(String appName, String downLoadUrl, int serviceId, int flag) {
			this.appName = appName;
			this.downLoadUrl = downLoadUrl;
			this.serviceId = serviceId;
			this.flag = flag;
		}

		@Override
		public void run() {
			try {
				File apk = appName == null ? null : download();
				if (apk != null) {
					Intent install = installIntent(apk);
					notice(buildNotice("下载完成,点击安装", 100, false, install));
					startActivity(install);
				} else {
					notice(buildNotice("下载失败", 0, false, null));
				}
			} finally {
				serviceSet.remove(serviceId);
				stopIfIdle();
			}
		}

		/** The downloaded file, or null on failure. */
		private File download() {
			File dir = getExternalFilesDir("download");
			if (dir == null) {
				dir = getFilesDir();
			}
			dir.mkdirs();
			String fileName = appName.endsWith(".apk") ? appName : appName + ".apk";
			File file = new File(dir, fileName);
			Intent back = backIntent();
			notice(buildNotice("正在下载 0%", 0, true, back));
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(downLoadUrl).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, downLoadUrl + ": HTTP " + conn.getResponseCode());
					return null;
				}
				long total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					long done = 0;
					int shown = 0;
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
						done += len;
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						if (percent > shown) {
							shown = percent;
							notice(buildNotice("正在下载 " + percent + "%", percent, true, back));
						}
					}
				} finally {
					out.close();
					in.close();
				}
				return file;
			} catch (IOException e) {
				Log.e(TAG, "download " + downLoadUrl, e);
				file.delete();
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		/** The module screen the update was started from (flag), or null. */
		private Intent backIntent() {
			Class<?> screen;
			switch (flag) {
			case 0:
				screen = AudioBooksActivity.class;
				break;
			case 1:
				screen = TeacherPrelectionActivity.class;
				break;
			case 2:
				screen = PracticeTabActivity.class;
				break;
			case 3:
				screen = QuestionActivity.class;
				break;
			default:
				return null;
			}
			Intent intent = new Intent(DownLoadService.this, screen);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			return intent;
		}

		private Intent installIntent(File apk) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
			return intent;
		}

		@SuppressWarnings("deprecation")
		private Notification buildNotice(String text, int progress, boolean running, Intent tap) {
			Notification.Builder builder = Build.VERSION.SDK_INT >= 26
					? new Notification.Builder(DownLoadService.this, CHANNEL_ID)
					: new Notification.Builder(DownLoadService.this);
			builder.setSmallIcon(running ? android.R.drawable.stat_sys_download
					: android.R.drawable.stat_sys_download_done)
					.setContentTitle(appName)
					.setContentText(text)
					.setOngoing(running)
					.setAutoCancel(!running);
			if (running) {
				builder.setProgress(100, progress, false);
			}
			if (tap != null) {
				int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
				if (Build.VERSION.SDK_INT >= 23) {
					pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
				}
				builder.setContentIntent(PendingIntent.getActivity(DownLoadService.this, serviceId, tap,
						pendingFlags));
			}
			return builder.build();
		}

		private void notice(Notification notification) {
			noticeIds.add(serviceId);
			notificationManager.notify(serviceId, notification);
		}
	}
}
