/*
 * Runs downloads and zip extractions for DownloadFile records on a shared pool of four threads and
 * posts every state change to one Handler. startDownload and startZip key each request by its file
 * name in a map guarded by that map's own lock. A second request for the same name is logged and
 * dropped until the running task removes its entry. A DownloadRunnable moves the record through
 * DOWNLOADING, progress and then DOWN_FINISH or ERROR; a ZipRunnable sets ZIPING, then ZIP_FINISH
 * when FileZip reports state 1. setHandler must be called before any task runs, and every message
 * carries the same mutable record, not a snapshot.
 */
package com.selritia.rrt.util.down;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selritia.rrt.util.file.FileUtil;
import com.selritia.rrt.util.file.FileZip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DownloadManager（下载管理器）为单例
 * 
 */
public class DownloadManager {

	/***** 文件下载状态 *******/
	/** 默认 **/
	public static final int DOWNLOAD_STATE_NORMAL = 0;

	/** 下载中 **/
	public static final int DOWNLOAD_STATE_DOWNLOADING = 1;

	/** 下载完成 **/
	public static final int DOWNLOAD_STATE_DOWN_FINISH = 2;

	/** 解压中 **/
	public static final int DOWNLOAD_STATE_ZIPING = 3;

	/** 解压完成 **/
	public static final int DOWNLOAD_STATE_ZIP_FINISH = 4;

	/** 错误 **/
	public static final int DOWNLOAD_STATE_ERROR = 5;

	private final String TAG = "AAA";

	/** 单例对象 **/
	private static DownloadManager instance;

	/** 处理下载进度的Handler **/
	private Handler handler;

	/** 下载文件说明的哈希表，key为路径加文件名,value为下载模型 **/
	private HashMap<String, DownloadRunnable> dRunnableList;

	/** 解压文件说明的哈希表，key为路径fullname,value为zip模型 **/
	private HashMap<String, ZipRunnable> zRunnableList;

	/** 线程池管理器 **/
	private ExecutorService executorService;

	private DownloadManager() {
		dRunnableList = new HashMap<String, DownloadRunnable>();
		zRunnableList = new HashMap<String, ZipRunnable>();
		// At most four tasks run at once; further submissions wait in the pool's queue.
		executorService = Executors.newFixedThreadPool(4);
	}

	/**
	 * 获取单例实例
	 * 
	 * @return
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (new Object()) {
				instance = new DownloadManager();
			}
		}
		return instance;
	}

	/**
	 * 设置handler
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 结束所有线程
	 */
	public void stopAllRunnable() {
		// shutdownNow interrupts running tasks and drops queued ones; after it the executor
		// rejects later submissions with RejectedExecutionException.
		executorService.shutdownNow();
	}

	/**
	 * 开始下载
	 * 
	 * @param dfile
	 */
	public void startDownload(DownloadFile dfile) {
		DownloadRunnable runnable = new DownloadRunnable(dfile);
		synchronized (dRunnableList) {
			// The key is the full local path that downUnit later splits into a directory and a
			// name.
			if (!dRunnableList.containsKey(dfile.getFileName())) {
				dRunnableList.put(dfile.getFileName(), runnable);
				executorService.submit(runnable);
			} else {
				Log.i(TAG, "重复下载");
			}
		}
	}

	/**
	 * 开始解压
	 * 
	 * @param dfile
	 */
	public void startZip(DownloadFile dfile) {
		ZipRunnable runnable = new ZipRunnable(dfile);
		synchronized (zRunnableList) {
			if (!zRunnableList.containsKey(dfile.getFileName())) {
				zRunnableList.put(dfile.getFileName(), runnable);
				executorService.submit(runnable);
			} else {
				Log.i(TAG, "重复解压");
			}
		}
	}

	/**
	 * 下载线程
	 * 
	 */
	class DownloadRunnable implements Runnable {

		private int PROGRESS_MAX = 100;

		private DownloadFile dFile;

		private boolean isWorking = false;

		public DownloadRunnable(DownloadFile dFile) {
			this.isWorking = true;
			this.dFile = dFile;
		}

		public void stopRunnable() {
			isWorking = false;
		}

		/**
		 * 向handler发消息
		 * 
		 * @param dFile
		 *            下载文件
		 */
		private void notifiy(DownloadFile dFile) {
			// obtainMessage returns a pooled Message already targeted at this handler, so
			// sendToTarget delivers it there; a null handler throws at this call.
			Message msg = handler.obtainMessage();
			msg.obj = dFile;
			msg.sendToTarget();
		}

		public void run() {
			// The body runs only once, because isWorking is cleared at its end.
			while (isWorking) {
				dFile.setState(DOWNLOAD_STATE_DOWNLOADING);
				notifiy(dFile);
				downUnit(dFile);
				synchronized (dRunnableList) {
					// Removing the entry lets the same file be downloaded again.
					dRunnableList.remove(dFile.getFileName());
				}
				isWorking = false;
			}
		}

