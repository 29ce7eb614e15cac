package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.json.parse.LoginJsonParse;
import com.melsarel.library.util.LibSystemInfo;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 连接接口中心、登录、注册、孩子设备绑定检查
 */
public class LoginFactory extends LibAbstractServiceDataSynch {

	private static final String USER_NAME = "user_name";
	private static final String PASSWORD = "password";
	private static final String OEM_TYPE = "oem_type";
	private static final String MODE = "mode";
	private static final String AGE_GROUP = "age_group";
	private static final String DEVICE_ID = "device_id";
	private static final String DEVICE_TYPE = "device_type";

	/**
	 * 连接接口中心，取得 token
	 * @param context
	 * @param oemType oem 类型
	 * @return ret、msg、token
	 */
	public Map<String, Object> connect(Context context, String oemType) {
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put(OEM_TYPE, oemType);
		sendMap.put(DEVICE_ID, PhoneInfoUtil.getDeviceID(context));
		sendMap.put(DEVICE_TYPE, LibSystemInfo.DEVICE_TYPE_ID);

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, LibSystemInfo.Connect, sendMap, 1);
		if (retObj.getState() == 0) {
			return new LoginJsonParse().connectJsonParse(retObj);
		} else {
			return new LoginJsonParse().exceptionMessage(retObj);
		}
	}

	/**
	 * 登录（家长 mode 1，孩子 mode 0）
	 * @param context
	 * @param userEntity 用户
	 * @return ret、msg；孩子登录成功时还有 bind_id、mark，可能有 user_list、nick_name
	 */
	public Map<String, Object> login(Context context, UserEntity userEntity) {
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put(USER_NAME, userEntity.getUserName());
		sendMap.put(PASSWORD, userEntity.getPassword());
		sendMap.put(OEM_TYPE, userEntity.getType());
		sendMap.put(MODE, userEntity.getMode());
		sendMap.put(AGE_GROUP, userEntity.getAgeGroup());
		sendMap.put(DEVICE_ID, PhoneInfoUtil.getDeviceID(context));

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, LibSystemInfo.Login, sendMap, 1);
		if (retObj.getState() == 0) {
			// 孩子登录(mode 0)时要取绑定 id 和版本标记
			return new LoginJsonParse().loginJsonParse(retObj, userEntity.getMode() == LibSystemInfo.CHILD_MODE ? 0 : 1);
		} else {
			return new LoginJsonParse().exceptionMessage(retObj);
		}
	}

	/**
	 * 教师登录
	 * @param context
	 * @param loginMap user_name、password、oem_type、mode
	 * @return ret、msg
	 */
	public Map<String, Object> TeacherLogin(Context context, Map<String, Object> loginMap) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, LibSystemInfo.URL_TEACHER_LOGIN, loginMap, 1);
		if (retObj.getState() == 0) {
			return new LoginJsonParse().loginJsonParse(retObj, 1);
		} else {
			return new LoginJsonParse().exceptionMessage(retObj);
		}
	}

	/**
	 * 检查本设备是否已绑定
	 * @param context
	 * @return ret、msg；已绑定时还有 user_name、password、bind_id、age_group、mark
	 */
	public Map<String, Object> getChindIsBind(Context context) {
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put(DEVICE_ID, PhoneInfoUtil.getDeviceID(context));
		sendMap.put(OEM_TYPE, OemConstantSharedPreference.getOemType(context));

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, LibSystemInfo.URL_APPEND_DEVICE_MANAGE_BINDCHECK, sendMap, 1);
		if (retObj.getState() == 0) {
			return new LoginJsonParse().childBindJsonParse(retObj);
		} else {
			return new LoginJsonParse().exceptionMessage(retObj);
		}
	}

	/**
	 * 注册帐号（用户名为手机号）
	 * @param context
	 * @param userEntity 用户名、密码、oem 类型
	 * @return ret、msg
	 */
	public Map<String, Object> register(Context context, UserEntity userEntity) {
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put(USER_NAME, userEntity.getUserName());
		sendMap.put(PASSWORD, userEntity.getPassword());
		sendMap.put(OEM_TYPE, userEntity.getType());

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, LibSystemInfo.URL_APPEND_USER_REGISTER, sendMap, 1);
		if (retObj.getState() == 0) {
			return new LoginJsonParse().simpleMessage(retObj);
		} else {
			return new LoginJsonParse().exceptionMessage(retObj);
		}
	}
}
