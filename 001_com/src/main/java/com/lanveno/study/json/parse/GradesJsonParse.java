/*
 * Converts a grade-list response held in a RetObj into a map with ret, msg and, when ret is 0, a
 * list of GradeEntity stored under the list key rather than entity. Unlike the other parsers,
 * every key is required, and a failure keeps whatever was put in the map before it.
 */
package com.lanveno.study.json.parse;

import com.lanveno.study.entity.GradeEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GradesJsonParse extends RetStatus {
	public static final String GRADE_LIST = "list";
	public static final String GRADE_ID = "grade_id";
	public static final String GRADE_NAME = "grade_name";
	
	/**
	 * 构造函数
	 */
	public GradesJsonParse()
	{
		
	}
	
	public Map<String, Object> getGradeJsonParse(RetObj retObj)
	{
		Map<String, Object> mapObj = null;
		
		// retObj is used outside the try, so it must not be null, and a null or empty text returns
		// null.
		if (retObj.getObj() != null) 
		{
			String retStr = retObj.getObj().toString();
			if (!StringUtil.isEmpty(retStr))
			{
				mapObj = new HashMap<String, Object>();
				try
				{
					JSONObject jsonObj = new JSONObject(retStr);
					int ret = jsonObj.getInt("ret");
					String msg = jsonObj.getString("msg");
					mapObj.put("ret", ret);
					mapObj.put("msg", msg);
					if (ret == 0) 
					{
						JSONArray jsonArray = jsonObj.getJSONArray(GRADE_LIST);
						if (jsonArray != null)
						{
							ArrayList<GradeEntity> arrayList = new ArrayList<GradeEntity>();
							for (int i=0; i<jsonArray.length(); i++)
							{
								GradeEntity gradeEntity = new GradeEntity();
								JSONObject imgObj = jsonArray.getJSONObject(i);
								// Both fields are required, so one bad item throws and leaves only
								// ret and msg.
								gradeEntity.setGradeId(imgObj.getInt(GRADE_ID));
								gradeEntity.setGradeName(imgObj.getString(GRADE_NAME));
								arrayList.add(gradeEntity);
							}
							
							mapObj.put(GRADE_LIST, arrayList);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return mapObj;
	}
}
