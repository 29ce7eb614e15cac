package com.melsarel.child.push;

import android.content.Context;
import android.os.Message;

import com.melsarel.child.service.data.ParentSetDataSynch;

/**
 * PUSH开关推送处理：重新获取家长的提醒开关(告警提醒等)
 */
public class PushChangePushHandler extends AbstractPushHandler {

	private static AbstractPushHandler instance;

	private PushChangePushHandler(Context context) {
		super(context);
	}

	public static synchronized AbstractPushHandler getInstance(Context context) {
		if (instance == null) {
			instance = new PushChangePushHandler(context);
		}
		return instance;
	}

	@Override
	protected void connectivityExecute() {
		ParentSetDataSynch.getInstance(mContext).downloadMessageSet(mContext);
	}

	@Override
	protected void executeMainThread(Message msg) {
	}

	@Override
	protected String getMessageType() {
		return "pushchange";
	}

}