		private void downUnit(DownloadFile dFile) {
			int file_size = 0;
			int downLoadFileSize = 0;

			HttpURLConnection conn = null;
			InputStream inputAllStream = null;
			FileOutputStream fileOut = null;
			try {
				Log.i(TAG, "文件路径:" + dFile.getFileName());
				String dirPath = null;
				String fnamePath = null;
				File file = null;
				// The index just after the last separator; "/sdcard/d/a.zip" gives 10, so dirPath
				// is "/sdcard/d/" and fnamePath is "a.zip".
				int size = dFile.getFileName().lastIndexOf(File.separator) + 1;// 文件名初始位置

				dirPath = dFile.getFileName().substring(0, size);
				FileUtil.makeDirs(dirPath);
				fnamePath = dFile.getFileName().substring(size);
				file = FileUtil.createFile(dFile.getFileName());

				URL url = new URL(dFile.getDownURL());

				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);

				file_size = conn.getContentLength();
				Log.i(TAG, "文件大小:" + file_size);
				// A missing length counts as an error, because progress uses the total size as its
				// divisor.
				if (file_size == -1) {
					dFile.setState(DOWNLOAD_STATE_ERROR);
					notifiy(dFile);
					return;
				}
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					dFile.setState(DOWNLOAD_STATE_ERROR);
					notifiy(dFile);
					return;
				}
				inputAllStream = conn.getInputStream();
				byte[] buf = new byte[1024];
				int ch = -1;
				int flag = 0; // 通知标识
				fileOut = new FileOutputStream(file);
				while ((ch = inputAllStream.read(buf)) > 0) {
					fileOut.write(buf, 0, ch);

					downLoadFileSize += ch;

					// The product is widened to a long first; for example, 3072 of 10240 bytes
					// gives 30.
					int rate = (int) ((long) PROGRESS_MAX * downLoadFileSize / file_size);
					// flag is a threshold that steps by 10 per notification. A jump from 0 to 35
					// notifies and moves flag only to 10, so the following chunks notify again
					// until flag passes rate.
					if (rate >= flag) {
						Log.i(TAG, fnamePath + ":" + flag);
						flag += 10;
						dFile.setProgress(rate);
						// DOWN_FINISH is set only when rate is exactly 100 at a notification.
						if (rate == PROGRESS_MAX) {
							dFile.setState(DOWNLOAD_STATE_DOWN_FINISH);
						}
						notifiy(dFile);
					}
				}
				// A stream that ends short of the announced length sets ERROR after any progress
				// already sent.
				if (downLoadFileSize < file_size) {
					dFile.setState(DOWNLOAD_STATE_ERROR);
					notifiy(dFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
				dFile.setState(DOWNLOAD_STATE_ERROR);
				notifiy(dFile);
			} finally {
				try {
					if (conn != null)
						conn.disconnect();

					if (inputAllStream != null)
						inputAllStream.close();

					if (fileOut != null) {
						fileOut.flush();
						fileOut.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 解压缩Runnable
	 * 
	 */
	class ZipRunnable implements Runnable {

		private DownloadFile dFile;

		private boolean isWorking = false;

		public ZipRunnable(DownloadFile dfile) {
			isWorking = true;
			this.dFile = dfile;
		}

		public void stopRunnable() {
			isWorking = false;
		}

		public void notifiy(DownloadFile dFile) {
			Message msg = handler.obtainMessage();
			msg.obj = dFile;
			msg.sendToTarget();
		}

		public void run() {
			while (isWorking) {
				dFile.setState(DOWNLOAD_STATE_ZIPING);
				notifiy(dFile);
				Log.i(TAG, "解压源: " + dFile.getFileName());
				// The extraction target is the directory that holds the archive; "/sdcard/d/a.zip"
				// unpacks into "/sdcard/d/".
				int size = dFile.getFileName().lastIndexOf(File.separator) + 1;
				String dir_path = dFile.getFileName().substring(0, size);
				FileZip zip = new FileZip();
				zip.setOnZipProgressState(new FileZip.OnZipProgressState() {

					@Override
					public void zipState(int state, String fileName) {
						// Only state 1 is acted on: it marks the record ZIP_FINISH, notifies the
						// handler and frees the name for another startZip; other states are
						// ignored.
						if (state == 1) {
							Log.i(TAG, "开始解压:" + fileName);
							dFile.setState(DOWNLOAD_STATE_ZIP_FINISH);
							notifiy(dFile);
							synchronized (zRunnableList) {
								zRunnableList.remove(dFile.getFileName());
							}
							isWorking = false;
						}
					}
				});
				// If FileZip never reports state 1, the entry stays in zRunnableList and later
				// startZip calls for this name are dropped.
				zip.zip(dFile.getFileName(), dir_path);
				isWorking = false;
			}
		}

	}
}
