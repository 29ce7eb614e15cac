package com.melsarel.app.market.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.download.DownloadEntity;

/**
 * 应用超市工具类
 */
public class AppMarketUtil {

	/**
	 * 补全服务器给出的地址：完整地址原样返回，相对地址拼上应用超市服务器地址。
	 * null 或空串返回空串。
	 */
	public static String analyLink(Context context, String link) {
		if (StringUtil.isEmpty(link)) {
			return "";
		}
		if (link.startsWith("http://") || link.startsWith("https://")) {
			return link;
		}
		if (!link.startsWith("/")) {
			link = "/" + link;
		}
		return AppMarketSystemInfo.ServiceAddress + link;
	}

	/**
	 * 由应用生成下载任务。url 是 apk 地址原样，与 DownloadTaskManager.getDownloadTask 和进度条 tag 用的键相同。
	 */
	public static DownloadEntity getDownloadEntity(AppMarketApplicationEntity appInfo) {
		DownloadEntity downloadEntity = new DownloadEntity();
		downloadEntity.setPackageName(appInfo.getPackageName());
		downloadEntity.setUrl(appInfo.getApkUrl());
		downloadEntity.setDisplayName(appInfo.getTitle());
		downloadEntity.setDisplaySize(appInfo.getSize());
		downloadEntity.setIsMemory(0);
		downloadEntity.setTaskType(0);
		downloadEntity.setAutoChooseFilePath(1);
		return downloadEntity;
	}

	/**
	 * 按角度旋转图片
	 */
	public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 数量显示：一万及以上以"万"为单位保留一位小数，如 12345 → "1.2万人安装"；不足一万原样，如 "120人安装"
	 */
	public static String transCount(int count, String suffix) {
		if (count >= 10000) {
			return (count / 1000) / 10.0f + "万" + suffix;
		}
		return count + suffix;
	}
}
