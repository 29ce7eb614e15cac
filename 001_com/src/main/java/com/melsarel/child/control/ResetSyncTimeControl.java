/*
 * Resets locally stored sync state and re-runs data synchronization. resetSyncTime clears sync
 * times, switches and device status in the preferences, clears the TimeStrategy state and the
 * local database on a new worker thread. It then sends a message to mHandler, which starts a
 * service data synch with the stored context. mContext is shared between the calling thread, the
 * worker thread and the handler.
 */
package com.melsarel.child.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melsarel.child.dao.AbstractDataBaseDao;
import com.melsarel.child.service.data.ServiceDataSynchHelper;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;

/**
 * 重置同步时间控制
 */
public class ResetSyncTimeControl {
	/**
	 * Overwritten on each resetSyncTime call and read later by the worker thread and by mHandler,
	 * so a second call before the first finishes changes the context both of them use.
	 */
	private Context mContext;
	
	public void resetSyncTime(Context context) {
		mContext = context;
		new Thread() {
    		public void run() {
    			try {
    				// The same fixed timestamp is also written to the announcement fetch time a
    				// few lines below.
    				ChildConstantSharedPreference.setPreSynchDatetime(mContext, "2000-01-01 12:00:00");
    				ChildConstantSharedPreference.setUploadStatus(mContext, false);
    				ChildConstantSharedPreference.setLocationAmapSwitch(mContext, false);
    				ChildConstantSharedPreference.setRemindAlarmSwitch(mContext, false);
    				// 上课时间段下载策略
    				ChildConstantSharedPreference.setTimePeriodEnable(mContext, true);
    				ChildConstantSharedPreference.setHolidayNotifyLastID(mContext, 0);
    				ChildConstantSharedPreference.setPreGetAnnoucementDate(mContext, "2000-01-01 12:00:00");
    				ChildConstantSharedPreference.setPreSynchFailureTime(mContext, null);
    				// 儿童Web的上次同步时间
    				ChildConstantSharedPreference.setChildWebPushTime(mContext, "");
    				// -- 请假申请最后一次拉取时间 
    				ChildConstantSharedPreference.setLeaveLastGetTime(mContext, null);
    				// -- 假日作业最后一次拉取时间 
    				ChildConstantSharedPreference.setHolidayLastGetTime(mContext, null);
    				// -- 学校信息最后一次拉取时间 
    				ChildConstantSharedPreference.setSchoolLastGetTime(mContext, null);
    				
    				// -- 执行定位项最后一次执行时间
    				ChildConstantSharedPreference.clearLatestTimeOfExecuteLoc(mContext);
    				// -- 空间报警最后一次执行时间
    				ChildConstantSharedPreference.clearLastestTimeOfSpaceLoc(mContext);
    				// 设备状态
    				ChildConstantSharedPreference.setLocalDeviceStatus(mContext, null);
    				ChildConstantSharedPreference.setExecuteDisconnect(mContext, false);
    				ChildConstantSharedPreference.setTimePeriodEndTime(mContext, "");
    				
    				TimeStrategy.getInstance().clearCurrenStrategy();
    				TimeStrategy.getInstance().clearManuallyUnlock(mContext);
    				TimeStrategy.getInstance().clearOneKeyNetwork(mContext);
    				TimeStrategy.getInstance().clearOneKeyScreen(mContext);
    				
    				// The database is cleared only after all preference and strategy resets; an
    				// exception in any earlier step skips it.
    				AbstractDataBaseDao.clearDB(mContext);
    			} catch (Exception e) {
    				e.printStackTrace();
    			} finally{
    				// Because this is in finally, the sync is requested even when a reset step
    				// threw.
    				mHandler.sendEmptyMessage(0);
    			}
    	    	
    		}
    	}.start();
		
	}
	
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * this object. That thread needs a Looper, and handleMessage runs there rather than on the
	 * worker thread. The message's what value is not read.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			ServiceDataSynchHelper.executeServiceDateSynch(mContext, false);
		};
	};
	
	
}
