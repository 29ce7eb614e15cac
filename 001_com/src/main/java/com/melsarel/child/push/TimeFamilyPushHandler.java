/*
 * Push handler for the "timeFamily" message. On the worker thread it downloads time periods
 * through TimePeriodSynch and posts the result map with code 0 to the handler. On the handler's
 * thread, when the map says "restartStrategy" is true, it shows a toast and runs the time-period
 * strategy again. Any other result leaves the current strategy unchanged.
 */
package com.melsarel.child.push;

import android.content.Context;
import android.os.Message;

import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.child.R;
import com.melsarel.child.json.parse.TimePeriodSynch;
import com.melsarel.child.strategy.TimeStrategy;

import java.util.Map;

/** 
 * 同步家庭时间规则
 * 
 */
public class TimeFamilyPushHandler extends AbstractPushHandler {
	private static AbstractPushHandler instance;
	
	private TimeFamilyPushHandler(Context context) {
		super(context);
	}

	public static synchronized AbstractPushHandler getInstance(Context context) {
		if (instance == null) {
			instance = new TimeFamilyPushHandler(context);
		}
		return instance;
	}
	
	@Override
	protected void connectivityExecute() {
		Map<String, Object> map = TimePeriodSynch.getInstance().downloadTimePeriod(
				mContext, 1);
		Message msg = mHandler.obtainMessage(0, map);
		mHandler.sendMessage(msg);
	}

	@Override
	protected void executeMainThread(Message msg) {
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		if (map != null && map.containsKey("restartStrategy")) {
			// The key must map to a non-null Boolean; a null value would throw on unboxing here.
			boolean restartStrategy = (Boolean) map.get("restartStrategy");
			if (restartStrategy) {
				ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_time_tactics_already_in_force));
				TimeStrategy.getInstance().executeTimePeriodStrategy(mContext);
			}
		}
	}

	@Override
	protected String getMessageType() {
		return "timeFamily";
	}
	
}
