package com.melsarel.child.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.child.json.parse.MoreSetJsonParse;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 更多设置(家长设置)Factory
 */
public class MoreSetFactory extends LibAbstractServiceDataSynch {

	private MoreSetJsonParse mJsonParse = new MoreSetJsonParse();

	/**
	 * 获取更多设置：opensms、openemail、openpush、locate_time、soft_level、age_group
	 * 
	 * @param context
	 * @return ret、msg，ret为0时 moreSetConfig(ParentSetEntity)
	 */
	public Map<String, Object> getMoreSetConfig(Context context) {
		try {
			Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
					ChildSystemInfo.URL_APPEND_MORE_SET_GET, sendMap, 1);
			if (retObj.getState() == 0) {
				return mJsonParse.getMoreSetConfigJsonParse(retObj);
			} else {
				// 出现异常，请手动解析错误
				return mJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取用户的提醒开关：alarm、sms、email
	 * 
	 * @param context
	 * @return ret、msg，ret为0时 moreSetConfig(RemindMessageEntity)
	 */
	public Map<String, Object> getUserSetGet(Context context) {
		try {
			Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
					ChildSystemInfo.URL_APPEND_USER_SET_GET, sendMap, 1);
			if (retObj.getState() == 0) {
				return mJsonParse.getUserSetGetJsonParse(retObj);
			} else {
				// 出现异常，请手动解析错误
				return mJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
