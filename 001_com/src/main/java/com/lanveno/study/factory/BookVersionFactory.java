package com.lanveno.study.factory;

import android.content.Context;

import com.lanveno.study.json.parse.BookVersionInfoJsonParse;
import com.lanveno.study.utils.StudySystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取一个年级和科目（-1为所有）的教材版本列表
 */
public class BookVersionFactory extends LibAbstractServiceDataSynch {

	// 请求key
	private static final String REQUEST_KEY_GRADE_ID = "grade_id";// 年级ID
	private static final String REQUEST_KEY_SUBJECT_ID = "subject_id";// 科目ID

	private BookVersionInfoJsonParse mJsonParse;

	public BookVersionFactory() {
		mJsonParse = new BookVersionInfoJsonParse();
	}

	/**
	 * 获取一个年级和科目（-1为所有）的教材版本列表
	 * 
	 * @return 不为null：{ret, msg, entity}，ret不为0时没有entity
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getBookVersionInfo(Context context, int gradeId, int subjectId) {
		try {
			Map<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put(REQUEST_KEY_GRADE_ID, gradeId);
			sendMap.put(REQUEST_KEY_SUBJECT_ID, subjectId);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, StudySystemInfo.URL_APPEND_VERSION_LIST, sendMap, 1);
			Map<String, Object> resultMap;
			if (retObj.getState() == 0) {
				resultMap = mJsonParse.versionInfoJsonParse(retObj);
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
