package com.melsarel.base.utils.download.interfaces;

import com.melsarel.base.utils.download.DownloadFileState;

/**
 * 下载结束（成功、失败或停止）时回调
 */
public interface CompleteListener {

	void onPostExecute(DownloadFileState state);
}
