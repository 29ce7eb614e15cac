package com.selritia.rrt.dataservice.collection;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.collection.ExerciseCollection;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponsePageData;

import java.util.ArrayList;

/**
 * Static helpers for collected papers: add, list, delete, and unwrapping the list.
 */
public class ExerciseCollectionService extends DataServiceBase {

	public static final String TAG = "ExerciseCollectionService";

	public static final String TAG_CMD = "Collection_";

	/**
	 * 收藏试卷 (parentId)
	 */
	public static void beginPaperCollectionAdd(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Collection_Paper_Add".
		String cmd = TAG_CMD + "Paper_Add";
		beginGetResponseAddData(TAG, cmd, param, handler);
	}

	/**
	 * 收藏的试卷列表
	 */
	public static void beginGetListData(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Collection_Exercise_GetList".
		String cmd = TAG_CMD + "Exercise_GetList";
		beginGetResponseListData(TAG, cmd, param, handler);
	}

	/**
	 * 删除收藏的试卷 (parentId)
	 */
	public static void beginGetDeleteById(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Collection_Paper_DeleteById".
		String cmd = TAG_CMD + "Paper_DeleteById";
		beginGetResponseDeleteData(TAG, cmd, param, handler);
	}

	/**
	 * 根据 json 解析成 PageData<ExerciseCollection>; null if the parse gives nothing.
	 */
	public static PageData<ExerciseCollection> getExerciseCollectionDataFormString(
			String json) {
		PageData<ExerciseCollection> pageData = null;
		ResponsePageData<ExerciseCollection> response = FastJsonUtil
				.parseObject(json,
						new TypeReference<ResponsePageData<ExerciseCollection>>() {
						});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}
}
