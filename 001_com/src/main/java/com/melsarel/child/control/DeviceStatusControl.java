/*
 * Keeps one pending device-status report (mode, screen lock state and network state) in a shared
 * static field and uploads it in the background, retrying on failure. addReportStatusTask and
 * reportManuallyUnlockStatus store the entity and call startReportStatus. That method either asks
 * NetStateStrategy to bring the network up or starts reportDeviceStatusAsync. The async upload
 * runs reportDeviceStatus, which also sends any pending boot or shutdown notice, then logs the
 * result, fires the entity's completion callback and disconnects the network. On failure, handler
 * re-enters startReportStatus after REPORT_INTERVAL while report_fail_time is below
 * REPORT_FAIL_TIMES, and networkListener resumes an unfinished upload when connectivity changes.
 */
package com.melsarel.child.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melsarel.base.utils.FileUtil.FileLogUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.entity.DeviceStatusEntity;
import com.melsarel.child.factory.DeviceStatusFactory;
import com.melsarel.child.receiver.ConnectivityChangeReceiver;
import com.melsarel.child.receiver.ShutdownReceiver;
import com.melsarel.child.strategy.NetStateStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机状态数据
 */
public class DeviceStatusControl {

	private static final String TAG = DeviceStatusControl.class.getSimpleName();

	/**
	 * Shared by every upload; it performs the actual status request, whose result map is read
	 * through its "ret" and "msg" keys.
	 */
	private static DeviceStatusFactory mDeviceStatusFactory = new DeviceStatusFactory();

	// 上报失败后延时10分钟重试
	public static final int REPORT_INTERVAL = 10 * 60 * 1000;

	/**
	 * 需要上传的实体
	 */
	private static DeviceStatusEntity deviceStatusEntity;

	/**
	 * 上传失败的次数
	 */
	public static int report_fail_time = 0;

	// 失败尝试最多次数
	public static final int REPORT_FAIL_TIMES = 3;

	/**
	 * The what code of the delayed retry message, and the only one handleMessage acts on.
	 */
	private static final int REPORT_DEVICE_STATUS = 1;

	public static final int REPORT_STATE_TYPE_INVALID = -1;

	/**********************屏 幕 / 网 络 状 态***Start**************************************/

	/**
	 * 手机锁屏
	 */
	public static final int DEVICE_STATUS_SCREEN_OFF = 1;

	/**
	 * 手机解锁
	 */
	public static final int DEVICE_STATUS_SCREEN_ON = 0;

	// 断网
	public static final int DEVICE_STATUS_NETWORK_OFF = 1;

	// 开网
	public static final int DEVICE_STATUS_NETWORK_ON = 0;

	// 断网/开网状态 同包括屏幕锁屏、解锁状态
	public static final int REPORT_STATE_TYPE_ALL = 0;

	// 屏幕锁屏、解锁状态
	public static final int REPORT_STATE_TYPE_SCREEN = 1;

	// 网络状态（断网、开网）
	public static final int REPORT_STATE_TYPE_NET = 2;

	/**********************屏 幕 / 网 络*** End **************************************/

	public static final int REPORT_END = 3;
	/**
	 * States for reportBootCompleted and reportShutdown: NEED means pending, ING means an upload
	 * is running, END means it succeeded. A failed upload goes back to NEED, so the next
	 * reportDeviceStatus call tries again.
	 */
	public static final int REPORT_ING = 2;
	public static final int REPORT_NEED = 1;
	/**
	 * Both start at 0, which matches none of the states, so no notice is sent until something sets
	 * REPORT_NEED (the shutdown listener does so for reportShutdown).
	 */
	public static int reportBootCompleted;
	public static int reportShutdown;
	/**
	 * Holds the flag of the last startReportStatus call, so the retry handler and the connectivity
	 * listener resend with the same flag.
	 */
	public static boolean manuallyUnlock = false;

	/**
	 * Values stored under the "mode" key of a status map.
	 */
	public static final int DEVICE_STATUS_MODE_CHILD = 0;
	public static final int DEVICE_STATUS_MODE_PARENT = 1;


