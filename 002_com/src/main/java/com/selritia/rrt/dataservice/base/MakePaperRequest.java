/*
 * Holds the criteria for generating an exercise paper and sends them to the server. startMakePaper
 * and getPaper each turn the fields into a POST parameter list through addParamIfNotNull, show a
 * progress dialog and call ExerciseService.beginGetUserPaper. Each parses the reply as a Paper in
 * its callback. startMakePaper opens ProblemDetailActivity with the paper id, while getPaper
 * delivers the Paper to a caller-supplied Handler. Both callbacks dismiss the dialog first and
 * show a toast on failure or when no paper is parsed.
 */
package com.selritia.rrt.dataservice.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.practice.ProblemDetailActivity;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.category.Chapter;
import com.selritia.rrt.model.category.Knowledge;
import com.selritia.rrt.model.exercise.Paper;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;

import java.util.ArrayList;
import java.util.Iterator;

public class MakePaperRequest extends ModelBase {
	
	/**
	 * The message code getPaper uses when it posts a Paper to the Handler. Receivers should check
	 * msg.what against it and cast msg.obj to Paper.
	 */
	public static final int GET_PAGER_ID = 291;
	//题目数量 必填
	private int total = 5;
	//题目难度 0:自适应 不用传参数进去,1：简单 2：中等 3：难 4：盗版
	private int hard = 0;
	// 年级ID
	private String gradeId;
	// 课程ID
	private String courseId;
	//发布ID
	private String publishId;
	//课本ID
	private String bookId;
	// 章节【提交多个章节ID,使用逗号隔开】
	private ArrayList<Chapter> chapters = new ArrayList<Chapter>();
	// 知识点【提交多个知识点ID,使用逗号隔开】
	private ArrayList<Knowledge> knowledges = new ArrayList<Knowledge>();
	// 默认:0,全部:0，学校：1，家长：2
	private int shareLevels = 0;
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getHard() {
		return hard;
	}

	public void setHard(int hard) {
		this.hard = hard;
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	// 试卷类别ID，一、二、三、四、五等
	private String exerciseTypeId;

	// 课程名称
	private String courseName;

	// 课本名称
	private String bookName;

	public ArrayList<Chapter> getChapters() {
		return chapters;
	}

	public void setChapters(ArrayList<Chapter> chapters) {
		this.chapters = chapters;
	}

	public ArrayList<Knowledge> getKnowledges() {
		return knowledges;
	}

	public void setKnowledges(ArrayList<Knowledge> knowledges) {
		this.knowledges = knowledges;
	}

	public String getExerciseTypeId() {
		return exerciseTypeId;
	}

	public void setExerciseTypeId(String exerciseTypeId) {
		this.exerciseTypeId = exerciseTypeId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public int getShareLevels() {
		return shareLevels;
	}

	public void setShareLevels(int shareLevels) {
		this.shareLevels = shareLevels;
	}
	

	/**
	 * 自助组卷，成功后打开试卷详情
	 */
	public static void startMakePaper(MakePaperRequest makePaperRequest,
			final Activity activity) {
		ArrayList<Param> postData = new ArrayList<Param>();
		// total is always posted, because String.valueOf of an int is never empty; the default
		// value is 5.
		addParamIfNotNull(postData, "total", String.valueOf(makePaperRequest
				.getTotal()));
		// hard is only posted when above 0, so the default 0 (adaptive, per the field comment) is
		// sent by leaving the parameter out. Negative values are left out too.
		if (makePaperRequest.getHard() > 0) {
			addParamIfNotNull(postData, "hard", String.valueOf(makePaperRequest
					.getHard()));
		}
		// Null or empty ids are skipped by addParamIfNotNull, so unset criteria simply do not
		// appear in the request.
		addParamIfNotNull(postData, "gradeId", makePaperRequest.getGradeId());
		addParamIfNotNull(postData, "courseId", makePaperRequest.getCourseId());
		addParamIfNotNull(postData, "publishId",
				makePaperRequest.getPublishId());
		addParamIfNotNull(postData, "bookId", makePaperRequest.getBookId());
		// shareLevels is always posted, including the default 0.
		addParamIfNotNull(postData, "shareLevels", String.valueOf(makePaperRequest.getShareLevels()));

		// The chapter parameter is added only for a non-null, non-empty list.
		if (makePaperRequest.getChapters() != null
				&& makePaperRequest.getChapters().size() > 0) {
			StringBuilder sb = new StringBuilder("");
			Iterator<Chapter> iter = makePaperRequest.getChapters().iterator();
			while (iter.hasNext()) {
				Chapter item = iter.next();
				// For chapters with ids "a" and "b", the builder becomes "a,b," and the trailing
				// comma removal below gives "a,b".
				sb.append(item.getId() + ",");
			}

			// The list is non-empty here, so at least one comma has been appended and the last
			// character is always a comma.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			addParamIfNotNull(postData, "chapterIds", sb.toString());
		}

		if (makePaperRequest.getKnowledges() != null
				&& makePaperRequest.getKnowledges().size() > 0) {
			StringBuilder sb = new StringBuilder("");

			Iterator<Knowledge> iterk = makePaperRequest.getKnowledges()
					.iterator();
			while (iterk.hasNext()) {
				Knowledge item = iterk.next();
				sb.append(item.getId() + ",");
			}

			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			addParamIfNotNull(postData, "knowledgeIds", sb.toString());
		}

		// The dialog stays up until one of the callbacks below dismisses it.
		Util.showProgressDialog(activity, "请稍候", "正在进行自助组卷");
		ExerciseService.beginGetUserPaper(postData,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error) {
						Util.dismissProgressDialog();
						Util.showToast(activity, "很抱歉，自助组卷失败\n请稍候重试或修改条件");
						Log.e("beginGetUserPaper", error.toString());
					}

					@Override
					public void onSuccess(String json) {
						Util.dismissProgressDialog();
						Paper userPaper = null;
						try {
							userPaper = ExerciseService
									.getItemDataFormString(json);
						} catch (Exception e) {
							e.printStackTrace();
							Util.showToast(activity,
									"很抱歉，自助组卷失败\n请稍后重试或修改条件");
						}
						if (userPaper != null) {
							Bundle bundle = new Bundle();
							// ProblemDetailActivity receives only the paper id under the key "id",
							// not the Paper object.
							bundle.putString("id", userPaper.getId());
							Util.startActivity(activity,
									ProblemDetailActivity.class, bundle);
						} else {
							Util.showToast(activity, R.string.no_data);
						}
					}
				});

	}
	
