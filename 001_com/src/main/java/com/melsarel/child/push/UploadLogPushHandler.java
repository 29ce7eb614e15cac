package com.melsarel.child.push;

import android.content.Context;
import android.os.Message;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.child.control.UploadLogControl;

/**
 * 上传日志文件推送处理：消息内容 {"operate":"uploadLog","date":"yyyy-MM-dd"}，没有日期时上传整个日志目录
 */
public class UploadLogPushHandler extends AbstractPushHandler {

	private static AbstractPushHandler instance;

	private UploadLogPushHandler(Context context) {
		super(context);
	}

	public static synchronized AbstractPushHandler getInstance(Context context) {
		if (instance == null) {
			instance = new UploadLogPushHandler(context);
		}
		return instance;
	}

	@Override
	protected void connectivityExecute() {
		String date = null;
		if (!StringUtil.isEmpty(getAdditional())) {
			date = JsonUtils.getJsonValue(getAdditional(), UploadLogControl.DATE);
		}
		new UploadLogControl().handleMessage(mContext, date);
	}

	@Override
	protected void executeMainThread(Message msg) {
	}

	@Override
	protected String getMessageType() {
		return UploadLogControl.UPLOAD_LOG;
	}

}
