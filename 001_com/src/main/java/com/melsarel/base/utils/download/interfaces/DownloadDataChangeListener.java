package com.melsarel.base.utils.download.interfaces;

/**
 * 下载管理数据变化通知：有下载任务开始时为 true，没有正在下载的任务时为 false。
 * 通知转给设置的监听器（未设置时不做事）。
 */
public abstract class DownloadDataChangeListener {

	private static DownloadDataChangeListener mListener;

	public static void setDownloadDataChangeListener(DownloadDataChangeListener listener) {
		mListener = listener;
	}

	public static void downloadManageDataChanged(boolean hasData) {
		DownloadDataChangeListener listener = mListener;
		if (listener != null) {
			listener.onDownloadDataChanged(hasData);
		}
	}

	public abstract void onDownloadDataChanged(boolean hasData);
}
