package com.melsarel.child.push;

import android.content.Context;
import android.os.Message;

import com.melsarel.child.service.data.FamilyPhoneNumDataSynch;

/**
 * 亲情号码推送处理：重新同步家人通讯录
 */
public class FamilyNumberPushHandler extends AbstractPushHandler {

	private static AbstractPushHandler instance;

	private FamilyNumberPushHandler(Context context) {
		super(context);
	}

	public static synchronized AbstractPushHandler getInstance(Context context) {
		if (instance == null) {
			instance = new FamilyNumberPushHandler(context);
		}
		return instance;
	}

	@Override
	protected void connectivityExecute() {
		FamilyPhoneNumDataSynch.getInstance().synchFamilyPhoneNumber(mContext);
	}

	@Override
	protected void executeMainThread(Message msg) {
	}

	@Override
	protected String getMessageType() {
		return "familyNumber";
	}

}
