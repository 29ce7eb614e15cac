/*
 * Stores the chosen grade and the per-course publisher selections in the preference file named by
 * PREFERENCE_KEY, and reads them back. setToPreference clears the file, then writes gradeId,
 * gradeName, a count, and four index-suffixed keys per course entry. getFormPreference rebuilds
 * the object from that count and those keys. checkHasSetCourse compares the grade kept by
 * RRTSpUtil with the stored one: it prompts the user when none is set and otherwise resyncs the
 * stored grade in the background.
 */
package com.selritia.rrt.model.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.mellerex.jiaofu.util.RRTSpUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.activity.practice.CustomChoiseActivity;
import com.selritia.rrt.dataservice.base.GradeService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.util.Util;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

/**
 * 自选科目 保存到preference的model
 *
 */
public class CustomChoise {
	public static String PREFERENCE_KEY = "CustomChoiseCategory";

	private String gradeId = "";

	private String gradeName = "";

	/**
	 * Each map holds courseId, courseName, publishId and publishName; a map's list position
	 * becomes the index suffix of its preference keys.
	 */
	private ArrayList<Map<String, String>> courseAndPublish = new ArrayList<Map<String,String>>();
	
	/**
	 * @return the gradeName
	 */
	public String getGradeName() {
		return gradeName;
	}

	/**
	 * @param gradeName
	 *            the gradeName to set
	 */
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public static CustomChoise getFormPreference(Context context) {
		PreferenceUtil pUtil = new PreferenceUtil(context, PREFERENCE_KEY);

		CustomChoise choise = new CustomChoise();
		choise.setGradeId(pUtil.getString("gradeId", ""));
		choise.setGradeName(pUtil.getString("gradeName",""));
		// The stored count bounds the loop; with no count saved it is 0 and the list stays empty.
		// A missing key reads as an empty string, so an absent courseId2 gives courseId "".
		int CustomChoiseSize = pUtil.getInt("CustomChoiseSize", 0);
		for (int i = 0; i < CustomChoiseSize; i++) {
			String courseId = pUtil.getString("courseId" + i, "");
			String courseName = pUtil.getString("courseName" + i, "");
			String publishId = pUtil.getString("publishId" + i, "");
			String publishName = pUtil.getString("publishName" + i, "");
			Map<String, String> map = new HashedMap<String, String>();
			map.put("courseId", courseId);
			map.put("courseName", courseName);
			map.put("publishId", publishId);
			map.put("publishName", publishName);
			choise.getCourseAndPublish().add(map);
		}

		return choise;
	}

	public static void setToPreference(Context context, CustomChoise choise) {
		PreferenceUtil pUtil = new PreferenceUtil(context, PREFERENCE_KEY);
		// A null choice only clears this preference file; the grade held by RRTSpUtil is left as
		// it was.
		if(choise == null){
			pUtil.clear();
			return;
		}
		// Clearing first removes index keys left from a longer earlier list, for example courseId2
		// after saving 2 entries over 3.
		pUtil.clear();
		// Copies the grade name to RRTSpUtil as well, so both stores hold the same name after a
		// save.
		RRTSpUtil.setGrade(context, choise.getGradeName());
		pUtil.setString("gradeId", choise.getGradeId());
		pUtil.setString("gradeName", choise.getGradeName());
		
		int CustomChoiseSize = choise.getCourseAndPublish().size();
		pUtil.setInt("CustomChoiseSize", CustomChoiseSize);
		for (int i = 0; i < CustomChoiseSize; i++) {
			pUtil.setString("courseId" + i, choise.getCourseAndPublish().get(i).get("courseId"));
			pUtil.setString("courseName" + i, choise.getCourseAndPublish().get(i).get("courseName"));
			pUtil.setString("publishId" + i, choise.getCourseAndPublish().get(i).get("publishId"));
			pUtil.setString("publishName" + i, choise.getCourseAndPublish().get(i).get("publishName"));
		}
	}

	/**
	 * Returns false only when RRTSpUtil holds no grade; then the stored choice is cleared and a
	 * dialog is shown whose action opens CustomChoiseActivity. Otherwise it returns true at once,
	 * even while a resync request is still running.
	 */
	public static boolean checkHasSetCourse(final Activity activity){
		
		final String gradeNameRRT = RRTSpUtil.getGrade(activity);
		String gradeName = CustomChoise.getFormPreference(activity).getGradeName();
		
		if(TextUtils.isEmpty(gradeNameRRT)){
			CustomChoise.clear(activity);
			Util.showDialogSetCourse(activity, new Runnable() {

				@Override
				public void run() {
					// 在这里跳转到setting页面
					activity.startActivity(new Intent(activity,CustomChoiseActivity.class));
				}
			}, null);
			return false;
		}else{
			// When the names differ, the grade list is fetched and the grade whose name matches
			// RRTSpUtil's is saved; that save replaces any stored course entries with an empty
			// list.
			if (!gradeName.equals(gradeNameRRT)) {
				GradeService.beginGetList(null,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String content) {
								Log.i("JJJ", content);
								PageData<Grade> gdPageData = GradeService.getPageDataFormString(content);
								if (gdPageData.getList() == null) {
									return;
								}
								ArrayList<Grade> grades = gdPageData.getList();
								// Stays null if no grade name matches, and a null gradeId is then
								// saved.
								String GradeId = null;
								for (int i = 0, size = grades.size(); i < size; i++) {
									if (gradeNameRRT.equals(grades.get(i).getName())) {
										GradeId = grades.get(i).getId();
										break;
									}
								}
								CustomChoise customChoise = new CustomChoise();
								customChoise.setGradeId(GradeId);
								customChoise.setGradeName(gradeNameRRT);
								CustomChoise.setToPreference(activity, customChoise);
							}
				});
			}
			return true;
		}
	}
	
	public static String getPublishIdByCourseId(Context context,String courseId){
		
		CustomChoise customChoise = CustomChoise.getFormPreference(context);
		String publishId = null;
		int courseSize = customChoise.getCourseAndPublish().size();
		for(int i=0;i<courseSize;i++){
			// Only the stored courseId is compared, and the first matching entry wins. Returns
			// null when nothing matches.
			if(TextUtils.equals(courseId, customChoise.getCourseAndPublish().get(i).get("courseId"))){
				publishId = customChoise.getCourseAndPublish().get(i).get("publishId");
				break;
			}
		}
		return publishId;
	}

	/**
	 * Removes every key in this preference file, course entries included; the grade in RRTSpUtil
	 * is not touched.
	 */
	public static void clear(Context context) {
		PreferenceUtil pUtil = new PreferenceUtil(context, PREFERENCE_KEY);
		pUtil.clear();
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public ArrayList<Map<String, String>> getCourseAndPublish() {
		return courseAndPublish;
	}

	public void setCourseAndPublish(ArrayList<Map<String, String>> courseAndPublish) {
		this.courseAndPublish = courseAndPublish;
	}
}
