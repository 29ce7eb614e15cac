/*
 * Converts a textbook-list response held in a RetObj into a map with ret, msg and res_host, plus,
 * when ret is 0, a list of BookInfoEntity under the entity key. Each entity also receives the
 * gradeId the caller passes in and the shared res_host, so the caller must supply the grade the
 * list was requested for. Any exception yields null.
 */
package com.lanveno.study.json.parse;

import com.lanveno.study.entity.BookInfoEntity;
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

public class BookInfoJsonParse extends RetStatus{

	public static String 	RES_HOST = "res_host";								//资源服务器地址
	public static String 	BOOK_LIST = "list";
	public static String 	ID = "id";
	public static String 	BOOK_NAME = "book_name";							//课本名
	public static String 	BOOK_CONTENT = "book_content";						//课本内容
	public static String 	ZIP_PATH = "zip_path";								//课本地址
	public static String 	ZIP_SIZE = "zip_size";								//课本大小
	public static String 	ENTITY = "entity";
	
	public BookInfoJsonParse(){
		
	}
	
	/**
	 * 课本列表json解析
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> bookInfoJsonParse(RetObj retObj, int gradeId){
		Map<String, Object> map = null;
		try {
			map = new HashMap<String, Object>();
			if (retObj.getObj() != null) {
				String retStr = retObj.getObj().toString();
				if (!StringUtil.isEmpty(retStr)) {
					// A null retObj or a non-numeric ret throws, and the method returns null.
					int ret = Integer.parseInt(JsonUtils.getJsonValue(retStr, "ret"));
					
					String msg = JsonUtils.getJsonValue(retStr, "msg");
					String resHost = JsonUtils.getJsonValue(retStr, RES_HOST);
					map.put("ret", ret);
					map.put("msg", msg);
					// res_host is stored whatever the ret value, so it is present even on error
					// responses.
					map.put(RES_HOST, resHost);
					
					if (ret == 0) {						
						JSONObject object = new JSONObject(retStr);
						String gradeJson = new String();
						if (!object.isNull(BOOK_LIST)) {
							gradeJson = object.getString(BOOK_LIST);
						}
						
						// With no list key the string is empty and parsing it throws, giving null
						// rather than an empty list.
						JSONArray array = new JSONArray(gradeJson);
						List<BookInfoEntity> entityList = new ArrayList<BookInfoEntity>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject itemObject = array.getJSONObject(i);
							BookInfoEntity entity = new BookInfoEntity();
							if (!itemObject.isNull(ID)) {
								entity.setBookId(itemObject.getInt(ID));
							}
							if (!itemObject.isNull(BOOK_NAME)) {
								entity.setBookName(itemObject.getString(BOOK_NAME));
							}
							if (!itemObject.isNull(BOOK_CONTENT)) {
								entity.setBookContent(itemObject.getString(BOOK_CONTENT));
							}
							if (!itemObject.isNull(ZIP_PATH)) {
								entity.setZipPath(itemObject.getString(ZIP_PATH));
							}
							// Each key is optional: an absent id or zip_size leaves the entity
							// default, but a non-numeric one throws.
							if (!itemObject.isNull(ZIP_SIZE)) {
								entity.setZipSize(itemObject.getInt(ZIP_SIZE));
							}
							// Set for every item: gradeId 3 with two books gives both books grade
							// 3 and the same host.
							entity.setGradeId(gradeId);
							entity.setResHost(resHost);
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
