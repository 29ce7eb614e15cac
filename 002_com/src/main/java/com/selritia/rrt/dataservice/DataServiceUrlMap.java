/*
 * Holds two static lookup tables that turn logical keys into service paths, and fills both once in
 * the class's static initializer. urlMap maps underscore-joined keys to relative ".do" paths, and
 * getServiceUrl(String, int) puts AppConfig.baseUrl in front of the match. urlMap_custom maps
 * short command names to ".ashx" paths, and getServiceUrl(String) puts AppConfig.PlatformUrl in
 * front instead. Both lookups return an empty string, not null, for a key they do not hold.
 * registerServiceUrl lets other code add urlMap entries at run time, but only for keys not yet
 * present, so the built-in paths cannot be replaced through it.
 */
package com.selritia.rrt.dataservice;

import com.selritia.rrt.config.AppConfig;

import java.util.HashMap;

public class DataServiceUrlMap {
	
	/**
	 * Keyed by names such as "Question_Question_GetById"; the values are paths relative to
	 * AppConfig.baseUrl. The map is public and mutable, so code can read or change it directly as
	 * well as through the methods below.
	 */
	public static HashMap<String, String> urlMap;
	public static HashMap<String,String> urlMap_custom; //用于自定义服务地址，区别于标准的url映射
	
