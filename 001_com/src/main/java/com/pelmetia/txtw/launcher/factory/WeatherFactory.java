package com.pelmetia.txtw.launcher.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import org.json.JSONObject;

import java.util.Map;

/**
 * 天气Factory：按城市名取当天天气
 */
public class WeatherFactory extends LibAbstractServiceDataSynch {

	public static final String CITY = "city";
	public static final String WEATHER = "weather";
	public static final String TEMP = "temp";
	public static final String TEMP_LOW = "temp_low";
	public static final String TEMP_HIGH = "temp_high";
	public static final String DATE = "date";

	/**
	 * 请求 city；返回 ret、msg，成功时还有 city、weather、temp、temp_low、temp_high、date
	 */
	public Map<String, Object> getWeather(Context context, String city) {
		Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context);
		sendMap.put(CITY, city);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, ChildSystemInfo.URL_APPEND_WEATHER, sendMap, 1);
		if (retObj.getState() != 0) {
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new RetStatus().simpleMessage(retObj);
		try {
			JSONObject json = new JSONObject(retObj.getObj().toString());
			map.put(CITY, json.optString(CITY));
			map.put(WEATHER, json.optString(WEATHER));
			map.put(TEMP, json.optString(TEMP));
			map.put(TEMP_LOW, json.optString(TEMP_LOW));
			map.put(TEMP_HIGH, json.optString(TEMP_HIGH));
			map.put(DATE, json.optString(DATE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
