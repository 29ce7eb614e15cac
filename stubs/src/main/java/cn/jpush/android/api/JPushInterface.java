/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api), which can't be had: only the members the RRT app calls.
 * It keeps the settings it is given; a test or run delivers an opened notification with openNotification.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The push client. Broadcasts go to the app's own package with the package name as category, so the app's
 * receiver registers for these actions with category = its package name.
 */
public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean debugMode;
	private static boolean stopped;
	private static int latestNotificationNumber = 5;
	private static String alias = "";
	private static final Set<String> tags = new LinkedHashSet<String>();
	/** Ids of the notifications now shown, oldest first. */
	private static final List<Integer> shown = new ArrayList<Integer>();
	private static int nextNotificationId = 1;

	public static synchronized void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** Nothing to connect to: notifications arrive through openNotification. */
	public static void init(Context context) {
	}

	/** Keeps at most this many notifications shown; older ones are dropped. */
	public static synchronized void setLatestNotificationNumber(Context context, int maxNum) {
		latestNotificationNumber = maxNum;
		trimShown();
	}

	/** A null alias or null tags leave that setting as it is; "" and an empty set clear it. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		setAliasAndTags(context, alias, tags, null);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			if (alias != null) {
				JPushInterface.alias = alias;
			}
			if (tags != null) {
				JPushInterface.tags.clear();
				JPushInterface.tags.addAll(tags);
			}
		}
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static synchronized void clearAllNotifications(Context context) {
		shown.clear();
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
	}

	public static synchronized void resumePush(Context context) {
		stopped = false;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return stopped;
	}

	public static synchronized String getAlias() {
		return alias;
	}

	public static synchronized Set<String> getTags() {
		return Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
	}

	/** Ids of the notifications now shown, oldest first. */
	public static synchronized List<Integer> getShownNotifications() {
		return new ArrayList<Integer>(shown);
	}

	/**
	 * Push delivery: a notification with this extra JSON arrives (ACTION_NOTIFICATION_RECEIVED) and the user opens
	 * it (ACTION_NOTIFICATION_OPENED); both carry EXTRA_NOTIFICATION_ID and EXTRA_EXTRA and go to the app's package.
	 * While push is stopped nothing arrives and -1 is returned; otherwise the notification id.
	 */
	public static int openNotification(Context context, String extraJson) {
		int id;
		synchronized (JPushInterface.class) {
			if (stopped) {
				return -1;
			}
			id = nextNotificationId++;
			shown.add(id);
			trimShown();
		}
		if (debugMode) {
			Log.d("JPush", "notification " + id + ": " + extraJson);
		}
		context.sendBroadcast(broadcast(context, ACTION_NOTIFICATION_RECEIVED, id, extraJson));
		synchronized (JPushInterface.class) {
			shown.remove(Integer.valueOf(id));
		}
		context.sendBroadcast(broadcast(context, ACTION_NOTIFICATION_OPENED, id, extraJson));
		return id;
	}

	private static Intent broadcast(Context context, String action, int id, String extraJson) {
		Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_NOTIFICATION_ID, id);
		intent.putExtra(EXTRA_EXTRA, extraJson);
		return intent;
	}

	private static void trimShown() {
		while (shown.size() > Math.max(latestNotificationNumber, 0)) {
			shown.remove(0);
		}
	}
}
