package com.garralia.txtw.event;

/**
 * 下载事件监听，由 EventController 通知
 */
public interface IDownloadEventsListener {

	/**
	 * @param event 事件名，如 EventController.EVT_DOWNLOAD_ON_FINISHED
	 * @param object 事件数据，下载结束时为 DownloadBean
	 */
	void onDownloadEvent(String event, Object object);
}
