package com.melsarel.app.market.lib.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.download.interfaces.UpdateDownloadBytesInterface;

/**
 * 统计 2G/3G 网络下本月已下载的字节数（app_market_config 的 download_bytes_by_3g），
 * 只挂在移动网络下开始的下载任务上；按月清零由开始下载前的检查完成。
 */
public class UpdateDownloadBytesBy3g implements UpdateDownloadBytesInterface {

	private static final String CONFIG_FILE = "app_market_config";
	private static final String KEY_DOWNLOAD_BYTES_BY_3G = "download_bytes_by_3g";

	private Context mContext;

	public UpdateDownloadBytesBy3g(Context context) {
		this.mContext = context;
	}

	@Override
	public void updateBytes(int length) {
		synchronized (UpdateDownloadBytesBy3g.class) {
			int downloadBytes = SharedPreferenceUtil.getInt(mContext, CONFIG_FILE, KEY_DOWNLOAD_BYTES_BY_3G, 0);
			SharedPreferenceUtil.setIntValue(mContext, CONFIG_FILE, KEY_DOWNLOAD_BYTES_BY_3G, downloadBytes + length);
		}
	}
}
