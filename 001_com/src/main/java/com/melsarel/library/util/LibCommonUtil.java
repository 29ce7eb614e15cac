package com.melsarel.library.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.melsarel.library.util.service.data.ServiceTimeDataSynch;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 库中公用的小工具
 */
public class LibCommonUtil {

	/**
	 * 接口公共参数：bind_id。每次返回新的可修改的 Map，调用者可再加自己的参数。
	 */
	public static Map<String, Object> getHttpMapParameter(Context mContext) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bind_id", LibConstantSharedPreference.getBindId(mContext));
		return map;
	}

	/**
	 * 分页接口的公共参数：bind_id、cur_page、page_size
	 */
	public static Map<String, Object> getHttpMapParameter(Context mContext, int pageNum, int pageSize) {
		Map<String, Object> map = getHttpMapParameter(mContext);
		map.put("cur_page", pageNum);
		map.put("page_size", pageSize);
		return map;
	}

	/**
	 * 本地维护的服务器时间：上次取到的服务器时间加上此后经过的时间；从没取到过时为手机时间
	 */
	public static Date getServiceTimeOfLocal(Context context) {
		return ServiceTimeDataSynch.getInstance().getServiceTime(context);
	}

	/**
	 * 家长登录密码（重新登录家长端时用）
	 */
	public static String getParentLoginPwd(Context context) {
		return LibConstantSharedPreference.getParentPwd(context);
	}

	/**
	 * @return 该包名的应用已安装时为 true
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 把文字交给指定应用（微博、微信等）的分享界面
	 */
	public static void sendMessageByDifferentPlatform(Context context, String content, String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 软件提供商网址（OEM 信息下发的，没有时为默认网址）
	 */
	public static String getWebUrl(Context context) {
		return OemConstantSharedPreference.getCompanyAddress(context);
	}

	/**
	 * 没有协议头的地址前加 http://，例如 www.example.com 变为 http://www.example.com
	 */
	public static String getUrl(String url) {
		String result = url.trim();
		if (!result.toLowerCase().startsWith("http://") && !result.toLowerCase().startsWith("https://")) {
			result = "http://" + result;
		}
		return result;
	}

	/**
	 * 用系统选择的浏览器打开网址
	 */
	public static void openWebUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 用绿网浏览器（com.garralia.txtw）打开网址，调用前应确认它已安装
	 */
	public static void openWebUrlByLwBrower(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setComponent(new ComponentName(LibSystemInfo.BROWSER_PACKAGE_NAME,
				LibSystemInfo.BROWSER_PACKAGE_NAME + ".activity.MainActivity"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * @return 该包的版本名（versionName），未安装时为空串
	 */
	public static String getVersionCode(Context context, String packageName) {
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 全角转半角（DBC）：全角空格变空格，全角 ASCII 字符减 65248，例如 "ＡＢ，１" 变为 "AB,1"
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 解码 GIF 动画
	 * @return 各帧；不是 GIF 时为 null
	 */
	public static GifUtil.GifFrame[] getGif(InputStream inputStream) {
		return GifUtil.decode(inputStream);
	}
}
