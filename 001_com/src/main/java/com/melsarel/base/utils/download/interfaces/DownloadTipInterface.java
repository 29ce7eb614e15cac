package com.melsarel.base.utils.download.interfaces;

import android.content.Context;

/**
 * 按下载状态码取提示文字
 */
public interface DownloadTipInterface {

	String getDownloadTip(Context context, int type);
}
