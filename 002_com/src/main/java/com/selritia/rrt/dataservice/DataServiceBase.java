package com.selritia.rrt.dataservice;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selritia.rrt.app.MyApplication;
import com.selritia.rrt.util.http.HttpClientUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.request.RequestData;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the data services. Every request is a POST with one form field "data" holding JSON.
 * Platform requests (CMD) send the caller's map to the urlMap_custom address; backend requests
 * send a RequestData envelope (token, platformKey, version, operateCmd, operateType, params) to
 * the urlMap address. The platform session is the cookie the shared client keeps.
 */
public class DataServiceBase {

	private static final String TAG = "DataServiceBase";

	/**
	 * 单点登录token, sent with every backend request
	 */
	public static String token = "";

	/**
	 * 平台key, sent with every backend request
	 */
	public static String platformKey = "";

	/**
	 * 平台请求(CMD)：curData 以 JSON 发往 urlKey 对应的自定义地址
	 */
	public static void beginGetResponseData(String urlKey,
			HashMap<String, Object> curData, AsyncHttpResponseHandler handler) {
		String url = DataServiceUrlMap.getServiceUrl(urlKey);
		String data = JSON.toJSONString(curData);
		Log.i(TAG, url + " data:" + data);
		RequestParams params = new RequestParams();
		params.put("data", data);
		HttpClientUtil.post(url, params, handler);
	}

	/**
	 * 获取实例列表
	 */
	public static void beginGetResponseListData(String tag, String urlMapKey,
			ArrayList<Param> params, AsyncHttpResponseHandler handler) {
		beginRequest(tag, urlMapKey, RequestData.OPERATE_TYPE_GETLIST, params,
				null, handler);
	}

	/**
	 * 获取分页数据
	 */
	public static void beginGetResponsePageData(String tag, String urlMapKey,
			ArrayList<Param> params, AsyncHttpResponseHandler handler) {
		beginRequest(tag, urlMapKey, RequestData.OPERATE_TYPE_GETPAGEDATA,
				params, null, handler);
	}

	/**
	 * 获取单个实例
	 */
	public static void beginGetResponseItemData(String tag, String urlMapKey,
			ArrayList<Param> params, AsyncHttpResponseHandler handler) {
		beginRequest(tag, urlMapKey, RequestData.OPERATE_TYPE_GETBYID, params,
				null, handler);
	}

	/**
	 * 新增
	 */
	public static void beginGetResponseAddData(String tag, String urlMapKey,
			ArrayList<Param> params, AsyncHttpResponseHandler handler) {
		beginRequest(tag, urlMapKey, RequestData.OPERATE_TYPE_ADD, params,
				null, handler);
	}

	/**
	 * 新增，附带文件(multipart: file0, file1, ...)
	 */
	public static void beginGetResponseAddData(String tag, String urlMapKey,
			ArrayList<Param> params, List<File> files,
			AsyncHttpResponseHandler handler) {
		beginRequest(tag, urlMapKey, RequestData.OPERATE_TYPE_ADD, params,
				files, handler);
	}

	/**
	 * 更新
	 */
	public static void beginGetResponseUpdateData(String tag, String urlMapKey,
			ArrayList<Param> params, AsyncHttpResponseHandler handler) {
		beginRequest(tag, urlMapKey, RequestData.OPERATE_TYPE_UPDATE, params,
				null, handler);
	}

	/**
	 * 删除
	 */
	public static void beginGetResponseDeleteData(String tag, String urlMapKey,
			ArrayList<Param> params, AsyncHttpResponseHandler handler) {
		beginRequest(tag, urlMapKey, RequestData.OPERATE_TYPE_DELETEBYID,
				params, null, handler);
	}

	/**
	 * Builds the envelope and posts it. A null params list is sent as an empty one. A file that
	 * cannot be read fails the request through the handler.
	 */
	private static void beginRequest(String tag, String urlMapKey,
			int operateType, ArrayList<Param> params, List<File> files,
			AsyncHttpResponseHandler handler) {
		RequestData requestData = new RequestData(token, platformKey,
				getVersion(), urlMapKey, operateType);
		requestData.setParams(params != null ? params : new ArrayList<Param>());
		String url = DataServiceUrlMap.getServiceUrl(urlMapKey, operateType);
		String data = JSON.toJSONString(requestData);
		Log.i(tag, url + " data:" + data);

		RequestParams requestParams = new RequestParams();
		requestParams.put("data", data);
		if (files != null) {
			try {
				for (int i = 0; i < files.size(); i++) {
					requestParams.put("file" + i, files.get(i));
				}
			} catch (FileNotFoundException e) {
				Log.e(tag, e.getMessage(), e);
				handler.sendFailureMessage(0, null, null, e);
				return;
			}
		}
		HttpClientUtil.post(url, requestParams, handler);
	}

	private static String version;

	/**
	 * 版本号: the app's versionName
	 */
	private static String getVersion() {
		if (version == null) {
			try {
				MyApplication app = MyApplication.getInstance();
				version = app.getPackageManager().getPackageInfo(
						app.getPackageName(), 0).versionName;
			} catch (Exception e) {
				Log.e(TAG, "no version", e);
				version = "";
			}
		}
		return version;
	}
}
