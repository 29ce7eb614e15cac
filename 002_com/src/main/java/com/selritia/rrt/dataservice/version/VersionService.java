/*
 * Fetches and parses version information: beginGetVersion sends the fixed command TAG_CMD_VERSION
 * as a single-item request. getItemDataFormString turns the response text into a Version, or into
 * null when parsing gives no wrapper.
 */
package com.selritia.rrt.dataservice.version;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.version.Version;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponseItemData;

import java.util.ArrayList;

public class VersionService extends DataServiceBase {
    public static final String TAG = "VersionService";
    /**
     * Command name sent with every version request.
     */
    private static final String TAG_CMD_VERSION = "System_Version_Custom";	

	/**
	 * 获取解析后的版本信息
	 */
	public static Version getItemDataFormString(String jsonContent) {
		ResponseItemData<Version> result = FastJsonUtil.parseObject(jsonContent, new TypeReference<ResponseItemData<Version>>() {
		});

		if (result != null) {
			return result.getData();
		}

		return null;
	}
	
	public static void beginGetVersion(ArrayList<Param>params,AsyncHttpResponseHandler handler) {
        beginGetResponseItemData(TAG, TAG_CMD_VERSION, params, handler);
    }
}
