package com.melsarel.app.market.lib.adapter;

import android.widget.BaseAdapter;

import com.melsarel.library.view.AsyncImageListView;

/**
 * 应用列表 adapter 的基类。每个实例有自己的 flag：广播按钮变化时带上它，
 * 自己的接收者据此跳过自己发的广播。子类注册的接收者由 unregisterBroadCastReceiver 注销。
 */
public abstract class AppMarketAppAdapter extends BaseAdapter implements AsyncImageListView.AsyncImageAdapter {

	private static int sFlagCount = 0;

	private final int flag;

	public AppMarketAppAdapter() {
		synchronized (AppMarketAppAdapter.class) {
			sFlagCount++;
			flag = sFlagCount;
		}
	}

	/**
	 * 本实例的标识（从 1 起，不会与其它实例相同；广播里 -1 为未带、-2 为非列表发出）
	 */
	public int getFlag() {
		return flag;
	}

	/**
	 * 注销构造时注册的接收者
	 */
	public abstract void unregisterBroadCastReceiver();
}
