/*
 * Handles the holiday usage-time push. connectivityExecute downloads the time periods through
 * TimePeriodSynch with argument 4 and posts the result map to mHandler as message 0.
 * executeMainThread takes that map back from msg.obj and, when its "restartStrategy" entry is
 * true, shows a toast and applies the time-period strategy again. One instance is created lazily
 * and then reused.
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
 * 手机使用时间推送处理 (节假日) 
 *
 */
public class TimeHolidayPushHandler extends AbstractPushHandler{

	/**
	 * Lazily created singleton; it keeps whatever context was passed on the first getInstance
	 * call.
	 */
	private static AbstractPushHandler instance;
	
	private TimeHolidayPushHandler(Context context){
		super(context);
	}
	
	/**
	 * Synchronized so that two first calls at the same time still create only one handler; later
	 * calls ignore their context argument.
	 */
	public static synchronized AbstractPushHandler getInstance(Context context){
		if(instance == null){
			instance = new TimeHolidayPushHandler(context); 
		}
		return instance;
	}
	
	@Override
	protected void connectivityExecute() {
		Map<String, Object> result = TimePeriodSynch.getInstance().downloadTimePeriod(mContext, 4);
		Message message = mHandler.obtainMessage(0, result);
		mHandler.sendMessage(message);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void executeMainThread(Message msg) {
		
		Map<String, Object> result = (Map<String, Object>) msg.obj;
		
		// A null map, or a map without "restartStrategy", does nothing; the value is unboxed, so
		// it must be a Boolean.
		if(result != null && result.containsKey("restartStrategy")){
			
			boolean restartStrategy = (Boolean) result.get("restartStrategy");
			
			if(restartStrategy){
				ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_time_tactics_already_in_force));
				TimeStrategy.getInstance().executeTimePeriodStrategy(mContext);
			}
		}
	}

	@Override
	protected String getMessageType() {
		return "timeHoliday";
	}
}
