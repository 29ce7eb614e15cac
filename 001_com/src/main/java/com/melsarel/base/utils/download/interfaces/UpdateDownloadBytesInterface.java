package com.melsarel.base.utils.download.interfaces;

/**
 * 每读到一段数据时回调本次读到的字节数（用于统计流量）
 */
public interface UpdateDownloadBytesInterface {

	void updateBytes(int length);
}
