/*
 * Static helpers for course data. beginGetList sends the command "Basedata_Course_GetList" through
 * the inherited beginGetResponseListData. The parse methods turn response JSON into one Course, a
 * list or a page by unwrapping a typed wrapper, and return null when that wrapper is null.
 */
package com.selritia.rrt.dataservice.base;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Course;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponseItemData;
import com.selritia.rrt.util.http.response.ResponseListData;
import com.selritia.rrt.util.http.response.ResponsePageData;

import java.util.ArrayList;

public class CourseService extends DataServiceBase {
	public static final String TAG = "CourseService";

	public static final String TAG_CMD = "Basedata_Course_";

	public static void beginGetList(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// TAG_CMD plus the action gives "Basedata_Course_GetList".
		String cmd = TAG_CMD + "GetList";
		beginGetResponseListData(TAG, cmd, param, handler);
	}

	public static Course getItemDataFormString(String json) {
		Course course = null;
		ResponseItemData<Course> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseItemData<Course>>() {
				});
		// A null wrapper yields a null course, not an exception.
		if (null != response)
			course = response.getData();
		return course;
	}

	/**
	 * 根据 json 解析成 ArrayList<Course>
	 */
	public static ArrayList<Course> getListDataFormString(String json) {
		ArrayList<Course> list = null;

		ResponseListData<Course> reponse = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseListData<Course>>() {
				});
		if (null != reponse)
			list = reponse.getData();
		return list;
	}

	public static PageData<Course> getPageDataFormString(String json) {
		PageData<Course> pageData = null;
		ResponsePageData<Course> response = null;
		// Only the page parse catches JSONException. It logs the raw json and returns null, so a
		// bad page response looks the same as an empty one. The item and list parses let
		// exceptions reach the caller.
		try {
			response = FastJsonUtil.parseObject(json,
					new TypeReference<ResponsePageData<Course>>() {
					});
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("json解析出错", json);
		}
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}
}
