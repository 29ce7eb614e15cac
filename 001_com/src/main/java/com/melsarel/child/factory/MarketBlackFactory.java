package com.melsarel.child.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.child.json.parse.SoftwareManagerJsonParse;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 应用黑名单Factory
 */
public class MarketBlackFactory extends LibAbstractServiceDataSynch {

	/**
	 * 获取禁止使用的应用(黑名单)列表
	 * 
	 * @param context
	 * @return ret、msg，ret为0时 list(ArrayList&lt;MarketBlackEntity&gt;)
	 */
	public Map<String, Object> getMarketBlackList(Context context) {
		SoftwareManagerJsonParse jsonParse = new SoftwareManagerJsonParse();
		try {
			Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
					ChildSystemInfo.URL_APPEND_MARKET_LIST, sendMap, 1);
			if (retObj.getState() == 0) {
				return jsonParse.parseMarketBlack(retObj);
			} else {
				// 出现异常，请手动解析错误
				return jsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
