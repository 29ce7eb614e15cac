/*
 * Listens for connectivity-change broadcasts and checks the network through NetWorkUtil. When the
 * network is up, it calls the registered NetWorkListenner's onNetWorkChange; when it is down, it
 * shows a long toast with the no_network_prompt string. The context given to the constructor, not
 * the one passed to onReceive, is used for both the check and the toast.
 */
package com.lanveno.study.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveno.study.R;
import com.lanveno.study.face.NetWorkListenner;
import com.lanveno.study.utils.StudySystemInfo;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.component.ToastUtil;

/**
 * 网络状态改变监听
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

	// 上下文
	private Context mContext;

	// 网络监听器
	private NetWorkListenner netWorkListenner;

	/**
	 * 构造函数
	 * @param context
	 */
	public NetWorkChangeReceiver(Context context) {
		this.mContext = context;
	}

	/**
	 * getter
	 * @return netWorkListenner
	 */
	public NetWorkListenner getNetWorkListenner() {
		return netWorkListenner;
	}

	/**
	 * setter
	 * @param netWorkListenner
	 */
	public void setNetWorkListenner(NetWorkListenner netWorkListenner) {
		this.netWorkListenner = netWorkListenner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Broadcasts with any other action are ignored, so the receiver only reacts when
		// registered with a filter for this action.
		if (intent.getAction().equals(StudySystemInfo.CONNECTIVITY_CHANGE_ACTION)) {
			
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				
				// The listener is optional; without one, an available network triggers nothing.
				if (null != netWorkListenner) {
					netWorkListenner.onNetWorkChange();
				}
			} else {
				ToastUtil.ToastLengthLong(mContext, mContext.getResources().getString(R.string.no_network_prompt));
			}
		} 
	}

}
