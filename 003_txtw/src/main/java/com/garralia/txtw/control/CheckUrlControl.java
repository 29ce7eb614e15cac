package com.garralia.txtw.control;

import android.os.Handler;
import android.os.Message;

import com.garralia.txtw.activity.MainActivity;
import com.garralia.txtw.utils.SystemInfo;
import com.garralia.txtw.utils.controller.Controller;
import com.garralia.txtw.utils.controller.Logger;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网址检查: 开始读条 (what 3), 发出超时消息 (what 2), 在后台线程询问网址检查服务器
 * (GET 服务器/txtw/checkurl?url=..., 应答 {"url":..., "status":"0"|"1"}).
 * 拦截 → what 1 (status "0"); 允许 → mainActivity.interceptChildApp, 其 access_result 广播再转成 what 1.
 * 服务器无应答时不发结果, 由超时消息打开页面.
 */
public class CheckUrlControl {

	private static final String TAG = "CheckUrlControl";

	/** 等待检查结果的毫秒数, 之后超时消息打开页面 */
	public static final long TIMEOUT = 10000;

	public void checkUrl(final MainActivity mainActivity, final String url, final long tabId) {
		final Handler handler = Controller.getInstance().getHandler();
		if (!handler.hasMessages(3)) {
			handler.sendEmptyMessage(3);
		}
		Message timeout = handler.obtainMessage(2, Long.valueOf(tabId));
		timeout.getData().putString("Delegate_url", url);
		handler.sendMessageDelayed(timeout, TIMEOUT);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String status = queryStatus(url);
				if (status == null) {
					return;
				}
				if ("0".equals(status)) {
					Message msg = handler.obtainMessage(1, Long.valueOf(tabId));
					msg.getData().putString("Delegate_url", url);
					msg.getData().putString("Delegate_status", "0");
					handler.sendMessage(msg);
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mainActivity.interceptChildApp(url, tabId);
						}
					});
				}
			}
		}).start();
	}

	/** 服务器的结论 ("0" 拦截, "1" 允许), 无应答时 null */
	private String queryStatus(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(SystemInfo.getServer() + "/txtw/checkurl?url="
					+ URLEncoder.encode(url, "UTF-8")).openConnection();
			conn.setConnectTimeout((int) TIMEOUT);
			conn.setReadTimeout((int) TIMEOUT);
			InputStream in = conn.getInputStream();
			try {
				return new JSONObject(IOUtils.toString(in, "UTF-8")).getString("status");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.v(TAG, "check url failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
