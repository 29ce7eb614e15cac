package com.melsarel.library.factory;

import android.app.Activity;

import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 人人通登录交接：用人人通给的请求号换取帐号
 */
public class EdurrtLoginFactory extends LibAbstractServiceDataSynch {

	public static final String USER_NAME = "user_name";
	public static final String PASSWORD = "password";

	/**
	 * @param activity
	 * @param requestId 人人通传来的请求号
	 * @return ret、msg；成功时还有 user_name、password
	 */
	public Map<String, Object> rrtUserSync(Activity activity, String requestId) {
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put("request_id", requestId);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(activity, LibSystemInfo.URL_APPEND_USER_RRTSYNC, sendMap, 1);
		if (retObj.getState() == 0) {
			Map<String, Object> map = new RetStatus().simpleMessage(retObj);
			if (RetStatus.isAccessServiceSucess(map)) {
				String json = retObj.getObj().toString();
				map.put(USER_NAME, JsonUtils.getJsonValue(json, USER_NAME));
				map.put(PASSWORD, JsonUtils.getJsonValue(json, PASSWORD));
			}
			return map;
		} else {
			return new RetStatus().exceptionMessage(retObj);
		}
	}
}
