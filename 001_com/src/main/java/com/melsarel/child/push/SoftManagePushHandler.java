/*
 * Push handler for the "softManage" message. On the worker thread it syncs the audit state of all
 * apps and posts the result map with code 0, which the base handler routes to executeMainThread.
 * There, if the map holds "changeAuditAppList", it shows a toast and passes that list to
 * SoftAuditListener, which stores it, broadcasts it and notifies listeners.
 */
package com.melsarel.child.push;

import android.content.Context;
import android.os.Message;

import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.child.R;
import com.melsarel.child.listener.SoftAuditListener;
import com.melsarel.child.service.data.SoftwareManageSysnch;
import com.melsarel.library.entity.ApplicationInfo;

import java.util.ArrayList;
import java.util.Map;

/** 
 * 同步软件审核状态 
 * 
 */
public class SoftManagePushHandler extends AbstractPushHandler {
	private static AbstractPushHandler instance;
	
	private SoftManagePushHandler(Context context) {
		super(context);
	}
	
	/**
	 * Creates the instance once under the class lock; the Context from the first call is kept for
	 * its whole lifetime.
	 */
	public static synchronized AbstractPushHandler getInstance(Context context) {
		if (instance == null) {
			instance = new SoftManagePushHandler(context);
		}
		return instance;
	}

	@Override
	protected void connectivityExecute() {
		Map<String, Object> map = new SoftwareManageSysnch(
				mContext).synchAllAppAuditState();
		Message msg = mHandler.obtainMessage(0, map);
		mHandler.sendMessage(msg);
	}

	@Override
	protected void executeMainThread(Message msg) {
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		if (map != null) {
			// The value must be an ArrayList of ApplicationInfo; when the key is absent, no toast
			// or notification happens.
			Object obj = map.get("changeAuditAppList");
			if ( obj != null) {
				ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_soft_tactics_already_in_force));
				SoftAuditListener.onSoftAuditChanged(mContext, (ArrayList<ApplicationInfo>)obj);
			}
		}
	}

	@Override
	protected String getMessageType() {
		return "softManage";
	}
	
}
