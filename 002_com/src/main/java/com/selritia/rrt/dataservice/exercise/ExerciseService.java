package com.selritia.rrt.dataservice.exercise;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.exercise.Exam;
import com.selritia.rrt.model.exercise.ExamDetail;
import com.selritia.rrt.model.exercise.Exercise;
import com.selritia.rrt.model.exercise.Paper;
import com.selritia.rrt.model.exercise.PaperTag;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponseItemData;
import com.selritia.rrt.util.http.response.ResponseListData;
import com.selritia.rrt.util.http.response.ResponsePageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for papers, exercises, exams, scores and pushes, and for unwrapping their
 * responses.
 */
public class ExerciseService extends DataServiceBase {

	public static final String TAG = "ExerciseService";

	public static final String TAG_CMD = "Exercise_";

	public static final String TAG_CMD_PAPER = TAG_CMD + "Paper_";

	public static final String TAG_CMD_EXAM = TAG_CMD + "Exam_";

	/**
	 * 试卷类别
	 */
	public static void beginGetPaperTagListData(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_PaperTag_GetList".
		beginGetResponseListData(TAG, TAG_CMD + "PaperTag_GetList", param,
				handler);
	}

	/**
	 * 试卷分页数据
	 */
	public static void beginGetPaperPageData(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_Paper_GetPageData".
		beginGetResponsePageData(TAG, TAG_CMD_PAPER + "GetPageData", param,
				handler);
	}

	/**
	 * 单个试卷 (id)
	 */
	public static void beginPagerById(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_Paper_GetById".
		beginGetResponseItemData(TAG, TAG_CMD_PAPER + "GetById", param, handler);
	}

	/**
	 * 自助组卷
	 */
	public static void beginGetUserPaper(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_Paper_getUserPaper".
		beginGetResponseItemData(TAG, TAG_CMD_PAPER + "getUserPaper", param,
				handler);
	}

	/**
	 * 试卷的题目 (paperId, pushId, userId)
	 */
	public static void beginGetExerciseListData(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_Exercise_GetList".
		beginGetResponseListData(TAG, TAG_CMD + "Exercise_GetList", param,
				handler);
	}

	/**
	 * 提交考试结果 (id, paperId, ..., examJSON)
	 */
	public static void beginGetExamListData(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_Exam_Get", the only exam key that is not a wrong-question list.
		beginGetResponseListData(TAG, TAG_CMD_EXAM + "Get", param, handler);
	}

	/**
	 * 错题本 (pageNum, pageSize)
	 */
	public static void beginGetExamPageData(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_Exam_GetPageData".
		beginGetResponsePageData(TAG, TAG_CMD_EXAM + "GetPageData", param,
				handler);
	}

	/**
	 * 错题详情 (pageNum, pageSize, id)
	 */
	public static void beginGetExamDetail(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_ExamDetail_GetList".
		beginGetResponseListData(TAG, TAG_CMD + "ExamDetail_GetList", param,
				handler);
	}

	/**
	 * 学生成绩曲线 (courseId)
	 */
	public static void beginGetStudentsAVG(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_StudentAvg_Get".
		beginGetResponsePageData(TAG, TAG_CMD + "StudentAvg_Get", param,
				handler);
	}

	/**
	 * 班级成绩曲线 (classesId)
	 */
	public static void beginGetTeacherAVG(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_TeacherAvg_Get".
		beginGetResponsePageData(TAG, TAG_CMD + "TeacherAvg_Get", param,
				handler);
	}

	/**
	 * 学生能力分析 (courseId, days)
	 */
	public static void beginGetStudentSumary(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_StudentSumary_Get".
		beginGetResponseListData(TAG, TAG_CMD + "StudentSumary_Get", param,
				handler);
	}

	/**
	 * 班级能力分析 (classesId, days)
	 */
	public static void beginGetTeacherSumary(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_TeacherSumary_Get".
		beginGetResponseListData(TAG, TAG_CMD + "TeacherSumary_Get", param,
				handler);
	}

	/**
	 * 推送试卷
	 */
	public static void beginPush(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_Paper_Add" (/exercise/paperPush.do).
		beginGetResponseAddData(TAG, TAG_CMD_PAPER + "Add", param, handler);
	}

	/**
	 * 推送的试卷 (pageNum, pageSize)
	 */
	public static void beginGetPush(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_PushPaper_GetPageData".
		beginGetResponsePageData(TAG, TAG_CMD + "PushPaper_GetPageData", param,
				handler);
	}

	/**
	 * 推荐试卷
	 */
	public static void beginGetRecommendPaper(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		// Sends "Exercise_Paper_GetRecommendPaper".
		beginGetResponsePageData(TAG, TAG_CMD_PAPER + "GetRecommendPaper",
				param, handler);
	}

	/**
	 * 根据 json 解析成 Paper; null if the parse gives nothing.
	 */
	public static Paper getItemDataFormString(String json) {
		Paper paper = null;
		ResponseItemData<Paper> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseItemData<Paper>>() {
				});
		if (null != response)
			paper = response.getData();
		return paper;
	}

	public static PageData<Paper> getPaperPageDataFormString(String json) {
		PageData<Paper> pageData = null;
		ResponsePageData<Paper> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponsePageData<Paper>>() {
				});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}

	public static PageData<PaperTag> getPaperTagPageDataFormString(String json) {
		PageData<PaperTag> pageData = null;
		ResponsePageData<PaperTag> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponsePageData<PaperTag>>() {
				});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}

	public static PageData<Exercise> getExercisePageDataFormString(String json) {
		PageData<Exercise> pageData = null;
		ResponsePageData<Exercise> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponsePageData<Exercise>>() {
				});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}

	/**
	 * Exam pages: score curves, pushed papers and the wrong-question list.
	 */
	public static PageData<Exam> getStudentsAVGDataFormString(String json) {
		PageData<Exam> pageData = null;
		ResponsePageData<Exam> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponsePageData<Exam>>() {
				});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}

	public static List<ExamDetail> getExamDetailListFormString(String json) {
		List<ExamDetail> list = null;
		ResponseListData<ExamDetail> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseListData<ExamDetail>>() {
				});
		if (null != response)
			list = response.getData();
		return list;
	}

	/**
	 * The summary reply's data is a list of counts; null when it has none.
	 */
	public static ArrayList<Integer> getSumaryDataFormString(String json) {
		ArrayList<Integer> list = null;
		JSONObject response = (JSONObject) FastJsonUtil.parse(json);
		if (null != response) {
			JSONArray data = response.getJSONArray("data");
			if (null != data)
				list = new ArrayList<Integer>(data.toJavaList(Integer.class));
		}
		return list;
	}
}
