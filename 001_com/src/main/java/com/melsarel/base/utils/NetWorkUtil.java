package com.melsarel.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 网络状态与开关
 */
public class NetWorkUtil {
	private static final String TAG = NetWorkUtil.class.getSimpleName();

	/** 无网络 */
	private static final int NET_TYPE_NONE = 0;
	/** WIFI */
	private static final int NET_TYPE_WIFI = 1;
	/** 手机网络（2G/3G） */
	private static final int NET_TYPE_MOBILE = 2;

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 当前有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接的类型
	 * @return 1 WIFI，2 手机网络，0 无连接或其它
	 */
	public static int getNetType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return NET_TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_TYPE_WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NET_TYPE_MOBILE;
		}
		return NET_TYPE_NONE;
	}

	/** WIFI 是否打开 */
	public static boolean getWifiEnabled(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.isWifiEnabled();
	}

	/** 打开或关闭 WIFI */
	public static void setWifiNetState(Context context, boolean enabled) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(enabled);
	}

	/** 手机数据网络是否打开 */
	public static boolean getMobileDataEnabled(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.isDataEnabled();
	}

	/**
	 * 打开或关闭手机数据网络（需系统权限）
	 * @return 设置成功为 true
	 */
	public static boolean setMobileNetworkState(Context context, boolean enabled) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			tm.setDataEnabled(enabled);
			return true;
		} catch (SecurityException e) {
			Log.e(TAG, e.toString(), e);
			return false;
		}
	}

	/**
	 * 打开 url 的连接；手机网络下有 APN 代理（如 cmwap）时经代理连接
	 */
	@SuppressWarnings("deprecation")
	public static HttpURLConnection BestNetConnection(Context context, String url) throws IOException {
		String proxyHost = android.net.Proxy.getDefaultHost();
		if (getNetType(context) == NET_TYPE_MOBILE && proxyHost != null) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, android.net.Proxy.getDefaultPort()));
			return (HttpURLConnection) new URL(url).openConnection(proxy);
		}
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
