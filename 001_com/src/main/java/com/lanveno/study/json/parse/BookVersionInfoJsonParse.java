/*
 * Converts a textbook-version response held in a RetObj into a map with ret, msg and, when ret is
 * 0, a list of BookVersionEntity under the entity key. Versions arrive as producer_id and
 * producer_name and are stored as the entity's version id and name. Any exception yields null.
 */
package com.lanveno.study.json.parse;

import com.lanveno.study.entity.BookVersionEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookVersionInfoJsonParse extends RetStatus{

	public static final String VERSION_LIST = "list";						//版本列表
	public static final String VERSION_ID = "producer_id";					//版本ID
	public static final String VERSION_NAME = "producer_name";				//版本名称
	public static final String ENTITY = "entity";							//实体
	
	public BookVersionInfoJsonParse(){
		
	}
	
	/**
	 * 版本列表json解析
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> versionInfoJsonParse(RetObj retObj){
		Map<String, Object> map = null;
		try {
			map = new HashMap<String, Object>();
			if (retObj.getObj() != null) {
				String retStr = retObj.getObj().toString();
				if (!StringUtil.isEmpty(retStr)) {
					// A null retObj or a non-numeric ret throws and the method returns null, while
					// a null or empty text returns an empty map.
					int ret = Integer.parseInt(JsonUtils.getJsonValue(retStr, "ret"));
					
					String msg = JsonUtils.getJsonValue(retStr, "msg");
					map.put("ret", ret);
					map.put("msg", msg);
					if (ret == 0) {						
						JSONObject object = new JSONObject(retStr);
						String versionJson = new String();
						if (!object.isNull(VERSION_LIST)) {
							versionJson = object.getString(VERSION_LIST);
						}
						
						// An absent or null list leaves versionJson empty, and parsing that
						// throws, so the result is null.
						JSONArray array = new JSONArray(versionJson);
						List<BookVersionEntity> entityList = new ArrayList<BookVersionEntity>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject itemObject = array.getJSONObject(i);
							BookVersionEntity entity = new BookVersionEntity();
							// Missing fields keep defaults, but a non-numeric producer_id throws
							// and loses the whole list.
							if (!itemObject.isNull(VERSION_ID)) {
								entity.setVersionId(itemObject.getInt(VERSION_ID));
							}
							if (!itemObject.isNull(VERSION_NAME)) {
								entity.setVersionName(itemObject.getString(VERSION_NAME));
							}
							entityList.add(entity);
						}
						map.put(ENTITY, entityList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}
}
