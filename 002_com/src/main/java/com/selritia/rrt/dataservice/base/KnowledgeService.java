/*
 * Static helpers for two kinds of knowledge data, Knowledge and CSKnowledge. Two methods start
 * asynchronous list requests with different command names but the same TAG, each going through the
 * inherited beginGetResponseListData. The parse methods turn JSON into lists or pages of either
 * type. Each unwraps a typed response wrapper and returns null when that wrapper is null. Unlike
 * the other services shown, there is no single-item parser.
 */
package com.selritia.rrt.dataservice.base;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.CSKnowledge;
import com.selritia.rrt.model.category.Knowledge;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponseListData;
import com.selritia.rrt.util.http.response.ResponsePageData;

import java.util.ArrayList;

public class KnowledgeService extends DataServiceBase {

	public static final String TAG = "KnowledgeService";

	public static final String TAG_CMD = "Basedata_Knowledge_";

	/**
	 * CSKnowledge commands use their own prefix, separate from TAG_CMD.
	 */
	public static final String TAG_CMD_CS = "Basedata_CSKnowledge_";

	/**
	 * Gives beginGetCSList the command "Basedata_CSKnowledge_getCSKnowledgeList_GetList".
	 */
	public static final String TAG_CMD_CSLIST = TAG_CMD_CS + "getCSKnowledgeList_";

	public static void beginGetList(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Plain knowledge list command: "Basedata_Knowledge_GetList".
		String cmd = TAG_CMD + "GetList";
		beginGetResponseListData(TAG, cmd, param, handler);
	}

	public static void beginGetCSList(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		String cmd = TAG_CMD_CSLIST + "GetList";
		// Logged under the same TAG as the plain list, so log lines do not tell the two requests
		// apart by tag.
		beginGetResponseListData(TAG, cmd, param, handler);
	}

	/**
	 * 根据 json 解析成 ArrayList<Knowledge>
	 */
	public static ArrayList<Knowledge> getListDataFormString(String json) {
		ArrayList<Knowledge> knowledgeList = null;

		ResponseListData<Knowledge> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseListData<Knowledge>>() {
				});
		if (null != response)
			knowledgeList = response.getData();
		return knowledgeList;
	}
	
	public static ArrayList<CSKnowledge> getCSListDataFormString(String json) {
		ArrayList<CSKnowledge> list = null;

		// The TypeReference fixes the element type to CSKnowledge. Parsing a plain Knowledge
		// response with this method would still build CSKnowledge objects.
		ResponseListData<CSKnowledge> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseListData<CSKnowledge>>() {
				});
		if (null != response)
			list = response.getData();
		return list;
	}
	
	/**
	 * None of these parses catch exceptions, so anything parseObject throws reaches the caller.
	 */
	public static PageData<CSKnowledge> getCSPageDataFormString(String json) {
		PageData<CSKnowledge> pageData = null;
		ResponsePageData<CSKnowledge> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponsePageData<CSKnowledge>>() {
				});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}

	public static PageData<Knowledge> getPageDataFormString(String json) {
		PageData<Knowledge> pageData = null;
		ResponsePageData<Knowledge> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponsePageData<Knowledge>>() {
				});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}

}
