package com.melsarel.library.json.parse;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.Map;

/**
 * 发送验证码短信的结果：ret、msg
 */
public class VerifyCodeJsonParse extends RetStatus {

	public Map<String, Object> getVerifyCodeJsonParse(RetObj retObj) {
		return simpleMessage(retObj);
	}
}
