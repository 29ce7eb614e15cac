package com.melsarel.child.service.data;

import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.R;
import com.melsarel.child.control.MarketBlackControl;
import com.melsarel.child.control.OnekeyControl;
import com.melsarel.child.control.WebDownloadControl;
import com.melsarel.child.json.parse.TimePeriodSynch;
import com.melsarel.child.receiver.ConnectivityChangeReceiver;
import com.melsarel.child.strategy.LocationStrategy;
import com.melsarel.child.strategy.NetStateStrategy;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Map;

/**
 * 与服务器的全量数据同步：家长设置、亲情号码、时间规则、网址规则、软件审核状态、应用黑名单、一键命令。
 * 同步完成后重新执行时间策略；家长设置、亲情号码和时间规则都成功时记下本次同步时间，否则记下失败时间并标记需要再次同步
 */
public class ServiceDataSynchHelper {

	private static final String TAG = ServiceDataSynchHelper.class.getSimpleName();

	/** 是否正在同步 */
	private static boolean synching = false;

	/** 等待网络连通后执行的同步 */
	private static Context pendingContext;
	private static boolean pendingUserInitiated;

	private static ConnectivityChangeReceiver.OnConnectivityChangeListener networkListener = new ConnectivityChangeReceiver.OnConnectivityChangeListener() {

		@Override
		public boolean onConnectivityChanged(Context context, Intent intent) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				executeServiceDateSynch(pendingContext, pendingUserInitiated);
				return true;
			}
			return false;
		}
	};

	/**
	 * 执行数据同步
	 * 
	 * @param context
	 * @param userInitiated 用户手动同步时提示开始、完成或失败
	 */
	public static synchronized void executeServiceDateSynch(final Context context, final boolean userInitiated) {
		if (!ChildConstantSharedPreference.getUserIsLogin(context)) {
			return;
		}
		if (synching) {
			if (userInitiated) {
				ToastUtil.ToastLengthShort(context, context.getString(R.string.str_synch_date_started));
			}
			return;
		}
		NetStateStrategy.executeSynch = true;
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			// 没有网络时打开网络，连通后再同步
			ChildConstantSharedPreference.setNeedExcuteSynch(context, true);
			pendingContext = context;
			pendingUserInitiated = userInitiated;
			ConnectivityChangeReceiver.addConnectivityChangeListener(networkListener);
			NetStateStrategy.getInstance().connectNetwork(context);
			return;
		}
		synching = true;
		if (userInitiated) {
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_synch_data_start));
		}
		startSynch(context, userInitiated);
	}

	private static void startSynch(final Context context, final boolean userInitiated) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Boolean>() {

			@Override
			public Boolean call(AsyncTaskEmulate.IProgressListener listener) {
				return synch(context);
			}
		}, new AsyncTaskEmulate.PostCall<Boolean>() {

			@Override
			public void handle(Boolean success) {
				synching = false;
				NetStateStrategy.executeSynch = false;
				NetStateStrategy.getInstance().disconnectNetwork(context);
				// 规则可能已变化
				TimeStrategy.getInstance().executeTimePeriodStrategy(context);
				LocationStrategy.getInstance(context).startLocationStrategy();
				if (userInitiated) {
					ToastUtil.ToastLengthShort(context, context.getString(success != null && success
							? R.string.str_synch_data_complete : R.string.str_synch_data_fail));
				}
			}
		}, null);
	}

	/**
	 * 依次同步各项数据(后台线程)
	 * 
	 * @return 家长设置、亲情号码、时间规则是否都同步成功
	 */
	private static boolean synch(Context context) {
		boolean success = true;
		// 网址规则按上次同步时间增量获取
		String preSynchDatetime = ChildConstantSharedPreference.getPreSynchDatetime(context);
		try {
			Map<String, Object> parentSet = ParentSetDataSynch.getInstance(context).synchParentSet(context);
			if (parentSet != null && Boolean.TRUE.equals(parentSet.get(ParentSetDataSynch.SYNCH_SUCCESS))) {
				LibConstantSharedPreference.setAgeGroup(context,
						Integer.parseInt(parentSet.get(ParentSetDataSynch.AGE_GROUP).toString()));
			} else {
				success = false;
			}

			Map<String, Object> familyNumber = FamilyPhoneNumDataSynch.getInstance().synchFamilyPhoneNumber(context);
			success = success && Boolean.TRUE.equals(familyNumber.get(FamilyPhoneNumDataSynch.SYNCH_SUCCESS));

			int[] timeTypes = { TimePeriodSynch.TIME_STRATEGY_TYPE_FAMILY, TimePeriodSynch.TIME_STRATEGY_TYPE_SCHOOL,
					TimePeriodSynch.TIME_STRATEGY_TYPE_LEAVE, TimePeriodSynch.TIME_STRATEGY_TYPE_HOLIDAY };
			for (int type : timeTypes) {
				Map<String, Object> timePeriod = TimePeriodSynch.getInstance().downloadTimePeriod(context, type);
				success = success && timePeriod != null && Boolean.TRUE.equals(timePeriod.get(TimePeriodSynch.SYNCH_SUCCESS));
			}

			WebDownloadControl webDownloadControl = new WebDownloadControl(context);
			webDownloadControl.cacheWebBlackUrls(context, preSynchDatetime);
			webDownloadControl.cacheWebWhiteUrls(context, preSynchDatetime);
			webDownloadControl.cacheWebKeywords(context, preSynchDatetime);
			webDownloadControl.cacheWebLimitedType(context);

			new SoftwareManageSysnch(context).synchAllAppAuditState();
			new MarketBlackControl().getMarketBlackList(context);
			new OnekeyControl().syncServiceOnekeyInfo(context);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		String now = DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(context));
		if (success) {
			ChildConstantSharedPreference.setPreSynchDatetime(context, now);
			ChildConstantSharedPreference.setPreSynchFailureTime(context, null);
			ChildConstantSharedPreference.setNeedExcuteSynch(context, false);
		} else {
			ChildConstantSharedPreference.setPreSynchFailureTime(context, now);
			ChildConstantSharedPreference.setNeedExcuteSynch(context, true);
		}
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "数据同步" + (success ? "成功" : "失败"), true);
		return success;
	}
}
