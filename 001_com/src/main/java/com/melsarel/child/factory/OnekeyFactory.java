package com.melsarel.child.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.entity.OnekeyEntity;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一键管控命令Factory
 */
public class OnekeyFactory extends LibAbstractServiceDataSynch {

	public static final String LIST = "list";
	private static final String CMD = "cmd";
	private static final String SEND_TIME = "send_time";

	/**
	 * 获取家长下发的一键命令(lock、unlock、connect、disconnect)
	 * 
	 * @param context
	 * @return ret、msg，ret为0时 list(ArrayList&lt;OnekeyEntity&gt;，按下发顺序)
	 */
	public Map<String, Object> getOneKey(Context context) {
		try {
			Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
					ChildSystemInfo.URL_APPEND_GET_COMMAND, sendMap, 1);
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
				ArrayList<OnekeyEntity> list = new ArrayList<OnekeyEntity>();
				JSONArray jsonArray = json.optJSONArray(LIST);
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					OnekeyEntity entity = new OnekeyEntity();
					entity.setCmd(item.getString(CMD));
					entity.setSendTime(item.getString(SEND_TIME));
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