	/**
	 * When the user is logged in and the network is up, this sends the shared entity if it is not
	 * yet uploaded; otherwise it clears the strategy's pending flag. It returns false in every
	 * case.
	 */
	public static ConnectivityChangeReceiver.OnConnectivityChangeListener networkListener = new ConnectivityChangeReceiver.OnConnectivityChangeListener() {

		@Override
		public boolean onConnectivityChanged(Context context, Intent intent) {
			if (ChildConstantSharedPreference.getUserIsLogin(context) && NetWorkUtil.isNetworkAvailable(context)) {
				// 如果需要上传
				if (deviceStatusEntity != null && !deviceStatusEntity.isUploadComplete()) {
					reportDeviceStatusAsync(context, deviceStatusEntity, manuallyUnlock);
				} else {
					NetStateStrategy.reportDeviceStatus = false;
				}
			}
			return false;
		}
	};


	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that first
	 * initializes this class, and that thread must have one.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The Context for the retry travels in msg.obj.
			if (msg.what == REPORT_DEVICE_STATUS) {
				// 重试
				startReportStatus((Context) msg.obj, manuallyUnlock);
			}
		}
	};

	public interface ReportDeviceStatusComplete {
		/**
		 * 上传结束
		 */
		public void onComplete();
	}

	//关机监听,并写入到本地
	public static ShutdownReceiver.OnShutdownListener listener = new ShutdownReceiver.OnShutdownListener() {

		@Override
		public void onShutdown(Context context, Intent intent) {
			// Marks the shutdown notice as pending and uploads a parent-mode entity holding only
			// "mode", so reportShutdownAlarmNotify sends the notice along with it.
			if (ChildConstantSharedPreference.getUserIsLogin(context)) {
				reportShutdown = REPORT_NEED;
				// This entity is not stored in the shared field, so if it fails, the scheduled
				// retry resends the shared field instead.
				reportDeviceStatusAsync(context, getDeviceStatusEntity(DeviceStatusControl.DEVICE_STATUS_MODE_PARENT), false);
			}
		}
	};

	/**
	 * 添加需要上报的手机状态
	 *
	 * @param entity
	 */
	public static void addReportStatusTask(Context context, DeviceStatusEntity entity, String from) {
		// Replaces any pending entity, and resetting the counter gives the new one a full set of
		// attempts.
		deviceStatusEntity = entity;
		report_fail_time = 0;
		FileLogUtil.writeLogtoSdcard(TAG, "来自于" + from + ",添加需要上传的手机状态:" + getStatusChinese(deviceStatusEntity), true);
		startReportStatus(context, false);
	}

	/**
	 * 上报手机手动解锁状态
	 */
	public static void reportManuallyUnlockStatus(Context context) {
		// Overwrites the pending entity with child mode, locked=0 (screen on) and type=1 (screen
		// only).
		deviceStatusEntity = getDeviceStatusEntity(DeviceStatusControl.DEVICE_STATUS_MODE_CHILD);
		deviceStatusEntity.getStatus().put("locked", DeviceStatusControl.DEVICE_STATUS_SCREEN_ON);
		deviceStatusEntity.getStatus().put("type", DeviceStatusControl.REPORT_STATE_TYPE_SCREEN);
		startReportStatus(context, true);
	}

	/**
	 * 获取手机状态描述信息
	 *
	 * @param entity
	 * @return
	 */
	private static String getStatusChinese(DeviceStatusEntity entity) {
		// Builds log text. For example, {mode:0, locked:1} with no "offnet" key gives
		// "小孩模式;锁屏;不需要上传网络状态". A missing "mode" key counts as parent mode.
		if (entity != null) {
			Map<String, Integer> status = entity.getStatus();
			StringBuilder builder = new StringBuilder();
			if (status != null) {
				boolean isMode = getValue(status, "mode", DEVICE_STATUS_MODE_PARENT) == DEVICE_STATUS_MODE_CHILD;
				builder.append(isMode ? "小孩模式;" : "家长模式;");
				if (containsKey(status, "locked")) {
					builder.append(getValue(status, "locked", DEVICE_STATUS_SCREEN_ON) == DeviceStatusControl.DEVICE_STATUS_SCREEN_OFF ? "锁屏;" : "解屏;");
				} else {
					builder.append("不需要上传屏幕状态");
				}
				if (containsKey(status, "offnet")) {
					builder.append(getValue(status, "offnet", DEVICE_STATUS_NETWORK_ON) == DeviceStatusControl.DEVICE_STATUS_NETWORK_OFF ? "断网" : "开网");
				} else {
					builder.append("不需要上传网络状态");
				}
				return builder.toString();
			}
			return "status == null";
		}
		return "entity == null";
	}


	/**
	 * 检查K是否存在
	 */
	private static boolean containsKey(Map<String, Integer> map, String key) {
		return map.containsKey(key);
	}

	/**
	 * 取Map V值，若不存在则取默认值
	 */
	private static int getValue(Map<String, Integer> map, String key, int defaultValue) {
		if (map.containsKey(key)) {
			// The value is unboxed, so a key mapped to null throws NullPointerException.
			return map.get(key);
		}
		return defaultValue;
	}

	/**
	 * 开始上传手机锁屏解锁状态
	 *
	 * @param manuallyUnlock
	 */
	private static void startReportStatus(Context context, boolean manuallyUnlock) {
		// 赋值给静态变量
		DeviceStatusControl.manuallyUnlock = manuallyUnlock;
		// With no entity, only a log line is written.
		if (deviceStatusEntity != null) {
			// 如果是断网的
			if (!NetWorkUtil.isNetworkAvailable(context)) {
				// Marks a status upload as pending before asking the strategy to connect. When
				// connectivity then changes, networkListener sends the entity.
				NetStateStrategy.reportDeviceStatus = true;
				// 手机状态标记为需要上传，只要有网络就上传
				NetStateStrategy.getInstance().connectNetwork(context);
			} else {
				// 开始上传
				if (!deviceStatusEntity.isUploadComplete()) {
					// An entity already marked uploaded is not sent again.
					reportDeviceStatusAsync(context, deviceStatusEntity, manuallyUnlock);
				}
			}
		} else {
			FileLogUtil.writeLogtoSdcard(TAG, "无效信息：" + getStatusChinese(deviceStatusEntity), true);
			if (deviceStatusEntity != null) {
				deviceStatusEntity.setUploadComplete(true);
				if (deviceStatusEntity.getComplete() != null) {
					deviceStatusEntity.getComplete().onComplete();
				}
			}
		}
	}

	/**
	 * 获取只包含模式的实体对象
	 *
	 * @param mode 0:小孩模式 , 1:家长模式
	 * @return
	 */
	public static DeviceStatusEntity getDeviceStatusEntity(int mode) {
		// The map holds only "mode"; callers add "locked", "type" or "offnet" as needed.
		DeviceStatusEntity entity = new DeviceStatusEntity();
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("mode", mode);
		entity.setStatus(map);
		return entity;
	}

	/**
	 * 上传手机状态，并上报开机、关机
	 *
	 * @param context
	 * @param data
	 * @param unlock 是否手动解锁
	 * @return
	 */
	public static Map<String, Object> reportDeviceStatus(Context context, DeviceStatusEntity data, boolean unlock) {
		// The boot and shutdown notices run after the status request whatever its result, so each
		// status attempt also retries those notices.
		Map<String, Object> reportDeviceStatusMap = mDeviceStatusFactory.reportDeviceStatus(context, data, unlock);
		reportBootCompletedAlarmNotify(context);
		reportShutdownAlarmNotify(context);
		return reportDeviceStatusMap;
	}

	/**
	 * 上报开机
	 *
	 * @param context
	 */
	public static void reportBootCompletedAlarmNotify(Context context) {
		// 上报开机
		if (reportBootCompleted == REPORT_NEED) {
			// Set before the request, so another call arriving meanwhile sees ING and skips the
			// boot notice.
			reportBootCompleted = REPORT_ING;
			Map<String, Object> reportBootCompletedMap = new AlarmNotifyControl().uploadNewAlarmNotifyEntity(context, 4);
			// Success means "ret" parses to 0. A non-numeric "ret" makes Integer.parseInt throw
			// NumberFormatException.
			if (reportBootCompletedMap != null && reportBootCompletedMap.get("ret") != null && Integer.parseInt(reportBootCompletedMap.get("ret").toString()) == 0) {
				reportBootCompleted = REPORT_END;
				FileLogUtil.writeLogtoSdcard(TAG, "上报开机成功", true);
			} else {
				// Back to NEED, so the next reportDeviceStatus call retries the boot notice.
				reportBootCompleted = REPORT_NEED;
				String strTip = "上报开机失败";
				if (reportBootCompletedMap != null) {
					if (reportBootCompletedMap.get("ret") != null) {
						strTip += reportBootCompletedMap.get("ret").toString();
					}
					if (reportBootCompletedMap.get("msg") != null) {
						strTip += reportBootCompletedMap.get("msg").toString();
					}
				}
				FileLogUtil.writeLogtoSdcard(TAG, strTip, true);
			}
		}
	}

	/**
	 * 上报关机
	 *
	 * @param context
	 */
	private static void reportShutdownAlarmNotify(Context context) {
		if (reportShutdown == REPORT_NEED) {
			// Clears the locally saved status before the request, so it is gone even if the upload
			// fails.
			reportShutdown = REPORT_ING;
			// 清空本地的状态信息
			ChildConstantSharedPreference.setLocalDeviceStatus(context, "");
			Map<String, Object> reportShutdownMap = new AlarmNotifyControl().uploadNewAlarmNotifyEntity(context, 5);
			if (reportShutdownMap != null && reportShutdownMap.get("ret") != null && Integer.parseInt(reportShutdownMap.get("ret").toString()) == 0) {
				reportShutdown = REPORT_END;
				FileLogUtil.writeLogtoSdcard(TAG, "上报关机成功", true);
			} else {
				reportShutdown = REPORT_NEED;
				String strTip = "上报关机失败";
				if (reportShutdownMap != null) {
					// A missing "ret" or "msg" is appended as the text "null".
					strTip += reportShutdownMap.get("ret") + "  " + reportShutdownMap.get("msg");
				}
				FileLogUtil.writeLogtoSdcard(TAG, strTip, true);
			}
		}
	}

	/**********************
	 * 软件主动上传
	 **********************/

	public static void reportDeviceStatusAsync(final Context context, final DeviceStatusEntity deviceStatusEntity,
											   final boolean manuallyUnlock) {

		// When logged out, nothing is uploaded or scheduled, so any retry chain stops here.
		if (!ChildConstantSharedPreference.getUserIsLogin(context)) {
			FileLogUtil.writeLogtoSdcard(TAG, "孩子已经推出桌面，不需要上报状态", true);
			return;
		}

		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener mProgressListener) {
				return reportDeviceStatus(context, deviceStatusEntity, manuallyUnlock);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				//先将这个标志为废弃掉
				NetStateStrategy.reportDeviceStatus = false;
				String logText = getStatusChinese(deviceStatusEntity);
				// 提示信息
				if (result != null && result.get("ret") != null && Integer.parseInt(result.get("ret").toString()) == 0) {
					logText = "上报手机状态成功:" + logText;
					deviceStatusEntity.setUploadComplete(true);
				} else {
					logText = "上报手机状态失败:" + logText;
					if (result != null) {
						logText += " 失败原因：";
						logText += result != null ? result.get("msg") : "result is null";
					}
					// Reset only by addReportStatusTask, so failures count across retries of the
					// same entity.
					report_fail_time = report_fail_time + 1;
					deviceStatusEntity.setUploadComplete(false);
				}
				if (result != null && result.get("msg") != null) {
					logText += "  MSG:" + result.get("msg").toString();
				}
				FileLogUtil.writeLogtoSdcard(TAG, logText, true);
				// Runs after every attempt, successful or not.
				if (deviceStatusEntity.getComplete() != null) {
					deviceStatusEntity.getComplete().onComplete();
				}
				// 关闭网络
				NetStateStrategy.getInstance().disconnectNetwork(context);

				// 如果数据上传没有成功，并且失败次数不到三次
				if (!deviceStatusEntity.isUploadComplete() && report_fail_time < REPORT_FAIL_TIMES) {
					// The retry re-enters startReportStatus after 600000 ms, using the shared
					// entity and the stored manuallyUnlock flag.
					Message message = handler.obtainMessage();
					message.what = REPORT_DEVICE_STATUS;
					message.obj = context;
					handler.sendMessageDelayed(message, REPORT_INTERVAL);
				}
			}
		}, null);
	}

}
