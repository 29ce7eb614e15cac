/*
 * Asks the server whether a newer app version or native library version exists, and returns the
 * parsed answer. Both request methods put their keys in a fresh HashMap and send it through the
 * inherited downloadServiceDataByFunction, using the Context held since construction. A state-0
 * reply goes to VersionUpgradeJsonParse, and any other state goes to its exceptionMessage. Any
 * exception goes to the local exceptionMessage, which returns a ret=1 map.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.control.ProductVersionControl;
import com.melsarel.library.json.parse.VersionUpgradeJsonParse;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本升级Factory
 */
public class VersionUpgradeFactory extends LibAbstractServiceDataSynch {
	/**
	 * These are the values sent as type_ex, and they are sent only for products matched by
	 * ProductVersionControl.isGDyxtOrRrt.
	 */
	private final int TYPE_EX_NORMAL = 0;
	private final int TYPE_EX_STRONG = 1;
	private VersionUpgradeJsonParse mJsonParse;
	private Context mContext;
	
	// 请求key
	private static final String REQUEST_KEY_CONTENT_TYPE = "ContentType";
	
	private static final String VERSION = "version";//版本号
	private static final String SoName = "so_name";
	private static final String SoVersion = "so_version";
	
	private static final String REQUEST_TYPE_ID = "device_type";//设备类型
	private static final String REQUEST_TYPE = "type"; //客户端类型
	private static final String REQUEST_TYPEEX = "type_ex";  //0~正常版本 1~强制版本
	private static final String REQUEST_OEM_TYPE = "oem_type"; // OEM类型
	
	private static final String REQUEST_DEVIDE_ID = "device_id"; // 设备号

    private static final String OEM_TYPE_EHOME = "EHOME";

    public VersionUpgradeFactory(Context context) {
		mJsonParse = new VersionUpgradeJsonParse();
        mContext = context;
	}
	
	/**
	 *  获取服务器版本信息
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getVersionEntityFromServer(String oemType, String deviceId, String deviceVersion){
		try {
			Map<String, Object> sendMap = new HashMap<String, Object>();
			//设置设备号
			sendMap.put(REQUEST_DEVIDE_ID, deviceId);
			//设置OEM类型
			sendMap.put(REQUEST_OEM_TYPE, oemType);
			//设置设备类型
			sendMap.put(REQUEST_TYPE_ID, 2);
			//设置客户端类型
			sendMap.put(REQUEST_TYPE, LibConstantSharedPreference.getLoginClientType(mContext));
			//设置版本号
			sendMap.put(VERSION, deviceVersion);
            //对广东移信通和瑞软版本的特殊处理
            if (ProductVersionControl.isGDyxtOrRrt(mContext)) {
                // A stored start action equal to this literal gives type_ex 0, and any other value
                // gives 1. A null start action also gives 1 without throwing, because equals is
                // called on the literal.
                if ("com.pelmetia.txtw.activity".equals(LibConstantSharedPreference
                        .getYxtGzStartAction(mContext))) {
                    sendMap.put(REQUEST_TYPEEX, TYPE_EX_NORMAL);
                } else {
                    sendMap.put(REQUEST_TYPEEX, TYPE_EX_STRONG);
                }
            }
			// When isGDyxtOrRrt is false, the map carries no type_ex key at all.
			String serviceInterface = "/system/upgrade2";
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, serviceInterface, sendMap, 1);
			if(retObj.getState() == 0){
				return mJsonParse.versionUpgradeJsonParse(retObj);
			}else{
				// 服务器抛出异常，请手动解析错误状态码
				return mJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			return exceptionMessage(e);
		}
		
	}
	
	/**
	 *  获取服务器SO版本信息
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getSoVersionFromServer(String soName, String version){
		try {
			Map<String, Object> sendMap = new HashMap<String, Object>();
			//设置Soname名字
			sendMap.put(SoName, soName);
			//设置So版本
			sendMap.put(SoVersion, version);
			
			// The SO request sends only so_name and so_version, with no device or OEM fields.
			String serviceInterface = "/system/upgradeso";
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, serviceInterface, sendMap, 1);
			if(retObj.getState() == 0){
				return mJsonParse.soVersionJsonParse(retObj);
			}else{
				// 服务器抛出异常，请手动解析错误状态码
				return mJsonParse.exceptionMessage(retObj);
			}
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
		// This has the same shape as FareFactory.exceptionMessage: ret is 1 and msg is the prefix
		// plus e.toString().
		Map<String, Object> resultDataMap = new HashMap<String, Object>();
		
		resultDataMap.put("ret", 1);
		resultDataMap.put("msg", "自定义异常信息:" + e.toString());
		
		return resultDataMap;
	}
}
