/*
 * Reacts to network-change broadcasts in two ways. When the network is available, it runs the
 * low-version upgrade check and, for a logged-in user, broadcasts an upload-software action.
 * Whether or not the network is available, it posts one delayed message, and the handler then
 * calls every registered OnConnectivityChangeListener. Listeners that return true are dropped,
 * which makes them one-shot. The static listener list is shared across instances and guarded by
 * locking on TAG.
 */
package com.melsarel.child.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.child.control.LowVersionUpgradeControl;
import com.melsarel.child.util.ChildConstantSharedPreference;

import java.util.ArrayList;

/**
 * ConnectivityReceiver : 网络状态更改广播接收者<br/>
 * 
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {
	/**
	 * Also used as the lock object for the listener list in add, remove and dispatch.
	 */
	private static final String TAG = ConnectivityChangeReceiver.class.getSimpleName();
	/**
	 * 网络变化监听接口
	 * 
	 * 
	 */
	public static interface OnConnectivityChangeListener {
		/**
		 * 网络发生变化时的回调
		 * 
		 * @param context
		 *            当前上下文环境
		 * @param intent
		 *            广播Intent
		 * @return 处理返回 true 则会将当前Listener从集合中移除；返回 false 则会保留，以期下次网络变化时进行处理
		 */
		public boolean onConnectivityChanged(Context context, Intent intent);
	}
	
	/**
	 * Static, so listeners persist across receiver instances until they return true or are
	 * removed.
	 */
	private static ArrayList<OnConnectivityChangeListener> connectivityChangeInterfaces;
	
	static {
		// 内部静态集合初始化
		connectivityChangeInterfaces = new ArrayList<OnConnectivityChangeListener>();
	}
	
	/**
	 * 向集合中添加一次网络变化处理Listener
	 * @param connectivityChangeListener
	 */
	public static void addConnectivityChangeListener(OnConnectivityChangeListener connectivityChangeListener) {
		synchronized (TAG) {
			// The contains check keeps duplicates out, so a listener is called at most once per
			// dispatch.
			if (!connectivityChangeInterfaces.contains(connectivityChangeListener)) {
				connectivityChangeInterfaces.add(connectivityChangeListener);
			}
		}
	}
	
	/**
	 * 从集合中删除一次网络变化处理Listener
	 * @param connectivityChangeListener
	 */
	public static void removeConnectivityChangeListener(OnConnectivityChangeListener connectivityChangeListener) {
		synchronized (TAG) {
			if (connectivityChangeInterfaces.contains(connectivityChangeListener)) {
				connectivityChangeInterfaces.remove(connectivityChangeListener);
			}
		}
	}
	
	public static void clearListener() {
		connectivityChangeInterfaces.clear();
	}
	
	private Context mContext;
	private Intent mIntent;
	private final int CHECK_CONNECT_DELAY = 10001;
	/**
	 * Dispatches to every listener while holding the TAG lock. Listeners returning true are first
	 * collected and then removed together, because removing from the list inside the for-each loop
	 * would throw ConcurrentModificationException. Example: with A returning true and B returning
	 * false, only B is left afterwards.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			synchronized (TAG) {
				ArrayList<OnConnectivityChangeListener> removeListenerSet = new ArrayList<OnConnectivityChangeListener>();
				for (OnConnectivityChangeListener connectivityChangeListener : connectivityChangeInterfaces) {
					// Uses the context and intent stored by the most recent onReceive, so several
					// broadcasts merged into one dispatch pass only the latest intent.
					boolean result = connectivityChangeListener.onConnectivityChanged(mContext, mIntent);
					if (result) {
						removeListenerSet.add(connectivityChangeListener);
					}
				}
				connectivityChangeInterfaces.removeAll(removeListenerSet);
			}

			ChildConstantSharedPreference.getUserIsLogin(mContext);
		}
	};
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Saved so that the delayed handler, which runs later, can pass them to listeners.
		mContext = context;
		mIntent = intent;
		
		// The upgrade check and the software upload run on every broadcast while the network is
		// available; only the listener dispatch is deduplicated.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			//低版本升级
			LowVersionUpgradeControl lowVersionUpgradeControl = new LowVersionUpgradeControl();
			lowVersionUpgradeControl.upgradeCheckBind(context);
			
			if(ChildConstantSharedPreference.getUserIsLogin(context)){
				 // 软件上传控制
	    		Intent intentUploadSoftware = new Intent();
	    		intentUploadSoftware.setAction("com.pelmetia.txtw.action.UPLOAD_SOFTWARE");
	    		context.sendBroadcast(intentUploadSoftware);
			}
			
		}
		
		// 延迟500毫秒执行，避免多次发送网络变化广播，造成执行多次
		if (!mHandler.hasMessages(CHECK_CONNECT_DELAY)) {
			// Scheduled even when the network is unavailable, so listeners also see disconnects; a
			// second broadcast within 500 ms finds the message pending and adds no new one.
			mHandler.sendEmptyMessageDelayed(CHECK_CONNECT_DELAY, 500);
		}
	}
}