	/**
	 * Runs once when the class is first used, so both maps are filled before any static method can
	 * look anything up.
	 */
	static 
	{
		urlMap = new HashMap<String, String>();
		
		//基础资料
		urlMap.put("Basedata_Stage_GetList", "/basedata/category/getAllStages.do");
		urlMap.put("Basedata_Course_GetList", "/basedata/category/getCourses.do");
		urlMap.put("Basedata_Grade_GetList", "/basedata/category/getAllGrades.do");
		urlMap.put("Basedata_CourseStage_GetList", "/basedata/category/getCourseStages.do");
		urlMap.put("Basedata_CourseGrade_GetList", "/basedata/category/getCourseGrades.do");
		urlMap.put("Basedata_Book_GetList", "/basedata/category/getBooks.do");
		urlMap.put("Basedata_Book_getBookList_GetList", "/basedata/category/getBookList.do");
		urlMap.put("Basedata_Chapter_GetList", "/basedata/category/getChapters.do");
		urlMap.put("Basedata_CSKnowledge_GetList", "/basedata/category/getCSKnowledges.do");
		urlMap.put("Basedata_CSKnowledge_getCSKnowledgeList_GetList", "/basedata/category/getCSKnowledgeList.do");
		urlMap.put("Basedata_Knowledge_GetList", "/basedata/category/getKnowledges.do");
		urlMap.put("Basedata_CompositionTheme_GetList", "/basedata/category/getCompositionTheme.do");
		urlMap.put("Basedata_Publish_GetList", "/basedata/category/getPublishes.do");
		
		
		//问答相关
		urlMap.put("Question_Question_NoAnswer_GetPageData", "/question/getNoAnswerQuestions.do");
		urlMap.put("Question_Question_GetPageData", "/question/getQuestions.do");
		urlMap.put("Question_Question_My_GetPageData", "/question/getMyQuestions.do");//我的提问
		urlMap.put("Question_Question_GetById", "/question/getQuestion.do");
		urlMap.put("Question_Question_Add", "/question/askQuestion.do");
		urlMap.put("Question_QuestionAnswer_GetPageData", "/question/getAnswers.do");
		urlMap.put("Question_QuestionAnswer_My_GetPageData", "/question/getMyAnswers.do");
		urlMap.put("Question_QuestionAnswer_Add", "/question/answerQuestion.do");
		urlMap.put("Question_QuestionAnswer_Update", "/question/acceptAnswer.do");//采纳回答
		urlMap.put("Question_QuestionAnswer_Zan_Update", "/question/zan.do");//点赞
		
		//用户评论相关
		urlMap.put("UserComment_UserComment_Add", "/user-comment/addUserComment.do");
		//收藏相关
		urlMap.put("Collection_Resource_GetPageData", "/collection/getResourceCollectionPageData.do");
		urlMap.put("Collection_Resource_GetFlvCollection", "/collection/getFlvCollection.do");
		urlMap.put("Collection_Resource_DeleteById", "/collection/deleteResourceCollectionById.do");
		urlMap.put("Collection_Resource_Add", "/collection/addResourceCollection.do");
		
		urlMap.put("Collection_Resource_GetCollectionPageData", "/collection/getCollectionPageData.do");
		
		
		urlMap.put("Collection_Paper_Add", "/collection/addPaperCollection.do");
		urlMap.put("Collection_Collection_Exercise_Add", "/collection/addExercisesCollection.do");
		urlMap.put("Collection_Exercise_GetList", "/collection/getExerciseCollectionList.do");
		urlMap.put("Collection_Paper_DeleteById", "/collection/deletePaperCollection.do");
		
		//作文
		urlMap.put("Composition_Composition_GetPageData", "/composition/getCompositionPageData.do");
		urlMap.put("Composition_Composition_MyComposition_GetPageData", "/composition/getMyCompositionPageData.do");
		urlMap.put("Composition_Composition_GetById", "/composition/getCompositionById.do");
		urlMap.put("Composition_Composition_Add", "/composition/addComposition.do");
		urlMap.put("Composition_Composition_Update", "/composition/updateComposition.do");
		urlMap.put("Composition_Composition_DeleteById", "/composition/deleteCompositionById.do");

		//英语
		urlMap.put("English_English_Get", "/english/getSearch.do");
		
		//教学资源
		//列表数据
		urlMap.put("SyncResouce_SyncResouce_GetPageData_GetPageData", "/sync_resource/getPageData.do");
		
		//获取单个数据
		urlMap.put("SyncResouce_SyncResouce_GetById_GetById", "/sync_resource/getById.do");
		
		//删除单个
		urlMap.put("SyncResouce_SyncResouce_DeleteById_DeleteById", "/sync_resource/deleteById.do");
		
		//删除多个
		urlMap.put("SyncResouce_SyncResouce_Delete_Delete", "/sync_resource/delete.do");
		
		//获取类型
		urlMap.put("SyncResouce_SyncResouce_GetTypes_GetList", "/sync_resource/getTypes.do");
		
		//获取在线视频
		urlMap.put("SyncResouce_SyncResouce_GetFlv_GetPageData", "/sync_resource/getFlv.do");
		
		//搜索资源
		urlMap.put("SyncResouce_SyncResouce_Search_GetPageData", "/sync_resource/search.do");
		
		//获取课件通
		urlMap.put("SyncResouce_SyncResouce_GetKjt_GetPageData", "/sync_resource/getKjt.do");
		
		//获取我的推送数据
		urlMap.put("SyncResouce_SyncResouce_MyPushes_GetPageData", "/sync_resource/myPushes.do");
		
		//添加浏览人数
		urlMap.put("SyncResouce_SyncResouce_AddBrowseNum_Add", "/sync_resource/addBrowseNum.do");
		
		//设置资源评论
		urlMap.put("SyncResouce_SyncResouce_SetGoodComment_Update", "/sync_resource/setGoodComment.do");
		
		//推送资源
		urlMap.put("SyncResouce_SyncResouce_Push_Add", "/sync_resource/push.do");
		
		//获取推送列表
		urlMap.put("SyncResouce_SyncResouce_GetPushes_GetPageData", "/sync_resource/getPushes.do");
		
		//获取班级学生信息
		urlMap.put("SyncResouce_UserInfo_GetList", "/sync_resource/getStudents.do");
		
		//获取资源推送的资源类型
		urlMap.put("SyncResouce_ResourceType_GetList", "/sync_resource/getTypes.do");
		//获取音频tree
		urlMap.put("SyncResouce_SyncResouce_GetMedias_GetList","/sync_resource/getMedias.do");
		//试卷与练习
		urlMap.put("Exercise_PaperTag_GetList", "/exercise/getPaperTag.do");

		urlMap.put("Exercise_Paper_GetPageData", "/exercise/getPaper.do");

		
		urlMap.put("Exercise_Paper_GetById","/exercise/getPaperById.do");
		
		urlMap.put("Exercise_Paper_getUserPaper","/exercise/getUserPaper.do");
		
		urlMap.put("Exercise_Exercise_GetList", "/exercise/getExercise.do");

		urlMap.put("Exercise_Exam_Get", "/exercise/getExamResult.do");
		
		urlMap.put("Exercise_Exam_GetPageData", "/exercise/getWrongList.do");

		urlMap.put("Exercise_StudentAvg_Get", "/exercise/getStudentAvg.do");
		urlMap.put("Exercise_TeacherAvg_Get", "/exercise/getTeacherAvg.do");
		urlMap.put("Exercise_StudentSumary_Get", "/exercise/getStudentSummary.do");
		urlMap.put("Exercise_TeacherSumary_Get", "/exercise/getTeacherSummary.do");
		
		urlMap.put("Exercise_Paper_Add", "/exercise/paperPush.do");

		urlMap.put("Exercise_PushPaper_GetPageData", "/exercise/getPushPaper.do");
		
		urlMap.put("Exercise_ExamDetail_GetList", "/exercise/getWrong.do");
		urlMap.put("Exercise_Paper_GetRecommendPaper", "/exercise/getRecommendPaper.do");
		
		
		//登录
		urlMap.put("system_login_custom", "/login.do");
		
		
		//用户
		urlMap.put("User_Userinfo_GetById", "/user/getUserInfo.do");
		urlMap.put("User_Users_GetList", "/user/getUsers.do");
		
		//班级年级
		urlMap.put("Department_DepartmentInfo_getClassesByUserId_GetList", "/department/getClassesByUserId.do");
		urlMap.put("Department_DepartmentInfo_getGradesByUserId_GetList", "/department/getGradesByUserId.do");
		urlMap.put("Department_DepartmentInfo_getClassesByGradeId_GetList", "/department/getClassesByGradeId.do");
		
		//版本
		urlMap.put("System_Version_Custom", "/version/checkVersion.do");
		
		
		//自定义url
		urlMap_custom = new HashMap<String, String>();
		// Keys here are the same short names that SystemService and StateService pass as their
		// first argument, such as "Action" and "Forget". Values are relative to
		// AppConfig.PlatformUrl, not baseUrl.
		urlMap_custom.put("Login", "/Mobile/Login.ashx");
		urlMap_custom.put("ValidateAction", "/Mobile/ValidateAction.ashx");
		urlMap_custom.put("Action", "/Mobile/Action.ashx");
		urlMap_custom.put("Register", "/Mobile/Register.ashx");
		// Putting "Login" again overwrites the earlier entry with the same path, so the map still
		// holds one "Login" entry.
		urlMap_custom.put("Login", "/Mobile/Login.ashx");
		urlMap_custom.put("Forget", "/Mobile/ForgetPassword.ashx");
		
	}

	
	
