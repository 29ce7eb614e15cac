/*
 * Connects to the server, logs in the parent or teacher user again, and checks device binding.
 * Each flow first calls LoginFactory.connect. When its "ret" is 0, the returned token is saved
 * through ConstantSharedPreference before the next request, so the following login or bind check
 * runs after a fresh token is stored. Boolean wrappers reduce the result maps to success or
 * failure. The map-returning methods hand back the connect map unchanged when connecting fails, so
 * callers see its error.
 */
package com.melsarel.library.control;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.LibApplication;
import com.melsarel.library.R;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.LoginFactory;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.HashMap;
import java.util.Map;

public class LibLoginControl {
	/**
	 * Tag for the SD-card log lines written after a successful connect or parent login.
	 */
	private static final String TAG = LibLoginControl.class.getSimpleName();
	
	/**
	 * 执行退出家长登录操作，设置退出标示，关闭应用
	 * @param context   
	 * @return 返回类型 void
	 */
	public void exitParentLogin(Context context){
		// The exit flag is saved first, so it is stored before the application's exit runs.
		LibConstantSharedPreference.setParentExit(context, true);
		LibApplication.getInstance().exit();
	}
	
	/**
	 * 重新登录家长端成功
	 * @param context  
	 * @return 返回类型 boolean
	 */
	public boolean reloginForParentIsSuccess(Context context){
		return reloginForParent(context);
	}

	/**
	 * 重新登录家长端
	 * @param context  
	 * @return 返回类型 boolean
	 */
	public boolean reloginForParent(Context context){
		// Stays false when connecting fails, so no login is attempted then.
		boolean isRectSuccess = false;
		
		//连接接口中心,成功
		if(connectInterface(context)){
			
			//封装登录实体
			UserEntity entity = new UserEntity();
			entity.setUserName(LibConstantSharedPreference.getParentLoginUserName(context));
			entity.setPassword(LibCommonUtil.getParentLoginPwd(context));
			// Parent login is fixed to mode 1 and uses the APK OEM type. The connect step above
			// uses getOemType instead, which reads a different preference.
			entity.setMode(1);
			entity.setType(OemConstantSharedPreference.getApkOemType(context));
			
			//执行登录
			Map<String, Object> map = new LoginFactory().login(context, entity);
			// Success is judged by RetStatus on the login map. The SD-card log line is written
			// only in that case.
			if(RetStatus.isAccessServiceSucess(map)){//登录成功
				//增加日志
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"家长端登入成功", true);
				isRectSuccess = true;
			}else{//登录失败
				isRectSuccess = false;
			}
		}
		
