package com.selritia.rrt.dataservice.question;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.question.QuestionAnswer;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponsePageData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for answers: lists, answering with photos, accepting, liking.
 */
public class QuestionAnswerService extends DataServiceBase {

	public static final String TAG = "QuestionAnswerService";

	public static final String TAG_CMD = "Question_QuestionAnswer_";

	/**
	 * 问题的回答 (pageNum, pageSize, questionId)
	 */
	public static void beginGetPageData(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Question_QuestionAnswer_GetPageData".
		beginGetResponsePageData(TAG, TAG_CMD + "GetPageData", param, handler);
	}

	/**
	 * 我的回答 (pageNum, pageSize, questionId)
	 */
	public static void beginGetPageDataMy(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Question_QuestionAnswer_My_GetPageData".
		beginGetResponsePageData(TAG, TAG_CMD + "My_GetPageData", param,
				handler);
	}

	/**
	 * 回答，照片作为文件上传
	 */
	public static void beginAdd(ArrayList<Param> param, List<File> files,
			AsyncHttpResponseHandler handler) {
		// Sends "Question_QuestionAnswer_Add".
		beginGetResponseAddData(TAG, TAG_CMD + "Add", param, files, handler);
	}

	/**
	 * 采纳回答 (id)
	 */
	public static void beginUpdate(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Question_QuestionAnswer_Update".
		beginGetResponseUpdateData(TAG, TAG_CMD + "Update", param, handler);
	}

	/**
	 * 点赞 (answerId)
	 */
	public static void beginZanUpdate(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Question_QuestionAnswer_Zan_Update".
		beginGetResponseUpdateData(TAG, TAG_CMD + "Zan_Update", param, handler);
	}

	/**
	 * 根据 json 解析成 PageData<QuestionAnswer>; null if the parse gives nothing.
	 */
	public static PageData<QuestionAnswer> getPageDataFormString(String json) {
		PageData<QuestionAnswer> pageData = null;
		ResponsePageData<QuestionAnswer> response = FastJsonUtil.parseObject(
				json, new TypeReference<ResponsePageData<QuestionAnswer>>() {
				});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}
}
