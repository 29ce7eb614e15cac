package com.melsarel.child.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.child.control.MarketBlackControl;
import com.melsarel.child.control.ResetSyncTimeControl;
import com.melsarel.child.map.FamilyLocationUploadControl;
import com.melsarel.child.push.AbstractPushHandler;
import com.melsarel.child.push.AnnouncementPushHandler;
import com.melsarel.child.push.FamilyNumberPushHandler;
import com.melsarel.child.push.FamilyTimePushHandler;
import com.melsarel.child.push.ModifyPwdPushHandler;
import com.melsarel.child.push.ParentSetPushHandler;
import com.melsarel.child.push.PushChangePushHandler;
import com.melsarel.child.push.SoftManagePushHandler;
import com.melsarel.child.push.TimeFamilyPushHandler;
import com.melsarel.child.push.TimeHolidayPushHandler;
import com.melsarel.child.push.TimeLeavePushHandler;
import com.melsarel.child.push.TimeSchoolPushHandler;
import com.melsarel.child.push.UnreadCountPushHandler;
import com.melsarel.child.push.UploadDBPushHandler;
import com.melsarel.child.push.UploadLogPushHandler;
import com.melsarel.child.push.WebBlackPushHandler;
import com.melsarel.child.push.WebCategoryPushHandler;
import com.melsarel.child.push.WebKeywordPushHandler;
import com.melsarel.child.push.WebWhitePushHandler;
import com.melsarel.child.receiver.ActionBroadCast;
import com.melsarel.child.service.data.ServiceDataSynchHelper;
import com.melsarel.child.strategy.LocationStrategy;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送服务：登录后每分钟(有网络时)从服务器的推送消息接口取家长端转来的消息，
 * 按消息类型交给对应的推送处理类(AbstractPushHandler)，或直接执行(一键管控、同步等命令)。
 * 短信指令解析出的消息类型也从这里分发。
 * 接口 ChildSystemInfo.URL_APPEND_ADD_PUSH，请求 {bind_id, mode:0}，
 * 返回 {ret, msg, list:[{type, content}]}，content 为消息内容(json 文本，可为空)，取走的消息服务器不再返回
 */
public class PushService extends Service {

	private static final String TAG = PushService.class.getSimpleName();

	/** 取消息的间隔(毫秒) */
	private static final int POLL_INTERVAL = 60 * 1000;

	private static final String MODE = "mode";
	private static final String LIST = "list";
	private static final String TYPE = "type";
	private static final String CONTENT = "content";

	private Handler mHandler = new Handler();
	/** 是否正在取消息 */
	private boolean polling;

	private Runnable mPollRunnable = new Runnable() {

		@Override
		public void run() {
			poll();
			mHandler.postDelayed(this, POLL_INTERVAL);
		}
	};

	public static void startService(Context context) {
		ChildCommonUtil.startTxtwService(context, PushService.class);
	}

	public static void stopService(Context context) {
		ChildCommonUtil.stopTxtwService(context, PushService.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 推送处理类的Handler在创建它的线程上，先在主线程创建
		AbstractPushHandler.userNetwork(getApplicationContext());
		mHandler.post(mPollRunnable);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mPollRunnable);
		super.onDestroy();
	}

