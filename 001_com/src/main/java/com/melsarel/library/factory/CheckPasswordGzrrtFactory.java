package com.melsarel.library.factory;

import android.app.Activity;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 人人通帐号密码校验
 */
public class CheckPasswordGzrrtFactory extends LibAbstractServiceDataSynch {

	/**
	 * @param activity
	 * @param userName 人人通用户名
	 * @param password 密码
	 * @return ret（0 密码正确）、msg
	 */
	public Map<String, Object> checkPassword(Activity activity, String userName, String password) {
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put("user_name", userName);
		sendMap.put("password", password);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(activity, LibSystemInfo.URL_APPEND_USER_GZRRT_CHECKPASSWORD, sendMap, 1);
		if (retObj.getState() == 0) {
			return new RetStatus().simpleMessage(retObj);
		} else {
			return new RetStatus().exceptionMessage(retObj);
		}
	}
}
