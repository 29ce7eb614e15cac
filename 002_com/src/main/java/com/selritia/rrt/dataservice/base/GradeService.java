/*
 * Static helpers for grade data. beginGetList sends "Basedata_Grade_GetList" through the inherited
 * beginGetResponseListData. The three parse methods unwrap typed response wrappers into one Grade,
 * a list or a page, and return null when the parsed wrapper is null.
 */
package com.selritia.rrt.dataservice.base;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Grade;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponseItemData;
import com.selritia.rrt.util.http.response.ResponseListData;
import com.selritia.rrt.util.http.response.ResponsePageData;

import java.util.ArrayList;

public class GradeService extends DataServiceBase {

	public static final String TAG = "GradeService";

	public static final String TAG_CMD = "Basedata_Grade_";

	public static void beginGetList(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Builds the command "Basedata_Grade_GetList".
		String cmd = TAG_CMD + "GetList";
		beginGetResponseListData(TAG, cmd, param, handler);
	}

	public static Grade getItemDataFormString(String json) {
		Grade grade = null;
		ResponseItemData<Grade> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseItemData<Grade>>() {
				});
		if (null != response)
			grade = response.getData();
		return grade;
	}

	/**
	 * 根据 json 解析成 ArrayList<Grade>
	 */
	public static ArrayList<Grade> getListDataFormString(String json) {
		ArrayList<Grade> gradeList = null;
		// There is no catch here, so anything FastJsonUtil.parseObject throws propagates to the
		// caller.
		ResponseListData<Grade> response = FastJsonUtil.parseObject(
				json,
				new TypeReference<ResponseListData<Grade>>() {
				});
		if (null != response)
			gradeList = response.getData();
		return gradeList;
	}

	public static PageData<Grade> getPageDataFormString(String json) {
		PageData<Grade> pageData = null;
		ResponsePageData<Grade> response = FastJsonUtil
				.parseObject(json,
						new TypeReference<ResponsePageData<Grade>>() {
						});
		// The page result comes from getPageData, not getData.
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}

}