	/**
	 * 取服务器的推送消息(后台线程)，取到后在主线程分发
	 */
	private void poll() {
		if (polling || !ChildConstantSharedPreference.getUserIsLogin(this) || !NetWorkUtil.isNetworkAvailable(this)) {
			return;
		}
		polling = true;
		final Context context = getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				final ArrayList<String[]> messages = new ArrayList<String[]>();
				try {
					Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context);
					sendMap.put(MODE, ChildSystemInfo.DEVICE_STATUS_MODE_CHILD);
					RetObj retObj = (RetObj) new LibAbstractServiceDataSynch().downloadServiceDataByFunction(context,
							ChildSystemInfo.URL_APPEND_ADD_PUSH, sendMap, 1);
					if (retObj != null && retObj.getState() == 0 && retObj.getObj() != null) {
						JSONObject json = new JSONObject(retObj.getObj().toString());
						JSONArray list = json.optJSONArray(LIST);
						for (int i = 0; json.optInt("ret", -1) == 0 && list != null && i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							messages.add(new String[] { item.getString(TYPE), item.optString(CONTENT) });
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						polling = false;
						for (String[] message : messages) {
							handleMessage(context, message[0], message[1]);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 分发一条消息(主线程)
	 * 
	 * @param context
	 * @param type 消息类型(与短信指令的类型相同)
	 * @param content 消息内容，可为空
	 */
	public static void handleMessage(Context context, String type, String content) {
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "收到消息：" + type + " " + content, true);
		if (!ChildConstantSharedPreference.getUserIsLogin(context) || StringUtil.isEmpty(type)) {
			return;
		}
		// 推送处理类是单例，保存第一次传入的 Context，用应用的 Context
		Context appContext = context.getApplicationContext();
		AbstractPushHandler handler = getPushHandler(appContext, type);
		if (handler != null) {
			handler.setAdditional(content);
			handler.execute();
		} else {
			executeCommand(appContext, type);
		}
	}

	private static AbstractPushHandler getPushHandler(Context context, String type) {
		if ("softManage".equals(type)) {
			return SoftManagePushHandler.getInstance(context);
		} else if ("timeFamily".equals(type)) {
			return TimeFamilyPushHandler.getInstance(context);
		} else if ("timeSchool".equals(type)) {
			return TimeSchoolPushHandler.getInstance(context);
		} else if ("timeHoliday".equals(type)) {
			return TimeHolidayPushHandler.getInstance(context);
		} else if ("timeLeave".equals(type)) {
			return TimeLeavePushHandler.getInstance(context);
		} else if ("webBlack".equals(type)) {
			return WebBlackPushHandler.getInstance(context);
		} else if ("webWhite".equals(type)) {
			return WebWhitePushHandler.getInstance(context);
		} else if ("webKeyword".equals(type)) {
			return WebKeywordPushHandler.getInstance(context);
		} else if ("webCategory".equals(type)) {
			return WebCategoryPushHandler.getInstance(context);
		} else if ("announcement".equals(type)) {
			return AnnouncementPushHandler.getInstance(context);
		} else if ("familyNumber".equals(type)) {
			return FamilyNumberPushHandler.getInstance(context);
		} else if ("familyTime".equals(type)) {
			return FamilyTimePushHandler.getInstance(context);
		} else if ("modifyPwd".equals(type)) {
			return ModifyPwdPushHandler.getInstance(context);
		} else if ("parentSet".equals(type)) {
			return ParentSetPushHandler.getInstance(context);
		} else if ("pushchange".equals(type)) {
			return PushChangePushHandler.getInstance(context);
		} else if ("unreadcount".equals(type)) {
			return UnreadCountPushHandler.getInstance(context);
		} else if ("dbUpload".equals(type)) {
			return UploadDBPushHandler.getInstance(context);
		} else if ("uploadLog".equals(type)) {
			return UploadLogPushHandler.getInstance(context);
		}
		return null;
	}

	/**
	 * 不需要推送处理类的命令
	 */
	private static void executeCommand(final Context context, String type) {
		if ("lock".equals(type)) {
			TimeStrategy.getInstance().executeTimePeriodStrategyOfOneKey(context, TimeStrategy.PROTECT_MODE_LOCK,
					LibCommonUtil.getServiceTimeOfLocal(context));
		} else if ("unlock".equals(type)) {
			TimeStrategy.getInstance().executeTimePeriodStrategyOfOneKey(context, TimeStrategy.PROTECT_MODE_UNLOCK,
					LibCommonUtil.getServiceTimeOfLocal(context));
		} else if ("disconnect".equals(type)) {
			TimeStrategy.getInstance().executeTimePeriodStrategyOfOneKey(context, TimeStrategy.PROTECT_MODE_DISCONNECT,
					LibCommonUtil.getServiceTimeOfLocal(context));
		} else if ("connect".equals(type)) {
			TimeStrategy.getInstance().executeTimePeriodStrategyOfOneKey(context, TimeStrategy.PROTECT_MODE_CONNECT,
					LibCommonUtil.getServiceTimeOfLocal(context));
		} else if ("enableTimeFamily".equals(type) || "disableTimeFamily".equals(type)) {
			ChildConstantSharedPreference.setTimePeriodEnable(context, "enableTimeFamily".equals(type));
			TimeStrategy.getInstance().executeTimePeriodStrategy(context);
		} else if ("forcedOpenNetEnable".equals(type) || "forcedOpenNetDisable".equals(type)) {
			ChildConstantSharedPreference.setForcedOpenNetEnable(context, "forcedOpenNetEnable".equals(type));
			TimeStrategy.getInstance().executeTimePeriodStrategy(context);
		} else if ("reportStatusEnable".equals(type) || "reportStatusDisable".equals(type)) {
			ChildConstantSharedPreference.setUploadStatus(context, "reportStatusEnable".equals(type));
		} else if ("resync".equals(type) || "synchronous".equals(type)) {
			ServiceDataSynchHelper.executeServiceDateSynch(context, false);
		} else if ("resetSyncTime".equals(type)) {
			new ResetSyncTimeControl().resetSyncTime(context);
		} else if ("restartService".equals(type)) {
			ActionBroadCast.restartMdesk(context);
		} else if ("softBlack".equals(type)) {
			new Thread() {
				@Override
				public void run() {
					new MarketBlackControl().getMarketBlackList(context);
				}
			}.start();
		} else if ("deleteBind".equals(type)) {
			// 绑定检测返回绑定已删除时由 LibAbstractServiceDataSynch 解除本机绑定
			new Thread() {
				@Override
				public void run() {
					new LibLoginControl().connectAndBindCheck(context, OemConstantSharedPreference.getOemType(context));
				}
			}.start();
		} else if ("locateSingle".equals(type) || "locateUnconditional".equals(type)) {
			FamilyLocationUploadControl.getInstance(context).uploadLocationData();
		} else if ("locateInterval".equals(type) || "locateContinous".equals(type)) {
			LocationStrategy.getInstance(context).startLocationStrategy();
		} else if ("locateClose".equals(type)) {
			LocationStrategy.getInstance(context).destroyLocationStrategy();
		} else if ("amapResume".equals(type) || "amapStop".equals(type)) {
			ChildConstantSharedPreference.setLocationAmapSwitch(context, "amapResume".equals(type));
		} else {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "未处理的消息类型：" + type, true);
		}
	}
}
