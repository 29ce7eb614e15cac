package com.melsarel.child.push;

import android.content.Context;
import android.os.Message;

import com.melsarel.child.service.data.ParentSetDataSynch;
import com.melsarel.child.strategy.LocationStrategy;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Map;

/**
 * 家长设置推送处理：重新同步家长设置(提醒、定位、软件管理级别、年龄段)
 */
public class ParentSetPushHandler extends AbstractPushHandler {

	private static AbstractPushHandler instance;

	private ParentSetPushHandler(Context context) {
		super(context);
	}

	public static synchronized AbstractPushHandler getInstance(Context context) {
		if (instance == null) {
			instance = new ParentSetPushHandler(context);
		}
		return instance;
	}

	@Override
	protected void connectivityExecute() {
		Map<String, Object> map = ParentSetDataSynch.getInstance(mContext).synchParentSet(mContext);
		Message msg = mHandler.obtainMessage(0, map);
		mHandler.sendMessage(msg);
	}

	@Override
	protected void executeMainThread(Message msg) {
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		if (map != null && Boolean.TRUE.equals(map.get(ParentSetDataSynch.SYNCH_SUCCESS))) {
			Object ageGroup = map.get(ParentSetDataSynch.AGE_GROUP);
			if (ageGroup != null) {
				LibConstantSharedPreference.setAgeGroup(mContext, Integer.parseInt(ageGroup.toString()));
			}
			// 定位开关、间隔可能已变化
			LocationStrategy.getInstance(mContext).startLocationStrategy();
		}
	}

	@Override
	protected String getMessageType() {
		return "parentSet";
	}

}
