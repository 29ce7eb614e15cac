package com.selritia.rrt.dataservice.department;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.department.DepartmentInfo;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponseListData;

import java.util.ArrayList;

/**
 * Static helpers for the classes of a user.
 */
public class DepartmentService extends DataServiceBase {

	public static final String TAG = "DepartmentService";

	public static final String TAG_CMD = "Department_DepartmentInfo_";

	/**
	 * 用户所在班级 (userId)
	 */
	public static void beginClassesByUserId(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Department_DepartmentInfo_getClassesByUserId_GetList".
		String cmd = TAG_CMD + "getClassesByUserId_GetList";
		beginGetResponseListData(TAG, cmd, param, handler);
	}

	/**
	 * 根据 json 解析成 ArrayList<DepartmentInfo>; null if the parse gives nothing.
	 */
	public static ArrayList<DepartmentInfo> getListDataFormString(String json) {
		ArrayList<DepartmentInfo> list = null;
		ResponseListData<DepartmentInfo> response = FastJsonUtil.parseObject(
				json, new TypeReference<ResponseListData<DepartmentInfo>>() {
				});
		if (null != response)
			list = response.getData();
		return list;
	}
}
