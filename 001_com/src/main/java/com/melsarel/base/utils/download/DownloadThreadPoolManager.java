package com.melsarel.base.utils.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载线程池：普通任务最多 DownloadTaskManager.TASK_MAX_NUMBER 个同时下载，多出的排队；
 * 高级任务不限数量，立即执行。
 */
public class DownloadThreadPoolManager {

	private static DownloadThreadPoolManager manager;

	private ExecutorService normalPool = Executors.newFixedThreadPool(DownloadTaskManager.TASK_MAX_NUMBER);
	private ExecutorService advancePool = Executors.newCachedThreadPool();

	private DownloadThreadPoolManager() {
	}

	public static synchronized DownloadThreadPoolManager getInstance() {
		if (manager == null) {
			manager = new DownloadThreadPoolManager();
		}
		return manager;
	}

	public void execute(Runnable runnable) {
		normalPool.execute(runnable);
	}

	public void executeAdvanceRunnable(Runnable runnable) {
		advancePool.execute(runnable);
	}
}
