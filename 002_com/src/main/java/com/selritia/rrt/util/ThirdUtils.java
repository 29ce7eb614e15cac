/*
 * Static helpers wrapping two SDKs: Umeng analytics lifecycle calls for onResume and onPause, and
 * JPush startup, stop, resume and alias/tag registration. The alias is the user id and the single
 * tag is the user type, both read from UserData when registration runs. Startup, clearing, stop
 * and resume catch any exception and only log it through printStackTrace.
 */
package com.selritia.rrt.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selritia.rrt.app.MyApplication;
import com.selritia.rrt.model.user.UserData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

public class ThirdUtils {

	public static void onResume(Context content) {
		//umeng
		MobclickAgent.onResume(content);
	}
	
	public static void onPause(Context content) {
		//umeng
		MobclickAgent.onPause(content);
	}

	
	public static void initJpush(){
		try {
			 JPushInterface.setDebugMode(true);
			 JPushInterface.init(MyApplication.getInstance());
			 // Keeps at most one JPush notification shown at a time.
			 JPushInterface.setLatestNotificationNumber(MyApplication.getInstance(), 1);
		} catch (Exception e) {
			printStackTrace(e);
		}
	}
	
	/**
	 * Shared across calls and reset to 0 by each initAliasAndTags, so every registration gets its
	 * own retry allowance.
	 */
	private static int initAliasAndTagsTime = 0;
	/**
	 * 设置别名、tag
	 */
	public static void initAliasAndTags() {
		initAliasAndTagsTime=0;
		final Set<String> classidSet = new HashSet<String>();
		classidSet.add(String.valueOf(UserData.userType));
		TagAliasCallback mTagAliasCallback = new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				if (code != 0) {// 0表示设置成功，设置失败
					try {
						String logs = "设置失败：" + getErrorMsg(code);
						android.util.Log.e("AAA", logs);
						
						// Retries are capped at three: repeated 6002 timeouts move the counter 0
						// to 1 to 2 to 3 with a retry each, and the fourth failure only logs.
						// Other codes still use up a count but are not resent.
						if (initAliasAndTagsTime<3) {
							initAliasAndTagsTime++;
							if (code==6002) {//等待1秒后，重新设置
								// Sleeps the callback thread one second, then resends with this
								// same callback.
								Thread.sleep(1000);// 延迟1000毫秒
								JPushInterface.setAliasAndTags(MyApplication.getInstance(),
										String.valueOf(UserData.UserId),
										classidSet,
										this);
							}else if (code==6008) {//
								classidSet.clear();
								JPushInterface.setAliasAndTags(MyApplication.getInstance(),
										String.valueOf(UserData.UserId),
										classidSet,
										this);
								// Forcing the counter to 3 means a failure of this tag-free retry
								// is not retried again.
								initAliasAndTagsTime=3;
								android.util.Log.e("AAA", "tag/alias 超出总长度限制，不注册标");
							}
						} else {
							android.util.Log.e("AAA", "--------------设置超时，已经重试3次--------------");
						}
					} catch (Exception e) {
						printStackTrace(e);
					}
				}
			}
		};
		// 调用JPush API设置Alias
		JPushInterface.setAliasAndTags(MyApplication.getInstance(),
				String.valueOf(UserData.UserId),
				classidSet,
				mTagAliasCallback);
	}
	
	/**
	 * 清空别名、tag
	 */
	public static void clearAliasAndTags() {
		try {
			// An empty alias and empty tag set replace the current registration.
			JPushInterface.setAliasAndTags(MyApplication.getInstance(),"",new HashSet());
			JPushInterface.clearAllNotifications(MyApplication.getInstance());//清除通知
		} catch (Exception e) {
			printStackTrace(e);
		}
	}
	
	public static void stopJPush(Activity content) {
		try {
			JPushInterface.stopPush(content);
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	public static void resumeJPush(Activity content) {
		try {
			JPushInterface.resumePush(content);
		} catch (Exception e) {
			printStackTrace(e);
		}
	}

	public static void printStackTrace(Exception e) {
		Log.e(ThirdUtils.class.getSimpleName(), e.getMessage(), e);
	}

	/**
	 * jpush设置别名、tag 的错误说明
	 */
	public static String getErrorMsg(int errorCode) {
		// Codes outside 6001 to 6008, including 0, map to an empty string.
		String str = "";
		switch (errorCode) {
		case 6001:
			str = "无效的设置，tag/alias 不应参数都为 null";
			break;
		case 6002:
			str = "设置超时，建议重试";
			break;
		case 6003:
			str = "alias 字符串不合法，有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字。";
			break;
		case 6004:
			str = "alias超长。最多 40个字节，中文 UTF-8 是 3 个字节";
			break;
		case 6005:
			str = "某一个 tag 字符串不合法，有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字。";
			break;
		case 6006:
			str = "某一个 tag 超长，一个 tag 最多 40个字节";
			break;
		case 6007:
			str = "tags 数量超出限制。最多 100个这是一台设备的限制，一个应用全局的标签数量无限制。";
			break;
		case 6008:
			str = "tag/alias 超出总长度限制，总长度最多 1K 字节";
			break;
		default:
			break;
		}
		return str;
	}
}
