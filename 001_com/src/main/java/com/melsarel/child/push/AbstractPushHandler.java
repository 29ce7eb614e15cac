/*
 * Base class for push handlers that each need the network for one short task. execute marks the
 * message type as pending, brings the network up (or waits for it), and schedules a check after 60
 * s. Once the network is up, connectivityExecute runs on a new thread, and subclasses post its
 * results to mHandler with codes outside 10000–10002. Those results reach executeMainThread.
 * Afterwards the pending flag is cleared and the network is disconnected 1 s later. The 60 s check
 * also disconnects if no work is running at that moment.
 */
package com.melsarel.child.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.child.receiver.ConnectivityChangeReceiver;
import com.melsarel.child.strategy.NetStateStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PushSharedPreference;

public abstract class AbstractPushHandler {
	
	private static final String TAG = AbstractPushHandler.class.getSimpleName();
	
	private static final int CLOSE_NETWORK = 10000;
	private static final int CONNECTIVITY_SUCCESS = 10001;
	private static final int CHECK_NETWORK_STATE = 10002;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds the handler object, and every handleMessage call runs there.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CLOSE_NETWORK) {
				closeNetwork();
			} else if (msg.what == CONNECTIVITY_SUCCESS) {
				connecttivitySuccess();
			} else if (msg.what == CHECK_NETWORK_STATE) {
				checkNetworkUserState();
			} else {
				executeMainThread(msg);
			}
		}
		
	};
	
	private ConnectivityChangeReceiver.OnConnectivityChangeListener listener
		= new ConnectivityChangeReceiver.OnConnectivityChangeListener() {
		
		@Override
		public boolean onConnectivityChanged(Context context, Intent intent) {
			boolean isNetworkAvailable =  NetWorkUtil.isNetworkAvailable(context);
			boolean isLogin = ChildConstantSharedPreference.getUserIsLogin(context);
			boolean isPush = PushSharedPreference.getMessageType(mContext, getMessageType());
			if (isNetworkAvailable && isLogin && isPush) {
				if (!mHandler.hasMessages(CONNECTIVITY_SUCCESS)) {
					mHandler.sendEmptyMessageDelayed(CONNECTIVITY_SUCCESS, 1000);
				}
				return true;
			}
			return false;
		}
	};
	
	/**
	 * True from openNetwork until closeNetwork; userNetwork reads it to see whether this handler
	 * currently holds the network.
	 */
	private boolean accessNetwork;
	private String additional;
	protected Context mContext; 
	/**
	 * volatile because the worker thread clears it while the handler thread reads it.
	 */
	private volatile boolean executed;
	
	protected AbstractPushHandler(Context context) {
		mContext = context;
	}
	
	/**
	 * 实现该方法  获取该推送消息的标识
	 * 
	 * @return
	 */
	protected abstract String getMessageType();
	/**
	 * 实现连接网络后执行的方法
	 * 
	 */
	protected abstract void connectivityExecute();
	/**
	 * 实现 如果需要执行更新UI操作 则需要在该方法中处理
	 * 
	 * @param msg
	 */
	protected abstract void executeMainThread(Message msg);
	
	public boolean isAccessNetwork() {
		return accessNetwork;
	}
	
	public void setAccessNetwork(boolean accessNetwork) {
		this.accessNetwork = accessNetwork;
	}
	
	/**
	 * 检查网络使用状态，未在执行时关闭网络
	 * */
	private void checkNetworkUserState() {
		// Runs 60 s after execute; it disconnects even if the network never came up, which ends
		// the wait, but leaves a running worker alone.
		if (!executed) {
			closeNetwork();
		}
	}
	
	private void openNetwork() {
		accessNetwork = true;
		// With no network, the listener is registered before mobile data and Wi-Fi are switched
		// on, so the resulting connectivity event is not missed. With a network already present,
		// the work starts at once on the calling thread.
		if (!NetWorkUtil.isNetworkAvailable(mContext)) {
			ConnectivityChangeReceiver.addConnectivityChangeListener(listener);
			NetWorkUtil.setMobileNetworkState(mContext, true);
			NetWorkUtil.setWifiNetState(mContext, true);
		} else {
			connecttivitySuccess();
		}
	}
	
	/**
	 * Resets both flags so that the next execute starts from a clean state.
	 */
	private void closeNetwork() {
		accessNetwork = false;
		executed = false;
		NetStateStrategy.getInstance().disconnectNetwork(mContext);
	}
	
	private void connecttivitySuccess() {
		// executed keeps a second worker from starting while one runs. The finally block always
		// clears the pending flag and schedules the close 1 s later, even when connectivityExecute
		// throws; a new run drops a close still pending from the previous one.
		if (!executed) {
			executed = true;
			mHandler.removeMessages(CLOSE_NETWORK);
			new Thread() {
				@Override
				public void run() {
					try {
						connectivityExecute();
						
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						PushSharedPreference.setMessageType(mContext, getMessageType(), false);
						mHandler.sendEmptyMessageDelayed(CLOSE_NETWORK, 1000);
						executed = false;
					}
				};
			}.start();
		}
	}
	
	
	
	/**
	 * The pending flag must be set before openNetwork, because both the connectivity listener and
	 * the work path depend on it. For example, execute posts CHECK_NETWORK_STATE with a delay of
	 * 60000 ms, so a network that is still unused after one minute is closed.
	 */
	public void execute() {
		PushSharedPreference.setMessageType(mContext, getMessageType(), true);
		openNetwork();
		mHandler.sendEmptyMessageDelayed(CHECK_NETWORK_STATE, 60000);
	}
	
	public String getAdditional() {
		return additional;
	}

	public void setAdditional(String additional) {
		this.additional = additional;
	}
	
	/**
	 * Checks the handlers in the fixed order shown, logs the first one holding network access and
	 * returns true, or returns false if none does. Calling getInstance here creates any handler
	 * that does not exist yet.
	 */
	public static boolean userNetwork(Context context) {
		boolean userNetwork = true;
		if (AnnouncementPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "校园公告处理", true);
		} else if (FamilyNumberPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "亲情号码处理", true);
		} else if (FamilyTimePushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "校园版亲情号码时间段处理", true);
		} else if (ModifyPwdPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "修改密码处理", true);
		} else if (ParentSetPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "家长设置处理", true);
		} else if (PushChangePushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "PUSH开关处理", true);
		} else if (SoftManagePushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "软件管理处理", true);
		} else if (TimeFamilyPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "家庭时间处理", true);
		} else if (TimeHolidayPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "校园时间处理", true);
		} else if (TimeLeavePushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "请假时间处理", true);
		} else if (TimeSchoolPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "校园时间处理", true);
		} else if (UnreadCountPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "未读消息总数处理", true);
		} else if (WebBlackPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "网址黑名单处理", true);
		} else if (WebCategoryPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "网址类型处理", true);
		} else if (WebKeywordPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "网络关键字处理", true);
		} else if (WebWhitePushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "网址白名单处理", true);
		} else if (UploadLogPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "上传日志文件处理", true);
		} else if (UploadDBPushHandler.getInstance(context).isAccessNetwork()) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "上传数据库文件处理", true);
		} else {
			userNetwork = false;
		}
		return userNetwork;
	}
	
}
