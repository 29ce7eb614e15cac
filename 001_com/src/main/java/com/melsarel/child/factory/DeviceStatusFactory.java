/*
 * Reports the device's status to the server. The common HTTP parameters from ChildCommonUtil are
 * merged with the entity's status map, logged, and posted to "/device/state/update2" through the
 * inherited download method. The returned RetObj becomes a simple message when its state is 0 and
 * an exception message otherwise.
 */
package com.melsarel.child.factory;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.entity.DeviceStatusEntity;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DeviceStatusFactory extends LibAbstractServiceDataSynch {

    public static final String MODE = "mode";
    public static final String LOCKED = "locked";
    public static final String OFFNET = "offnet";
	
	public static final String TYPE = "type";

	public Map<String, Object> reportDeviceStatus(Context context, DeviceStatusEntity deviceStatusEntity,
	        boolean isPlatformMode) {
		Map<String, Object> retStatus = null;
		try {
			Map<String, Object>  hashMap = ChildCommonUtil.getHttpMapParameter(context);
			    // Status entries are added after the common parameters, so a status key with the
			    // same name replaces the common value.
			    if(deviceStatusEntity != null){
	                Map<String, Integer> status = deviceStatusEntity.getStatus();
	                Set<Map.Entry<String, Integer>> entrys = status.entrySet();
	                Iterator<Map.Entry<String, Integer>> it = entrys.iterator();
	                while(it.hasNext()){
	                    Map.Entry<String, Integer> entry = it.next();
	                    hashMap.put(entry.getKey(), entry.getValue());
	                }
	            }
			FileUtil.FileLogUtil.writeLogtoSdcard(DeviceStatusFactory.class.getSimpleName(), hashMap.toString(), true);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
					"/device/state/update2", hashMap, 1);
			// 处理返回的消息（判断是否“简单消息”或“异常消息”）
			if (retObj.getState() == 0) { // 简单消息
				retStatus = new RetStatus().simpleMessage(retObj);
			} else { // 异常消息
				retStatus = new RetStatus().exceptionMessage(retObj);
			}
		} catch (Exception e) {
			// Any failure, including a null reply from the server, is only logged, and the method
			// then returns null.
			FileUtil.FileLogUtil.writeLogtoSdcard(DeviceStatusFactory.class.getSimpleName(), "reportDeviceStatus failed: " + e, true);

		}
	    return retStatus;
    }
}
