package com.melsarel.child.push;

import android.content.Context;
import android.os.Message;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.child.json.parse.PushJsonParse;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;

/**
 * 修改家长密码推送处理：按本地保存的形式(PasswordUtil.encodeChildPwd)保存新的家长密码，
 * 推送内容没有密码时(短信指令)重新做绑定检测取密码
 */
public class ModifyPwdPushHandler extends AbstractPushHandler {

	private static AbstractPushHandler instance;

	private ModifyPwdPushHandler(Context context) {
		super(context);
	}

	public static synchronized AbstractPushHandler getInstance(Context context) {
		if (instance == null) {
			instance = new ModifyPwdPushHandler(context);
		}
		return instance;
	}

	@Override
	protected void connectivityExecute() {
		String password = null;
		if (!StringUtil.isEmpty(getAdditional())) {
			Map<String, Object> pwdMap = new PushJsonParse().modifyPasswordJsonParse(getAdditional());
			if (pwdMap != null) {
				password = pwdMap.get(PushJsonParse.PASSWORD).toString();
			}
		}
		if (StringUtil.isEmpty(password)) {
			Map<String, Object> map = new LibLoginControl().connectAndBindCheck(mContext,
					OemConstantSharedPreference.getOemType(mContext));
			if (map != null && map.get("ret") != null && Integer.parseInt(map.get("ret").toString()) == 0
					&& map.get("password") != null) {
				password = map.get("password").toString();
			}
		}
		if (!StringUtil.isEmpty(password)) {
			ChildConstantSharedPreference.setChildPwd(mContext, PasswordUtil.encodeChildPwd(password));
		}
	}

	@Override
	protected void executeMainThread(Message msg) {
	}

	@Override
	protected String getMessageType() {
		return "modifyPwd";
	}

}
