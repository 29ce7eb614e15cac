package com.selritia.rrt.dataservice.collection;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.collection.ResourceCollection;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponsePageData;

import java.util.ArrayList;

/**
 * Static helpers for collected resources: add, page lists, delete, and unwrapping a page.
 */
public class ResourceCollectionService extends DataServiceBase {

	public static final String TAG = "ResourceCollectionService";

	public static final String TAG_CMD = "Collection_Resource_";

	/**
	 * 收藏资源 (otherId)
	 */
	public static void beginGetADD(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Collection_Resource_Add".
		String cmd = TAG_CMD + "Add";
		beginGetResponseAddData(TAG, cmd, param, handler);
	}

	/**
	 * 收藏的资源 (pageNum, pageSize)
	 */
	public static void beginGetCollect(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Collection_Resource_GetPageData".
		String cmd = TAG_CMD + "GetPageData";
		beginGetResponsePageData(TAG, cmd, param, handler);
	}

	/**
	 * 收藏分页数据 (pageNum, pageSize)
	 */
	public static void beginGetCollectPageData(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Collection_Resource_GetCollectionPageData".
		String cmd = TAG_CMD + "GetCollectionPageData";
		beginGetResponsePageData(TAG, cmd, param, handler);
	}

	/**
	 * 删除收藏的资源 (parentId = the collection's id)
	 */
	public static void beginGetDeleteById(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Collection_Resource_DeleteById".
		String cmd = TAG_CMD + "DeleteById";
		beginGetResponseDeleteData(TAG, cmd, param, handler);
	}

	/**
	 * 根据 json 解析成 PageData<ResourceCollection>; null if the parse gives nothing.
	 */
	public static PageData<ResourceCollection> getPageDataFormString(
			String json) {
		PageData<ResourceCollection> pageData = null;
		ResponsePageData<ResourceCollection> response = FastJsonUtil
				.parseObject(json,
						new TypeReference<ResponsePageData<ResourceCollection>>() {
						});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}
}
