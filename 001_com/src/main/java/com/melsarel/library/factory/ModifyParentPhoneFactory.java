package com.melsarel.library.factory;

import android.app.Activity;
import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 家长手机号：给家长发短信、修改（绑定）家长手机号
 */
public class ModifyParentPhoneFactory extends LibAbstractServiceDataSynch {

	/**
	 * 由服务器给家长发短信
	 * @param context
	 * @param phone 手机号或用户名
	 * @param content 短信内容
	 * @param type 0 phone 是手机号，1 phone 是用户名
	 * @return ret、msg
	 */
	public Map<String, Object> sendMsgToBindParentPhone(Context context, String phone, String content, int type) {
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put("phone", phone);
		sendMap.put("content", content);
		sendMap.put("type", type);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, LibSystemInfo.URL_APPEND_SEND_VERIFYCODE, sendMap, 2);
		if (retObj.getState() == 0) {
			return new RetStatus().simpleMessage(retObj);
		} else {
			return new RetStatus().exceptionMessage(retObj);
		}
	}

	/**
	 * 修改（绑定）家长手机号，需家长密码
	 * @param activity
	 * @param userName 孩子帐号
	 * @param phone 家长手机号
	 * @param password 家长密码
	 * @return ret、msg
	 */
	public Map<String, Object> uploadParentPhone(Activity activity, String userName, String phone, String password) {
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put("user_name", userName);
		sendMap.put("phone", phone);
		sendMap.put("password", password);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(activity, LibSystemInfo.URL_APPEND_UPDATE_PHONE, sendMap, 1);
		if (retObj.getState() == 0) {
			return new RetStatus().simpleMessage(retObj);
		} else {
			return new RetStatus().exceptionMessage(retObj);
		}
	}
}
