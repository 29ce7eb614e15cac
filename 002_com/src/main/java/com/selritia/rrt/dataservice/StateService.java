/*
 * Sends a keep-alive request once a minute on a background thread between start() and stop(). Each
 * beat puts CMD 10002 into a new map and hands it, under the "Action" key, to the inherited
 * beginGetResponseData. One shared StateService instance and the volatile bRunning flag coordinate
 * these calls.
 */
package com.selritia.rrt.dataservice;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class StateService extends DataServiceBase implements Runnable {

	private static StateService stateService = null;
	
	private static volatile Thread thread = null;
	
	public static volatile boolean bRunning = false;
	/**
	 * 外层循环次数，每次心跳间隔1分钟
	 */
	private static int interval = 30;
	
	/**
	 * 开始心跳
	 */
	public  static void start() {
		Log.i("AAA", "开始心跳");
		if (stateService == null) {
			stateService = new StateService();
		}
		
		if (!bRunning) {
			
			bRunning = true;
			thread = new Thread(stateService);
			thread.start();
		}
	}
	
	/**
	 * 结束心跳
	 */
	public static void stop() {
		bRunning = false;
	}
	
	@Override
	public void run() {
		try {
			for (int i = 0; i < interval; i++) {
				while (bRunning) {
					Thread.sleep(60*1000);
					// If stop() and then start() are called during a sleep, the static thread
					// field points at the new thread. The old thread then returns here instead of
					// sending duplicate beats.
					if (!bRunning || thread != Thread.currentThread()) {
						return;
					}
					stateService.stateHttp();
				}
			}
		} catch (Exception e) {
			Log.e("StateService", e.getMessage(), e);
		}
	}

	public void stateHttp() {
		HashMap<String, Object> curData = new HashMap<String, Object>();
		
		beginKeepState(curData, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
		});
    }
	
	private  void beginKeepState(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish){
    	int cmdCode = 10002;
		curData.put("CMD", cmdCode+"");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };
}
