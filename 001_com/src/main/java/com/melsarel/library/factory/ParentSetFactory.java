package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.entity.UserInfoEntity;
import com.melsarel.library.util.LibSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 家长帐号信息
 */
public class ParentSetFactory extends LibAbstractServiceDataSynch {

	public static final String USER_INFO = "user_info";

	/**
	 * 取帐号信息
	 * @param context
	 * @param userName 用户名
	 * @return ret、msg；成功时 user_info 为 UserInfoEntity
	 */
	public Map<String, Object> downLoadUserInfo(Context context, String userName) {
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put("user_name", userName);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, LibSystemInfo.URL_APPEND_GET_USER_INFO, sendMap, 1);
		if (retObj.getState() == 0) {
			return new ReflectTypeJsonParse().abstractJsonParse(retObj, UserInfoEntity.class, USER_INFO);
		} else {
			return new ReflectTypeJsonParse().exceptionMessage(retObj);
		}
	}

	/**
	 * 修改密码（找回密码时原密码为空）
	 * @param context
	 * @param userName 用户名
	 * @param oldPwd 原密码
	 * @param newPwd 新密码
	 * @return ret、msg
	 */
	public Map<String, Object> modifyPassword(Context context, String userName, String oldPwd, String newPwd) {
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put("user_name", userName);
		sendMap.put("old_password", oldPwd);
		sendMap.put("new_password", newPwd);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, LibSystemInfo.URL_APPEND_MODIFY_PWD, sendMap, 1);
		if (retObj.getState() == 0) {
			return new ReflectTypeJsonParse().simpleMessage(retObj);
		} else {
			return new ReflectTypeJsonParse().exceptionMessage(retObj);
		}
	}
}
