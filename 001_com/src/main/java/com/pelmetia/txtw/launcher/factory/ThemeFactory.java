package com.pelmetia.txtw.launcher.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络主题列表Factory
 */
public class ThemeFactory extends LibAbstractServiceDataSynch {

	public static final String LIST = "list";
	public static final String TITLE = "title";
	public static final String PACKAGE_NAME = "packageName";
	public static final String APK_URL = "apkUrl";

	/**
	 * 取网络主题：ret、msg 和 list(每项 title、packageName、apkUrl)
	 */
	public Map<String, Object> getNetThemes(Context context) {
		Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, ChildSystemInfo.URL_APPEND_THEME_GET, sendMap, 1);
		if (retObj.getState() != 0) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONObject json = new JSONObject(retObj.getObj().toString());
			JSONArray array = json.optJSONArray(LIST);
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Map<String, String> theme = new HashMap<String, String>();
				theme.put(TITLE, item.optString("title"));
				theme.put(PACKAGE_NAME, item.optString("package_name"));
				theme.put(APK_URL, item.optString("apk_url"));
				list.add(theme);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put(LIST, list);
		return map;
	}
}
