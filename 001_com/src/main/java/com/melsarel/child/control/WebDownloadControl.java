package com.melsarel.child.control;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载家长设置的上网规则并缓存到本地：网址黑名单、白名单、关键字（各存为 json 字符串数组），
 * 限制上网的网站类型（ChildConstantSharedPreference.setChildWebTypeLimit）。
 * 在后台线程中调用；下载失败时保留原来的缓存。
 */
public class WebDownloadControl extends LibAbstractServiceDataSynch {

	private static final String TAG = WebDownloadControl.class.getSimpleName();

	/** 网址黑名单缓存 */
	public static final String KEY_WEB_BLACK_URLS = "webBlackUrls";
	/** 网址白名单缓存 */
	public static final String KEY_WEB_WHITE_URLS = "webWhiteUrls";
	/** 关键字缓存 */
	public static final String KEY_WEB_KEYWORDS = "webKeywords";

	/** 名单类型 1 黑名单，2 白名单 */
	private static final int TYPE_BLACK = 1;
	private static final int TYPE_WHITE = 2;

	private static final String TYPE = "type";
	private static final String LAST_UPDATE = "last_update";
	private static final String LIST = "list";
	private static final String URL = "url";
	private static final String KEYWORD = "keyword";
	private static final String TYPE_ID = "type_id";

	private Context mContext;

	public WebDownloadControl(Context context) {
		mContext = context;
	}

	/**
	 * @param preSynchDatetime 上次同步时间
	 */
	public void cacheWebBlackUrls(Context context, String preSynchDatetime) {
		cacheList(context, ChildSystemInfo.URL_APPEND_GET_WEBSITE_BLACK_WHITE, TYPE_BLACK, preSynchDatetime, URL,
				KEY_WEB_BLACK_URLS);
	}

	public void cacheWebWhiteUrls(Context context, String preSynchDatetime) {
		cacheList(context, ChildSystemInfo.URL_APPEND_GET_WEBSITE_BLACK_WHITE, TYPE_WHITE, preSynchDatetime, URL,
				KEY_WEB_WHITE_URLS);
	}

	public void cacheWebKeywords(Context context, String preSynchDatetime) {
		cacheList(context, ChildSystemInfo.URL_APPEND_GET_WEBSITE_KEYWORDS, 0, preSynchDatetime, KEYWORD,
				KEY_WEB_KEYWORDS);
	}

	/**
	 * 限制上网的网站类型，存为逗号分隔的类型 id，如 "1,2,4,5"
	 */
	public void cacheWebLimitedType(Context context) {
		ArrayList<String> types = download(context, ChildSystemInfo.URL_APPEND_GET_LIMIT_CATEGORY, 0, null, TYPE_ID);
		if (types != null) {
			StringBuilder builder = new StringBuilder();
			for (String type : types) {
				if (builder.length() > 0) {
					builder.append(",");
				}
				builder.append(type);
			}
			ChildConstantSharedPreference.setChildWebTypeLimit(context, builder.toString());
		}
	}

	private void cacheList(Context context, String url, int type, String preSynchDatetime, String field, String key) {
		ArrayList<String> list = download(context, url, type, preSynchDatetime, field);
		if (list != null) {
			SharedPreferenceUtil.setStringValue(context, key, JsonUtils.parseObj2Json(list));
		}
	}

	/**
	 * 下载规则列表，取每项的 field 字段
	 * 
	 * @return 失败时为 null
	 */
	private ArrayList<String> download(Context context, String url, int type, String preSynchDatetime, String field) {
		try {
			Map<String, Object> params = ChildCommonUtil.getHttpMapParameter(context);
			if (type != 0) {
				params.put(TYPE, type);
			}
			if (!StringUtil.isEmpty(preSynchDatetime)) {
				params.put(LAST_UPDATE, preSynchDatetime);
			}
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, url, params, 1);
			if (retObj.getState() != 0) {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "下载上网规则失败：" + url + " " + retObj.getMsg(), true);
				return null;
			}
			JSONObject json = new JSONObject(retObj.getObj().toString());
			if (json.getInt("ret") != 0) {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "下载上网规则失败：" + url + " " + json.optString("msg"), true);
				return null;
			}
			ArrayList<String> list = new ArrayList<String>();
			JSONArray array = json.optJSONArray(LIST);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getJSONObject(i).getString(field));
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
