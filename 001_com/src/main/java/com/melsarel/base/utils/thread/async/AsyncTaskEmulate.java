package com.melsarel.base.utils.thread.async;

import android.os.AsyncTask;

/**
 * 用回调拼出一个 AsyncTask：prepare 在启动线程(界面线程)执行，background 在后台线程执行，
 * post 在界面线程执行。任务放在 AsyncTask.THREAD_POOL_EXECUTOR 中并行执行。
 */
public class AsyncTaskEmulate {

	/** 开始前的准备(界面线程) */
	public interface PrepareCall<V> {
		V call();
	}

	/** 后台任务 */
	public interface BackgroundCall<T> {
		T call(IProgressListener listener);
	}

	/** 收到后台结果后的处理(界面线程) */
	public interface PostCall<T> {
		void handle(T result);
	}

	/** 后台任务的进度监听 */
	public interface IProgressListener {
	}

	/**
	 * @param prepareCall 准备
	 * @param backgroundCall 后台任务
	 * @param postCall 结果处理
	 * @param progressListener 进度监听，可为 null
	 * @return 已启动的任务
	 */
	public static <T> AsyncTask<Void, String, T> startAsyncTask(final PrepareCall<Void> prepareCall,
			final BackgroundCall<T> backgroundCall, final PostCall<T> postCall, final IProgressListener progressListener) {
		AsyncTask<Void, String, T> task = new AsyncTask<Void, String, T>() {

			@Override
			protected void onPreExecute() {
				prepareCall.call();
			}

			@Override
			protected T doInBackground(Void... params) {
				return backgroundCall.call(progressListener);
			}

			@Override
			protected void onPostExecute(T result) {
				postCall.handle(result);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}
}
