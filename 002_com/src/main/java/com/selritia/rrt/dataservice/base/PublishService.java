/*
 * Static helpers for publisher data. beginGetList sends "Basedata_Publish_GetList" through the
 * inherited beginGetResponseListData. The parse methods unwrap typed response wrappers from JSON
 * into one Publish, a list or a page, and return null when the wrapper is null.
 */
package com.selritia.rrt.dataservice.base;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Publish;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponseItemData;
import com.selritia.rrt.util.http.response.ResponseListData;
import com.selritia.rrt.util.http.response.ResponsePageData;

import java.util.ArrayList;

public class PublishService extends DataServiceBase {

	public static final String TAG = "PublishService";

	public static final String TAG_CMD = "Basedata_Publish_";

	public static void beginGetList(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// TAG_CMD plus the action gives "Basedata_Publish_GetList".
		String cmd = TAG_CMD + "GetList";
		beginGetResponseListData(TAG, cmd, param, handler);
	}

	public static Publish getItemDataFormString(String json) {
		Publish publish = null;
		ResponseItemData<Publish> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseItemData<Publish>>() {
				});
		// A null wrapper leaves publish null, so callers must check the result.
		if (null != response)
			publish = response.getData();
		return publish;
	}

	/**
	 * 根据 json 解析成 ArrayList<Publish>
	 */
	public static ArrayList<Publish> getListDataFormString(String json) {
		ArrayList<Publish> list = null;

		ResponseListData<Publish> reponse = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseListData<Publish>>() {
				});
		if (null != reponse)
			list = reponse.getData();
		return list;
	}

	/**
	 * The page result comes from getPageData. With no catch, parse exceptions propagate to the
	 * caller.
	 */
	public static PageData<Publish> getPageDataFormString(String json) {
		PageData<Publish> pageData = null;
		ResponsePageData<Publish> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponsePageData<Publish>>() {
				});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}

}
