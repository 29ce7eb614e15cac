package com.selritia.rrt.dataservice.question;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.question.Question;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponseItemData;
import com.selritia.rrt.util.http.response.ResponsePageData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for questions: page lists, one question, asking with photos.
 */
public class QuestionService extends DataServiceBase {

	public static final String TAG = "QuestionService";

	public static final String TAG_CMD = "Question_Question_";

	/**
	 * 问题列表 (pageNum, pageSize, stateId, gradeId, courseId, title, scope)
	 */
	public static void beginGetPageData(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Question_Question_GetPageData".
		beginGetResponsePageData(TAG, TAG_CMD + "GetPageData", param, handler);
	}

	/**
	 * 单个问题 (id)
	 */
	public static void beginGetDataByID(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Question_Question_GetById".
		beginGetResponseItemData(TAG, TAG_CMD + "GetById", param, handler);
	}

	/**
	 * 提问，照片作为文件上传
	 */
	public static void beginAdd(ArrayList<Param> param, List<File> files,
			AsyncHttpResponseHandler handler) {
		// Sends "Question_Question_Add".
		beginGetResponseAddData(TAG, TAG_CMD + "Add", param, files, handler);
	}

	/**
	 * 根据 json 解析成 Question; null if the parse gives nothing.
	 */
	public static Question getItemDataFormString(String json) {
		Question question = null;
		ResponseItemData<Question> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseItemData<Question>>() {
				});
		if (null != response)
			question = response.getData();
		return question;
	}

	public static PageData<Question> getPageDataFormString(String json) {
		PageData<Question> pageData = null;
		ResponsePageData<Question> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponsePageData<Question>>() {
				});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}
}
