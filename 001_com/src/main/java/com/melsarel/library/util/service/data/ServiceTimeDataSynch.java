/*
 * Keeps an estimate of the server clock. synchServiceTime fetches the time from
 * ServiceTimeFactory, and setServiceTime stores it in shared preferences with the local time of
 * the fetch. getServiceTime later adds the local time elapsed since then to the stored value. A
 * shared tick listener counts ticks in a static counter and starts an asynchronous refetch on
 * every 36th tick, all through one eagerly created instance.
 */
package com.melsarel.library.util.service.data;

import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.factory.ServiceTimeFactory;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @function:获取服务器时间的同步功能类
 */
public class ServiceTimeDataSynch {

	private static final String TAG = ServiceTimeDataSynch.class.getSimpleName();

	private static ServiceTimeDataSynch mServiceTimeDataSynch = new ServiceTimeDataSynch();

	private static int minuteCount;//分钟业务控制使用


	private ServiceTimeDataSynch() {

	}

	/**
	 * 
	 * @function:获取实例
	 */
	public static ServiceTimeDataSynch getInstance() {

		return mServiceTimeDataSynch;
	}

	/**
	 * 
	 * @function:同步服务器时间
	 */
	public synchronized Map<String, Object> synchServiceTime(Context context) {

		// Never filled, so the method always returns an empty map; the fetched time is only kept
		// in preferences.
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			// 获取服务器时间
			Map<String, Object> map = new ServiceTimeFactory()
					.getServiceTime(context);
			// A missing map or time entry skips saving and leaves the previously stored time in
			// use.
			if (null != map && null != map.get("time")) {
				String serviceTime = map.get("time").toString();
				if (!StringUtil.isEmpty(serviceTime)) {
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "获取到的服务器时间："
							+ serviceTime, true);
					setServiceTime(context, serviceTime);// 保存时间至本地
				}else{
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"获取到的服务器时间：为空", true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 
	 * @function:保存时间至本地
	 */
	public void setServiceTime(Context context, String strServiceTime) {

		// This stamp is the reference getServiceTime subtracts from the current time to measure
		// how long ago the fetch happened.
		long getServiceTimeMillis = System.currentTimeMillis();

		LibConstantSharedPreference.setServiceTime(context, strServiceTime);// 服务器时间
		LibConstantSharedPreference.setGetServiceTimeMillis(context,getServiceTimeMillis);// 调用接口获取时间的时间时间戳
		LibConstantSharedPreference.setPreTimetickTimemillis(
				context, System.currentTimeMillis());// 秒定时的时间戳

	}

	/**
	 * 
	 * @function:客户端定时自校正服务器时间
	 */
	public Date getServiceTime(Context context) {

		String strServiceTime = LibConstantSharedPreference.getServiceTime(context);
		long lastTime = LibConstantSharedPreference.getGetServiceTimeMillis(context);// 获取服务器时间的时候记录getGetServiceTimeMillis，和此时做差值即是调用ServiceTimeFactory时间到此时的间隔

		if (!StringUtil.isEmpty(strServiceTime)) {// 获取的服务器时间本地保存并且不为空
			Date serviceTimeDate = DateTimeUtil
					.stringConvertDateTime(strServiceTime);

			// Falls back to device time when nothing is stored, the stored string fails to parse,
			// or no fetch timestamp has been recorded.
			if (null != serviceTimeDate && lastTime > 0) {// 转化时间后不为空，并且上次服务器连接成功后系统时间大于零（第一次打开应用调用服务器接口）

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(serviceTimeDate);
				int intervalMillis = (int) (System.currentTimeMillis() - lastTime);// 调用ServiceTimeFactory时间到此时的间隔        
				
			    // Example: a stored time of 10:00:00 fetched 60000 ms ago gives 10:00:00 plus 60 s
			    // plus the extra 5 s, so 10:01:05.
			    calendar.add(Calendar.MILLISECOND, intervalMillis);//获取到的时间+间隔间隔
			    calendar.add(Calendar.SECOND, 5);//额外加5秒
				return calendar.getTime();
			}
		}

		return new Date();
	}
	
	/**
	 * @function:每隔36分钟调用一次服务器时间
	 */
	public static SystemTimeTickReceiver.OnSystemTimeTickListener listener = new SystemTimeTickReceiver.OnSystemTimeTickListener() {

		@Override
		public void onTimeTick(Context context,Intent intent) {

			// The counter is static and shared, so the first sync fires on the 36th tick after the
			// class loads, not on the first.
			minuteCount +=1;
            
			if(minuteCount%36 == 0){//每隔36分钟调用服务器时间
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "矫正获取服务器时间", true);
				ServiceTimeDataSynch.getInstance().synchServiceTimeAsync(context);
			}
		}
	};

	/**
	 * 
	 * @function:异步校正时间
	 */
	public void synchServiceTimeAsync(final Context context) {

		// The prepare and post steps do nothing. The background step runs the synchronized fetch,
		// so overlapping syncs run one after another.
		AsyncTaskEmulate
				.startAsyncTask(
						new AsyncTaskEmulate.PrepareCall<Void>() {

							@Override
							public Void call() {

								return null;
							}
						},

						new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

							@Override
							public Map<String, Object> call(
									AsyncTaskEmulate.IProgressListener listener) {

								return ServiceTimeDataSynch.getInstance()
										.synchServiceTime(context);
							}
						},
						new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

							@Override
							public void handle(Map<String, Object> result) {


							}
						}, null);
	}
}
