/*
 * Parses JSON responses into UserInfo data and starts two asynchronous user requests through
 * helpers inherited from DataServiceBase. Both begin methods pass TAG, a command name, and the
 * caller's params and handler to the page-data request helper. Response text can be turned into a
 * single item, a list or a page by the matching parse method.
 */
package com.selritia.rrt.dataservice.system;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.user.UserInfo;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponseItemData;
import com.selritia.rrt.util.http.response.ResponseListData;
import com.selritia.rrt.util.http.response.ResponsePageData;

import java.util.ArrayList;

public class UserInfoService extends DataServiceBase {
    public static final String TAG = "SystemService";

	/**
	 * Parses into a ResponseItemData wrapper with FastJsonUtil and returns its data, or null when
	 * parsing yields no wrapper.
	 */
	public static UserInfo getItemDataFormString(String jsonContent) {
		ResponseItemData<UserInfo> result = FastJsonUtil.parseObject(jsonContent,
				new TypeReference<ResponseItemData<UserInfo>>() {
				});
		if (result != null) {
			return result.getData();
		}
		return null;
	}
	
	/**
	 * Same pattern for a list response: returns the wrapper's list, or null when no wrapper is
	 * produced.
	 */
	public static ArrayList<UserInfo> getListDataFormString(String jsonContent) {
		ResponseListData<UserInfo> result = FastJsonUtil.parseObject(jsonContent,
					new TypeReference<ResponseListData<UserInfo>>() {
					});
		if (result != null) {
			return result.getData();
		}
		return null;		
	}
	
	/**
	 * Returns the wrapper's page data rather than getData, or null when parsing yields no wrapper.
	 */
	public static PageData<UserInfo> getPageDataFormString(String jsonContent) {
		ResponsePageData<UserInfo> result = FastJsonUtil.parseObject(jsonContent,
					new TypeReference<ResponsePageData<UserInfo>>() {
					});
		if (result != null) {
			return result.getPageData();
		}
		return null;		
	}
	
	/**
	 * 获取用户信息
	 * 
	 * @param params
	 * @param handler
	 */
	public static void beginUserInfoById(ArrayList<Param> params,AsyncHttpResponseHandler handler) {
		// Only the command name differs from beginUserInfo; both use the page-data request helper.
		beginGetResponsePageData(TAG,	"User_Userinfo_GetById", params, handler);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param params
	 * @param handler
	 */
	public static void beginUserInfo(ArrayList<Param> params,AsyncHttpResponseHandler handler) {
        beginGetResponsePageData(TAG, "User_Users_GetList", params, handler);
    }
	
}
