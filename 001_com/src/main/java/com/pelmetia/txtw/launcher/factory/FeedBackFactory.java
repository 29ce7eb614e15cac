package com.pelmetia.txtw.launcher.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 意见反馈Factory
 */
public class FeedBackFactory extends LibAbstractServiceDataSynch {

	/**
	 * 上传意见反馈
	 * @param context
	 * @param content 反馈内容
	 * @param contact 联系方式
	 * @param type 0:手机号码,1:邮箱
	 * @return ret 0 成功
	 */
	public Map<String, Object> uploadFeedBack(Context context, String content, String contact, int type) {
		Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context);
		sendMap.put("content", content);
		sendMap.put("contact", contact);
		sendMap.put("type", type);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, ChildSystemInfo.URL_APPEND_FEED_BACK, sendMap, 1);
		if (retObj.getState() == 0) {
			return new RetStatus().simpleMessage(retObj);
		} else {
			return new RetStatus().exceptionMessage(retObj);
		}
	}
}
