package com.selritia.rrt.dataservice.resource;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.resource.SyncResource;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponsePageData;

import java.util.ArrayList;

/**
 * Static helpers for teaching resources: hot, video, search and push lists, details, browse
 * count, likes and pushing.
 */
public class SyncResourceService extends DataServiceBase {

	public static final String TAG = "SyncResourceService";

	public static final String TAG_CMD = "SyncResouce_SyncResouce_";

	/**
	 * 资源列表 (pageNum, pageSize, sortBy, gradeId, resourceTypeName, ...)
	 */
	public static void beginGetPageData(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "SyncResouce_SyncResouce_GetPageData_GetPageData".
		beginGetResponsePageData(TAG, TAG_CMD + "GetPageData_GetPageData",
				param, handler);
	}

	/**
	 * 在线视频
	 */
	public static void beginGetFlvPageData(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "SyncResouce_SyncResouce_GetFlv_GetPageData".
		beginGetResponsePageData(TAG, TAG_CMD + "GetFlv_GetPageData", param,
				handler);
	}

	/**
	 * 单个资源 (id)
	 */
	public static void beginGetDataById(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "SyncResouce_SyncResouce_GetById_GetById".
		beginGetResponseItemData(TAG, TAG_CMD + "GetById_GetById", param,
				handler);
	}

	/**
	 * 搜索资源
	 */
	public static void beginGetSearch(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "SyncResouce_SyncResouce_Search_GetPageData".
		beginGetResponsePageData(TAG, TAG_CMD + "Search_GetPageData", param,
				handler);
	}

	/**
	 * 我的推送 (teacher)
	 */
	public static void beginGetMyPush(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "SyncResouce_SyncResouce_MyPushes_GetPageData".
		beginGetResponsePageData(TAG, TAG_CMD + "MyPushes_GetPageData", param,
				handler);
	}

	/**
	 * 推送给我的资源 (student)
	 */
	public static void beginGetPushPageData(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "SyncResouce_SyncResouce_GetPushes_GetPageData".
		beginGetResponsePageData(TAG, TAG_CMD + "GetPushes_GetPageData", param,
				handler);
	}

	/**
	 * 添加浏览人数 (id)
	 */
	public static void beginAddBrowseNum(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "SyncResouce_SyncResouce_AddBrowseNum_Add".
		beginGetResponseAddData(TAG, TAG_CMD + "AddBrowseNum_Add", param,
				handler);
	}

	/**
	 * 点赞/取消点赞 (id, goodCommentNum 1/0)
	 */
	public static void beginSetPraise(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "SyncResouce_SyncResouce_SetGoodComment_Update".
		beginGetResponseUpdateData(TAG, TAG_CMD + "SetGoodComment_Update",
				param, handler);
	}

	/**
	 * 推送资源 (otherId, name, [type], receivers)
	 */
	public static void beginGetAddPush(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "SyncResouce_SyncResouce_Push_Add".
		beginGetResponseAddData(TAG, TAG_CMD + "Push_Add", param, handler);
	}

	/**
	 * 根据 json 解析成 PageData<SyncResource>; a single-item reply gives a one-row page. Null if
	 * the parse gives nothing.
	 */
	public static PageData<SyncResource> getPageDataFormString(String json) {
		PageData<SyncResource> pageData = null;
		ResponsePageData<SyncResource> response = FastJsonUtil.parseObject(
				json, new TypeReference<ResponsePageData<SyncResource>>() {
				});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}
}
