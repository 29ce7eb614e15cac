/*
 * Sends a verification code and its target to the server and returns the parsed reply. A state-0
 * RetObj goes to VerifyCodeJsonParse and any other state goes to RetStatus.exceptionMessage.
 * Neither path is wrapped in a catch, so exceptions reach the caller.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.json.parse.VerifyCodeJsonParse;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码Factory
 *
 */
public class VerifyCodeFactory extends LibAbstractServiceDataSynch {
	
	/**
	 * 发送验证码
	 * @param context
	 * @param phone
	 * @param verifyCode
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> uploadVerifyCode(Context context,String phone,String verifyCode) {
		// 准备发送到服务器的数据
		Map<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put("phone", phone);
		sendMap.put("content",  verifyCode);

		// 0:表示是手机号码,1:表示不是手机号码
		if(StringUtil.isCellphone(phone)){
			sendMap.put("type",  0);
		}else{
			sendMap.put("type",  1);
		}
		
		// 向服务器发送数据
		RetObj retObj = (RetObj)super.downloadServiceDataByFunction(context, "/user/verifycode/sendphone", sendMap, 2);
		
		if (retObj.getState() == 0) {
			return new VerifyCodeJsonParse().getVerifyCodeJsonParse(retObj);
		} else {
			return new RetStatus().exceptionMessage(retObj);
		}
		
	}
	
}
