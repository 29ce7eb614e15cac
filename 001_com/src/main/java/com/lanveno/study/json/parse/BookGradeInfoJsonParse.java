/*
 * Converts a grade-list response held in a RetObj into a map with ret, msg and, when ret is 0, a
 * list of BookGradeEntity under the entity key. The status fields are read with JsonUtils before
 * the full text is parsed with org.json, and any exception yields null instead of a map.
 */
package com.lanveno.study.json.parse;

import com.lanveno.study.entity.BookGradeEntity;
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

public class BookGradeInfoJsonParse extends RetStatus{

	public static final String GRADE_LIST = "list";							//年级列表
	public static final String GRADE_ID = "grade_id";						//年级ID
	public static final String GRADE_NAME = "grade_name";					//年级名称
	public static final String ENTITY = "entity";							//实体
	
	public BookGradeInfoJsonParse(){
		
	}
	
	/**
	 * 年级列表json解析
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> gradeInfoJsonParse(RetObj retObj){
		Map<String, Object> map = null;
		try {
			map = new HashMap<String, Object>();
			if (retObj.getObj() != null) {
				String retStr = retObj.getObj().toString();
				if (!StringUtil.isEmpty(retStr)) {
					// A null retObj or a ret that is not a number throws here, and the method
					// returns null.
					int ret = Integer.parseInt(JsonUtils.getJsonValue(retStr, "ret"));
					
					String msg = JsonUtils.getJsonValue(retStr, "msg");
					map.put("ret", ret);
					map.put("msg", msg);
					if (ret == 0) {						
						JSONObject object = new JSONObject(retStr);
						String gradeJson = new String();
						if (!object.isNull(GRADE_LIST)) {
							gradeJson = object.getString(GRADE_LIST);
						}
						
						// If list is absent or null, gradeJson stays empty and this constructor
						// throws, so ret 0 without a list also ends as null.
						JSONArray array = new JSONArray(gradeJson);
						List<BookGradeEntity> entityList = new ArrayList<BookGradeEntity>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject itemObject = array.getJSONObject(i);
							BookGradeEntity entity = new BookGradeEntity();
							// Missing fields keep the entity's defaults, but a non-numeric
							// grade_id throws.
							if (!itemObject.isNull(GRADE_ID)) {
								entity.setGradeId(itemObject.getInt(GRADE_ID));
							}
							if (!itemObject.isNull(GRADE_NAME)) {
								entity.setGradeName(itemObject.getString(GRADE_NAME));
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
