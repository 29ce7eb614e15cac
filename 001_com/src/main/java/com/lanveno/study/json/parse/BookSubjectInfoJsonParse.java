/*
 * Converts a subject-list response held in a RetObj into a map with ret, msg and, when ret is 0, a
 * list of BookSubjectEntity under the entity key. The status fields are read with JsonUtils, and
 * the list is then read from an org.json parse of the same text. Any exception yields null.
 */
package com.lanveno.study.json.parse;

import com.lanveno.study.entity.BookSubjectEntity;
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

public class BookSubjectInfoJsonParse extends RetStatus{

	public static final String SUBJECT_LIST = "list";						//科目列表
	public static final String SUBJECT_ID = "subject_id";					//科目ID
	public static final String SUBJECT_NAME = "subject_name";				//科目名称
	public static final String ENTITY = "entity";							//实体
	
	public BookSubjectInfoJsonParse(){
		
	}
	
	/**
	 * 科目列表json解析
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> subjectInfoJsonParse(RetObj retObj){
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
						String subjectJson = new String();
						if (!object.isNull(SUBJECT_LIST)) {
							subjectJson = object.getString(SUBJECT_LIST);
						}
						
						// An absent or null list leaves subjectJson empty, and parsing that
						// throws, so the result is null.
						JSONArray array = new JSONArray(subjectJson);
						List<BookSubjectEntity> entityList = new ArrayList<BookSubjectEntity>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject itemObject = array.getJSONObject(i);
							BookSubjectEntity entity = new BookSubjectEntity();
							// Missing fields keep defaults, but a non-numeric subject_id throws
							// and loses the whole list.
							if (!itemObject.isNull(SUBJECT_ID)) {
								entity.setSubjectId(itemObject.getInt(SUBJECT_ID));
							}
							if (!itemObject.isNull(SUBJECT_NAME)) {
								entity.setSubjectName(itemObject.getString(SUBJECT_NAME));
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
