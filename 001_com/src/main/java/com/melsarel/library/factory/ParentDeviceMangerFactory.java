/*
 * Sends a parent's device requests to the server: listing bound devices, removing one binding,
 * renaming a device and reading one device's info. Each method builds its map with
 * LibCommonUtil.getHttpMapParameter and calls the inherited downloadServiceDataByFunction. A
 * state-0 reply goes to a method of the shared ParentDeviceManageJsonParse, and any other state
 * goes to its exceptionMessage. If an exception is thrown, all four methods return null instead of
 * an error map, so callers must check for null before reading a result.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.json.parse.ParentDeviceManageJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

public class ParentDeviceMangerFactory extends LibAbstractServiceDataSynch {

    /**
     * Created with the factory and shared by every request. The methods take their Context as an
     * argument rather than holding one.
     */
    private ParentDeviceManageJsonParse mParentDeviceManageJsonParse = new ParentDeviceManageJsonParse();
    
    /**
     * 获取家长绑的所有设备信息
     * @param context
     * @param phone
     * @return
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getParentDeviceManageList(Context context, String phone){
        
        try {
            
            Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
            // The phone argument is sent as user_name, so the device list is looked up by the
            // parent's phone.
            sendMap.put("user_name", phone);
            
            String serviceInterface = "/device/info/query";
            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, serviceInterface, sendMap, 1);
        if (retObj.getState() == 0) {
            return mParentDeviceManageJsonParse.parentDeviceListJsonParse(retObj);
        } else {
            // 出现异常，请手动解析错误
            return mParentDeviceManageJsonParse.exceptionMessage(retObj);
        }
        } catch (Exception e){
            // The stack trace is printed and null is returned, unlike FareFactory, which returns a
            // ret=1 map.
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * 解除单个设备的绑定
     * @param context
     * @param deviceEntity
     * @return
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> removeSingleDevice(Context context, DeviceEntity deviceEntity){
        try {
        Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
        // The binding is named by the entity's bind id, but user_name comes from the stored parent
        // user name, not from the entity.
        sendMap.put("bind_id", deviceEntity.getBindId());
        sendMap.put("user_name", LibConstantSharedPreference.getParentUserName(context));
        String serviceInterface = "/device/manage/delbind";
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, serviceInterface, sendMap, 1);
        if (retObj.getState() == 0) {
            return mParentDeviceManageJsonParse.simpleMessage(retObj);
        } else {
            // 出现异常，请手动解析错误
            return mParentDeviceManageJsonParse.exceptionMessage(retObj);
        }
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 设备昵称修改
     * @param context
     * @param deviceEntity
     * @return
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> modifyDeviceNick(Context context, DeviceEntity deviceEntity){
        try {
            Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
            
            // 绑定关系
            sendMap.put("bind_id", deviceEntity.getBindId());
            // 昵称
            sendMap.put("nick", deviceEntity.getNick());
            
            // Only bind_id and nick are added to the common parameters. A null deviceEntity
            // throws, and the catch then returns null.
            String serviceInterface = "/device/info/update";
            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, serviceInterface, sendMap, 1); 
            if(retObj.getState() == 0){
            	// State 0 returns the simple status message, and no device data is parsed.
            	return mParentDeviceManageJsonParse.simpleMessage(retObj);	
            }else{
                // 出现异常，请手动解析错误
                return mParentDeviceManageJsonParse.exceptionMessage(retObj);
            }	
            
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 单个设备信息获取
     * @param context
     * @return
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getSingleDeviceInfo(Context context) {
        Map<String, Object> result = null;
        try {
            // No device key is added beyond the common parameters from getHttpMapParameter.
            Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
            String serviceInterface = "/device/info/getsingle";
            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, serviceInterface, sendMap, 1);
            if (retObj.getState() == 0) {
                // Success returns here directly, while the error path stores its map in result and
                // falls through to the shared return.
                return mParentDeviceManageJsonParse.singleDeviceInfoJsonParse(retObj, context);
            } else {
                // 出现异常，请手动解析错误
                result = mParentDeviceManageJsonParse.exceptionMessage(retObj);
            }
        } catch (Exception e) {
            // 出现异常时返回null
        }
        // result is still null when an exception was thrown, because the empty catch leaves its
        // initial value in place.
        return result;
    }
}
