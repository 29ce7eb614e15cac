package com.melsarel.child.push;

import android.content.Context;
import android.os.Message;

import com.melsarel.child.control.UploadDBControl;

/**
 * 上传数据库文件推送处理
 */
public class UploadDBPushHandler extends AbstractPushHandler {

	private static AbstractPushHandler instance;

	private UploadDBPushHandler(Context context) {
		super(context);
	}

	public static synchronized AbstractPushHandler getInstance(Context context) {
		if (instance == null) {
			instance = new UploadDBPushHandler(context);
		}
		return instance;
	}

	@Override
	protected void connectivityExecute() {
		new UploadDBControl().uploadDB(mContext);
	}

	@Override
	protected void executeMainThread(Message msg) {
	}

	@Override
	protected String getMessageType() {
		return "dbUpload";
	}

}
