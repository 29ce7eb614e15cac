package com.garralia.txtw.utils.controller;

import android.content.Context;

import com.garralia.txtw.beans.DownloadBean;
import com.garralia.txtw.download.DownloadTaskUtil;
import com.garralia.txtw.event.EventController;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.interfaces.CompleteListener;

/**
 * 浏览器里的下载入口：交给 DownloadTaskUtil 开始下载，结束时发 EVT_DOWNLOAD_ON_FINISHED
 */
public class DownloadManager {

	private static DownloadManager instance;

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * 开始下载 url（须在 UI 线程调用）。已在下载的地址不重复开始，也不重复通知。
	 */
	public void doDownloadStart(Context context, String url) {
		DownloadTaskManager manager = DownloadTaskManager.getInstance(context);
		boolean running = manager.getDownloadTask(url) != null;
		DownloadTaskUtil.startSimpleDownloadTask(context, url);
		final DownloadTask task = manager.getDownloadTask(url);
		if (!running && task != null) {
			task.addDownloadTaskCompleteListener(new CompleteListener() {
				@Override
				public void onPostExecute(DownloadFileState result) {
					// 1 下载完成，12 文件已下载过；其余为失败码
					boolean success = result.state == 1 || result.state == 12;
					DownloadEntity entity = task.getDownloadEntity();
					DownloadBean bean = new DownloadBean(success ? null : result.message, entity.getIsMemory() == 0);
					EventController.getInstance().fireDownloadEvent(EventController.EVT_DOWNLOAD_ON_FINISHED, bean);
				}
			});
		}
	}
}
