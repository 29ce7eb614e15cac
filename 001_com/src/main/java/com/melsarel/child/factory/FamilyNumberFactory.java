package com.melsarel.child.factory;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 亲情号码Factory
 */
public class FamilyNumberFactory extends LibAbstractServiceDataSynch {

	public static final String LIST = "list";

	// 请求key
	private static final String NUMBER_TYPE = "number_type";
	private static final String ENABLE = "enable";
	private static final String KEYWORD = "keyword";

	// 返回key
	private static final String NAME = "name";
	private static final String NUMBER = "number";

	/**
	 * 下载亲情号码
	 * 
	 * @param context
	 * @param page 页码
	 * @param size 每页条数
	 * @param type 号码类型：0 全部，1 家人号码，2 学校号码
	 * @param enable 1 只取启用的号码
	 * @param keyword 按名称或号码过滤，为空时不过滤
	 * @return ret、msg，ret为0时 list(ArrayList&lt;FamilyNumberEntity&gt;)
	 */
	public Map<String, Object> downloadFamilyNumbers(Context context, int page, int size, int type, int enable,
			String keyword) {
		try {
			Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context, page, size);
			sendMap.put(NUMBER_TYPE, type);
			sendMap.put(ENABLE, enable);
			if (!StringUtil.isEmpty(keyword)) {
				sendMap.put(KEYWORD, keyword);
			}
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
					ChildSystemInfo.URL_APPEND_FAMILY_NUMBER_GET, sendMap, 1);
			if (retObj.getState() != 0) {
				// 出现异常，请手动解析错误
				return new RetStatus().exceptionMessage(retObj);
			}
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject json = new JSONObject(retObj.getObj().toString());
			int ret = json.getInt("ret");
			map.put("ret", ret);
			map.put("msg", json.optString("msg"));
			if (ret == 0) {
				ArrayList<FamilyNumberEntity> list = new ArrayList<FamilyNumberEntity>();
				JSONArray jsonArray = json.optJSONArray(LIST);
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					FamilyNumberEntity entity = new FamilyNumberEntity();
					entity.setName(item.getString(NAME));
					entity.setNumber(item.getString(NUMBER));
					entity.setType(item.getInt(NUMBER_TYPE));
					list.add(entity);
				}
				map.put(LIST, list);
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
