package com.lanveno.study.factory;

import android.content.Context;

import com.lanveno.study.json.parse.BookGradeInfoJsonParse;
import com.lanveno.study.utils.StudySystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取一个学段（0小学，1初中，2高中）的年级列表
 */
public class BookGradeFactory extends LibAbstractServiceDataSynch {

	// 请求key
	private static final String REQUEST_KEY_STAGE = "stage";// 学段

	private BookGradeInfoJsonParse mJsonParse;

	public BookGradeFactory() {
		mJsonParse = new BookGradeInfoJsonParse();
	}

	/**
	 * 获取一个学段（0小学，1初中，2高中）的年级列表
	 * 
	 * @return 不为null：{ret, msg, entity}，ret不为0时没有entity
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getBookGradeInfo(Context context, int stage) {
		try {
			Map<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put(REQUEST_KEY_STAGE, stage);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, StudySystemInfo.URL_APPEND_GRADE_LIST, sendMap, 1);
			Map<String, Object> resultMap;
			if (retObj.getState() == 0) {
				resultMap = mJsonParse.gradeInfoJsonParse(retObj);
			} else {
				// 服务器抛出异常，请手动解析错误状态码
				resultMap = mJsonParse.exceptionMessage(retObj);
			}
			// 解析器解析失败时返回null，调用方直接从结果中取值，所以换成错误结果
			if (resultMap == null) {
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", 1);
				resultMap.put("msg", "数据解析失败");
			}
			return resultMap;
		} catch (Exception e) {
			return exceptionMessage(e);
		}
	}
	
	/**
	 * 公共抛出异常方法，直接自定义异常信息
	 * 
	 * @param e
	 * @return
	 */
	public Map<String, Object> exceptionMessage(Exception e){
		Map<String, Object> resultDataMap = new HashMap<String, Object>();
		
		resultDataMap.put("ret", 1);
		resultDataMap.put("msg", "自定义异常信息:" + e.toString());
		
		return resultDataMap;
	}
}
