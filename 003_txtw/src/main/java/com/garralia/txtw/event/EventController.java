package com.garralia.txtw.event;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载事件的分发：登记监听者，下载结束时通知每一个
 */
public class EventController {

	public static final String EVT_DOWNLOAD_ON_FINISHED = "EVT_DOWNLOAD_ON_FINISHED";

	private static EventController instance;

	private List<IDownloadEventsListener> mDownloadListeners = new ArrayList<IDownloadEventsListener>();

	private EventController() {
	}

	public static synchronized EventController getInstance() {
		if (instance == null) {
			instance = new EventController();
		}
		return instance;
	}

	public synchronized void addDownloadListener(IDownloadEventsListener listener) {
		if (!mDownloadListeners.contains(listener)) {
			mDownloadListeners.add(listener);
		}
	}

	public synchronized void removeDownloadListener(IDownloadEventsListener listener) {
		mDownloadListeners.remove(listener);
	}

	/**
	 * 通知所有监听者；在副本上遍历，监听者可在回调里注销自己
	 */
	public void fireDownloadEvent(String event, Object object) {
		List<IDownloadEventsListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<IDownloadEventsListener>(mDownloadListeners);
		}
		for (IDownloadEventsListener listener : listeners) {
			listener.onDownloadEvent(event, object);
		}
	}
}