	/**
	 * serviceType takes no part in the lookup; only modelName selects the path. For example,
	 * "Exercise_Paper_GetById" gives AppConfig.baseUrl followed directly by
	 * "/exercise/getPaperById.do", with no slash added or removed at the join.
	 */
	public static String getServiceUrl(String modelName,int serviceType)
	{
		//RestFul路由
		if(urlMap.containsKey(modelName))
		{
			StringBuilder sb = new StringBuilder();
			// AppConfig.baseUrl is read on every call, so a change to it applies to the next
			// lookup without touching the map.
			sb.append(AppConfig.baseUrl);
			sb.append(urlMap.get(modelName));
			
			return sb.toString();
		}
		else {
			// An unknown key yields an empty string, and so does null, because containsKey(null)
			// is false when no null key was stored. Callers must therefore check for "" rather
			// than null.
			return "";
		}
	}
	
	/***
	 * 注册url映射，已存在的key不覆盖
	 * @param modelName
	 * @param url
	 */
	public static void registerServiceUrl(String modelName,String url)
	{
		// A key already present, whether built in or registered earlier, is left unchanged and the
		// new url is dropped silently. For example, registering "Question_Question_Add" keeps
		// "/question/askQuestion.do". A stored url gets AppConfig.baseUrl put in front of it on
		// lookup.
		if(!urlMap.containsKey(modelName))
		{
			urlMap.put(modelName, url);
		}
	}
	
	/***
	 * 获取自定义服务地址
	 * @param urlKey
	 * @return
	 */
	public static String getServiceUrl(String urlKey)
	{
		String hostUrl = AppConfig.PlatformUrl;
		if(urlMap_custom.containsKey(urlKey))
		{
			// String.valueOf turns a null PlatformUrl into the text "null" instead of throwing.
			// "Forget", for example, gives PlatformUrl followed by "/Mobile/ForgetPassword.ashx".
			return new StringBuilder(String.valueOf(hostUrl)).append(urlMap_custom.get(urlKey)).toString();
		}
		else {
			return "";
		}
	}
}