	/**
	 * 组卷，成功后把试卷通过 handler 发出
	 */
	public static void getPaper(MakePaperRequest makePaperRequest,
			final Activity activity, final Handler handler) {
		ArrayList<Param> postData = new ArrayList<Param>();
		addParamIfNotNull(postData, "total", String.valueOf(makePaperRequest
				.getTotal()));
		if (makePaperRequest.getHard() > 0) {
			addParamIfNotNull(postData, "hard", String.valueOf(makePaperRequest
					.getHard()));
		}
		addParamIfNotNull(postData, "gradeId", makePaperRequest.getGradeId());
		addParamIfNotNull(postData, "courseId", makePaperRequest.getCourseId());
		addParamIfNotNull(postData, "publishId",
				makePaperRequest.getPublishId());
		addParamIfNotNull(postData, "bookId", makePaperRequest.getBookId());
		addParamIfNotNull(postData, "shareLevels", String.valueOf(makePaperRequest.getShareLevels()));

		if (makePaperRequest.getChapters() != null
				&& makePaperRequest.getChapters().size() > 0) {
			StringBuilder sb = new StringBuilder("");
			Iterator<Chapter> iter = makePaperRequest.getChapters().iterator();
			while (iter.hasNext()) {
				Chapter item = iter.next();
				sb.append(item.getId() + ",");
			}

			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			addParamIfNotNull(postData, "chapterIds", sb.toString());
		}

		if (makePaperRequest.getKnowledges() != null
				&& makePaperRequest.getKnowledges().size() > 0) {
			StringBuilder sb = new StringBuilder("");

			Iterator<Knowledge> iterk = makePaperRequest.getKnowledges()
					.iterator();
			while (iterk.hasNext()) {
				Knowledge item = iterk.next();
				sb.append(item.getId() + ",");
			}

			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			addParamIfNotNull(postData, "knowledgeIds", sb.toString());
		}

		Util.showProgressDialog(activity);
		ExerciseService.beginGetUserPaper(postData,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error) {
						Util.dismissProgressDialog();
						Util.showToast(activity, "很抱歉，组卷失败\n请稍候重试");
						Log.e("beginGetUserPaper", error.toString());
					}

					@Override
					public void onSuccess(String json) {
						Util.dismissProgressDialog();
						Paper userPaper = null;
						try {
							userPaper = ExerciseService
									.getItemDataFormString(json);
						} catch (Exception e) {
							e.printStackTrace();
							Util.showToast(activity,
									"很抱歉，组卷失败\n请稍后重试");
						}
						if (userPaper != null) {
							// obtainMessage takes the message from the Handler's pool with what
							// set to GET_PAGER_ID. The Paper rides in obj.
							Message m = handler.obtainMessage(GET_PAGER_ID);
							m.obj = userPaper;
							handler.sendMessage(m);
						} else {
							// When no Paper is parsed, nothing is sent to the Handler, so the
							// caller gets no message on any failure path.
							Util.showToast(activity, R.string.no_data);
						}
					}
				});

	}

	/**
	 * Appends a Param only when value is neither null nor empty, as TextUtils.isEmpty checks. It
	 * returns the same list so calls can be chained. Keys are not de-duplicated, so adding a key
	 * twice posts it twice.
	 */
	public static ArrayList<Param> addParamIfNotNull(ArrayList<Param> list,
			String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			list.add(new Param(key, value));
		}
		return list;
	}

}
