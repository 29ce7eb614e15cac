package com.melsarel.library.util;

import android.content.Context;

import com.melsarel.base.utils.download.interfaces.DownloadTipInterface;
import com.melsarel.library.R;

/**
 * 下载提示文字。用法：DownloadTaskUtil.setDownloadTipInterface(LibDownloadUtil.downloadTip)
 */
public class LibDownloadUtil {

	/**
	 * 按 DownloadRunnable / DownloadTask 的消息码给出提示：
	 * 0 SD卡不可用，1、2 下载完成，3 地址错误，4 文件大小错误，5 SD卡空间不足，6 手机内存不足，
	 * 7 没有网络，8 找不到主机，9 连接超时，10 其他错误，11 已停止，12 开始下载
	 */
	public static DownloadTipInterface downloadTip = new DownloadTipInterface() {

		@Override
		public String getDownloadTip(Context context, int type) {
			int resId;
			switch (type) {
			case 0:
				resId = com.pelmetia.txtw.activity.R.string.str_isnot_sdcard;
				break;
			case 1:
			case 2:
				resId = R.string.str_download_success;
				break;
			case 3:
				resId = R.string.str_url_is_not_valid;
				break;
			case 4:
				resId = R.string.str_network_file_error;
				break;
			case 5:
				resId = R.string.str_not_enough_free_space_on_scard;
				break;
			case 6:
				resId = R.string.str_not_enough_free_space_on_memory;
				break;
			case 7:
				resId = R.string.str_no_network_is_currently;
				break;
			case 8:
				resId = R.string.str_unknow_host;
				break;
			case 9:
				resId = R.string.str_socket_time_out;
				break;
			case 11:
				resId = R.string.str_cancel_download;
				break;
			case 12:
				resId = R.string.str_download_start;
				break;
			default:
				resId = R.string.str_download_error;
				break;
			}
			return context.getString(resId);
		}
	};
}