		return isRectSuccess;
	}
	
	
	
	
	/**
	 * 
	 * @Description: 检查登录接口，连接成功后登录
	 * @return Map   
	 */
	public Map<String, Object> login(Context mContext, UserEntity userEntity){
		//检查登录接口
		Map<String, Object> connectMap = new LoginFactory().connect(mContext, userEntity.getType());
		// ret is parsed from its string form, so an Integer 0 and a String "0" both pass. A ret
		// that is not numeric throws NumberFormatException.
		if (Integer.parseInt(connectMap.get("ret").toString()) == 0) {//连接成功
			//保存token
			String token = connectMap.get("token").toString();
			// The token is stored before the login call runs, and only after a successful connect.
			ConstantSharedPreference.setTokenStringValue(mContext, token);
			
			//登录
			Map<String, Object> loginMap = new HashMap<String, Object>();
			LoginFactory loginFactory = new LoginFactory();
			loginMap = loginFactory.login(mContext, userEntity);
			return loginMap;
		}else{
			return connectMap;
		}
	}
	
	/**
	 * 
	 * @Description: 检查登录接口，连接绑定接口
	 * @return boolean   
	 */
	public boolean checkBindByDeviceIdIsSuccess(Context context){
		boolean isRectSuccess = false;
		// Uses the APK OEM type, unlike connectInterface. The result is false when the map or its
		// ret is missing, or when ret is not 0.
		Map<String, Object> checkBindMap = connectAndBindCheck(context, OemConstantSharedPreference.getApkOemType(context));
		if(checkBindMap!= null && checkBindMap.get("ret")!= null){
			int checkBindRet = Integer.parseInt(checkBindMap.get("ret").toString());
			if(checkBindRet == 0){
				isRectSuccess = true;
			}
		}
		return isRectSuccess;
	}
	
	
	/**
	 * 连接接口中心
	 * @param context 
	 * @return 返回类型 boolean
	 */
	public boolean connectInterface(Context context){
		boolean isConnectSuccess = false;
		//检查登录接口
		Map<String, Object> connectMap = connectInterfaceCenter(context, OemConstantSharedPreference.getOemType(context));
		
		//接口访问成功
		if(RetStatus.isAccessServiceSucess(connectMap)){
			//增加日志
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"连接接口中心成功", true);
			isConnectSuccess = true;
		}else{
			//连接失败不再处理
			isConnectSuccess = false;
		}
		return isConnectSuccess;
	}
	
	
	/**
	 * 
	 * @Description: 检查登录接口，连接绑定接口
	 * @return Map   
	 */
	public Map<String, Object> connectAndBindCheck(Context mContext, String oemType){
		//检查登录接口
		Map<String, Object> connectMap = connectInterfaceCenter(mContext, oemType);
		
		// The bind check runs only after a successful connect. Otherwise the connect map is
		// returned, so its ret reaches the caller.
		if (Integer.parseInt(connectMap.get("ret").toString()) == 0) {//连接成功
			//判断是否绑定:1连接绑定中心接口,2判断
			Map<String, Object> checkChildIsBindedMap = new HashMap<String, Object>();
			LoginFactory loginFactory = new LoginFactory();
			checkChildIsBindedMap = loginFactory.getChindIsBind(mContext);
			return checkChildIsBindedMap;
		}else{
			return connectMap;
		}
	}
	
	/**
	 * 
	 * @Description: 检查登录接口
	 * @return Map   
	 */
	public Map<String, Object> connectInterfaceCenter(Context mContext, String oemType){
		//检查登录接口
		Map<String, Object> map = new LoginFactory().connect(mContext, oemType);
		// The token is saved only on success. On failure the map is returned and the stored token
		// is left unchanged.
		if (Integer.parseInt(map.get("ret").toString()) == 0) {//连接成功
			//保存token
			String token = map.get("token").toString();
			ConstantSharedPreference.setTokenStringValue(mContext, token);
		}
		return map;
	}
	
	
	//---------------------------------教师端-----------------------------------
	
	/**
	 * 重新登录教师端成功
	 * @return boolean   
	 */
	public boolean reloginForTeacherIsSuccess(Context context){
		//重新登录成功
		boolean isRectSuccess = false;
		
		//执行登录
		Map<String, Object> loginMap = reloginForTeacher(context);
		
		// A null map or a missing ret counts as failure, and ret is parsed from its string form
		// before the compare.
		if(loginMap!= null && loginMap.get("ret")!= null){
			if(Integer.parseInt(loginMap.get("ret").toString()) == 0){
				isRectSuccess = true;
			}
		}
		
		return isRectSuccess;
	}
	
	/**
	 * 重新登录教师端
	 * @return Map   
	 */
	public Map<String, Object> reloginForTeacher(Context context){
		
		// Teacher login uses mode 0, where parent login uses 1. Its OEM type comes from a string
		// resource rather than from preferences.
		Map<String, Object> loginMap = new HashMap<String, Object>();
		loginMap.put("user_name", LibConstantSharedPreference.getTeacherUserName(context));
		loginMap.put("password", LibConstantSharedPreference.getTeacherPwd(context));
		loginMap.put("oem_type", context.getResources().getString(R.string.str_oem_type));
		loginMap.put("mode", 0);
		Map<String, Object> teacherLoginMap = teacherLogin(context, loginMap);
		return teacherLoginMap;
	}
	
	/**
	 * 
	 * @Description: 教师端登录
	 * @return 
	 * Map   
	 */
	private Map<String, Object> teacherLogin(Context mContext, Map<String, Object> loginMap){
		//检查登录接口
		Map<String, Object> connectMap = new LoginFactory().connect(mContext, loginMap.get("oem_type").toString());
		// Same connect-then-save-token sequence as login, but the OEM type is read from loginMap,
		// and TeacherLogin receives that map itself.
		if (Integer.parseInt(connectMap.get("ret").toString()) == 0) {//连接成功
			//保存token
			String token = connectMap.get("token").toString();
			ConstantSharedPreference.setTokenStringValue(mContext, token);
			
			//登录
			Map<String, Object> loginResultMap = new HashMap<String, Object>();
			LoginFactory loginFactory = new LoginFactory();
			loginResultMap = loginFactory.TeacherLogin(mContext, loginMap);
			return loginResultMap;
		}else{
			return connectMap;
		}
	}
}
