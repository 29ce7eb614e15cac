package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.json.parse.OemInfoJsonParse;
import com.melsarel.library.util.LibSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台(oem)类型与平台信息
 */
public class OemInfoFactory extends LibAbstractServiceDataSynch {

	/**
	 * 取用户所属的 oem 类型（同时保存主帐号版本和父节点 oem 类型）
	 * @param context
	 * @param userName 用户名
	 * @return ret、msg、oem_type
	 */
	public Map<String, Object> getOemType(Context context, String userName) {
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put("user_name", userName);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, LibSystemInfo.URL_OME_TYPE, sendMap, 1);
		if (retObj.getState() == 0) {
			return new OemInfoJsonParse().getOemTypeJsonParse(context, retObj);
		} else {
			return new OemInfoJsonParse().exceptionMessage(retObj);
		}
	}

	/**
	 * 取 oem 信息（名称、服务号码、网址、邀请/分享地址等，保存到 OemConstantSharedPreference）
	 * @param context
	 * @param oemType oem 类型
	 * @return ret、msg
	 */
	public Map<String, Object> getOemInfo(Context context, String oemType) {
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put("oem_type", oemType);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, LibSystemInfo.URL_OME_INFO, sendMap, 1);
		if (retObj.getState() == 0) {
			return new OemInfoJsonParse().getOemInfoJsonParse(context, retObj);
		} else {
			return new OemInfoJsonParse().exceptionMessage(retObj);
		}
	}
}
