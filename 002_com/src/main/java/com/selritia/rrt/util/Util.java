/*
 * Static helpers shared across the app's screens for dialogs, popups, toasts, EditText
 * decorations, image loading and compression, a file cache, activity launching, time strings and
 * device or network checks. Several helpers keep one shared instance in a static field: the
 * progress dialog, the generic dialog, the choice dialog, the popup window and the last-click
 * time. A later call therefore replaces or reuses what an earlier call left there. Every
 * confirmation dialog builds a map of text keys, and getDialogConfig lays it onto the layout that
 * getDialogBase inflates. Cache file paths all start from getCachePath, which uses external
 * storage only when it is mounted and has more than sdcardCacheMinSize free, and falls back to the
 * app's internal cache directory.
 */
package com.selritia.rrt.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.common.java.SecurityUtil;
import com.selritia.common.util.PreferenceUtil;
import com.selritia.common.util.image.BitmapUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.app.MyApplication;
import com.selritia.rrt.widget.CustomProgressDialog;
import com.selritia.rrt.widget.DialogChoice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Holds only static members and is never instantiated by the code here; every method is called as
 * Util.method(...).
 */
public class Util {

	private static final String TAG = "< Util >";

	/**
	 * The single progress dialog shared by showProgressDialog and dismissProgressDialog; both read
	 * and write it only inside runnables posted to the main looper.
	 */
	private static CustomProgressDialog customProgressDialog;
	/**
	 * Used only by showDialog and dismissDialog; getDialogBase and showDialogImg declare their own
	 * local dialog that shadows this field.
	 */
	private static Dialog dialog;
	/**
	 * Keeps the last DialogChoice created by showDialogChoice; each call overwrites it.
	 */
	private static DialogChoice dialogChoice;
	/**
	 * Created once by the first showPopWindow call and reused after that, so later calls show the
	 * first content view at its first size.
	 */
	private static PopupWindow popupWindow;

	/**
	 * Resolved once at class load and it needs MyApplication.getInstance() to be ready by then;
	 * the path ends with "/cache/", so callers append file names directly.
	 */
	public static final String sdcardCacheDir = new StringBuilder(Environment.getExternalStorageDirectory().getPath())
			.append("/Android/data/").append(MyApplication.getInstance().getPackageName()).append("/cache/").toString();
	/**
	 * 8 MiB, that is 8,388,608 bytes; isSDCardUsable needs strictly more free space than this
	 * before external storage is used.
	 */
	public static final long sdcardCacheMinSize = 1024 * 1024 * 8;

	/**
	 * 在主线程中执行Runnable
	 * 
	 * @param run
	 */
	public static void runOnUiThread(Runnable run) {
		// A new main-looper Handler is made for each call, so callers on any thread can use this;
		// the runnable runs on a later loop pass even when the caller is already on the main
		// thread.
		new Handler(Looper.getMainLooper()).post(run);
	}

	/***
	 * in主线程中执行Runnable
	 * 
	 * @param run
	 * @param delayMillis
	 */
	public static void runOnUiThread(Runnable run, long delayMillis) {
		// Delays under 100 ms are posted with no delay at all, so runOnUiThread(r, 50) behaves
		// like runOnUiThread(r), while 100 or more uses postDelayed.
		if (delayMillis < 100)
			runOnUiThread(run);
		else
			new Handler(Looper.getMainLooper()).postDelayed(run, delayMillis);
	}

	/**
	 * 自定义通用加载框
	 */
	public static void showProgressDialog(final Context context, final String title, final String msg,
			final boolean cancelable) {
		// Posted to the main thread because this is also called from background threads, for
		// example installAssetApk's worker.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// When a dialog is already showing, only its title and message change; the
					// cancelable argument of this call is ignored in that case.
					if (customProgressDialog != null && customProgressDialog.isShowing()) {
						customProgressDialog.setTitle(title);
						customProgressDialog.setMessage(msg);
					} else {
						// A fresh dialog is created whenever the old one is null or not showing,
						// and it replaces the field.
						customProgressDialog = CustomProgressDialog.createDialog(context);
						customProgressDialog.setTitle(title);
						customProgressDialog.setMessage(msg);
						customProgressDialog.setCancelable(cancelable);
						// On API 14 and above a cancelable dialog can still be closed with the
						// back key but not by touching outside it; a non-cancelable dialog is left
						// to setCancelable alone.
						if (cancelable && isSDK4_0_More()) {
							customProgressDialog.setCanceledOnTouchOutside(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 销毁 通用 加载 框
	 */
	public static void dismissProgressDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Posted like the show call, so a dismiss queued after a show runs after it;
					// exceptions are only logged.
					if (customProgressDialog != null) {
						customProgressDialog.dismiss();
					}
				} catch (Exception e) {
					Log.e("Utils", e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * The four-argument overload posts to the UI thread itself, but these getString lookups run
	 * right away on the caller's thread.
	 */
	public static void showProgressDialog(Activity context, int titleId, int msgId) {
		showProgressDialog(context, context.getString(titleId), context.getString(msgId));
	}

	public static void showProgressDialog(Activity context, String title, String msg) {
		showProgressDialog(context, title, msg, true);
	}

	public static void showSubmitProgressDialog(Activity context) {
		showProgressDialog(context, "请稍候", "数据提交中...");
	}

	public static void showLoadProgressDialog(Activity context, boolean cancelable) {
		showProgressDialog(context, "请稍候", "数据加载中...", cancelable);
	}

	public static void showDownProgressDialog(Activity context, boolean cancelable) {
		showProgressDialog(context, "请稍候", "应用下载中...", cancelable);
	}

	public static void showProgressDialog(Activity context) {
		showLoadProgressDialog(context, true);
	}

	/**
	 * Only builds the dialog and stores it; the caller configures and shows the returned object.
	 */
	public static DialogChoice showDialogChoice(Activity activity, boolean isRadio) {
		dialogChoice = new DialogChoice(activity, isRadio);
		return dialogChoice;
	}

	private static Dialog getDialogBase(final Context context, final int layoutId, final Runnable runYes,
			final Runnable runNo) {
		// Shared base for the confirmation dialogs: the layout must contain views with ids btn_yes
		// and btn_no, or the listener calls below fail.
		final Dialog dialog = new Dialog(context, R.style.dialog_style);
		dialog.setContentView(layoutId);
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The width is 80% of the screen width reported by MyApplication; for example 1080 px
		// gives 864 px, and the height follows the content.
		params.width = (int) (MyApplication.getInstance().getScreenWidth() * 0.8);
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
		// Each button first runs its optional callback and then dismisses the dialog; a null
		// callback just closes it.
		dialog.findViewById(R.id.btn_yes).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (runYes != null) {
					runYes.run();
				}
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.btn_no).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (runNo != null) {
					runNo.run();
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}

	private static Dialog getDialogModel(final Context context, final Runnable runYes, final Runnable runNo) {
		return getDialogBase(context, R.layout.pop_confirem_type_1, runYes, runNo);
	}

	private static void getDialogConfig(Activity activity, final Runnable runYes, final Runnable runNo,
			HashMap<String, String> map) {

		Dialog dialog = getDialogModel(activity, runYes, runNo);

		// The title view is made visible only when the "title" value is non-empty, but its text is
		// set in every case, so a missing key sets null text on a view that keeps the layout's
		// default visibility.
		if (map.get("title") != null && !TextUtils.isEmpty(map.get("title"))) {
			((TextView) dialog.findViewById(R.id.txt_title)).setVisibility(View.VISIBLE);
		}
		((TextView) dialog.findViewById(R.id.txt_title)).setText(map.get("title"));
		String content = map.get("content");
		if (!TextUtils.isEmpty(content)) {
			TextView tvContent = ((TextView) dialog.findViewById(R.id.txt_content));
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(content);
			// Text longer than 40 characters is aligned left instead of using the layout's
			// gravity; for example a 41-character message wraps flush left.
			if (content.length() > 40) {
				tvContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
		}
		if (map.get("btn_yes") != null && !TextUtils.isEmpty(map.get("btn_yes"))) {
			((TextView) dialog.findViewById(R.id.btn_yes)).setVisibility(View.VISIBLE);
		}
		((TextView) dialog.findViewById(R.id.btn_yes)).setText(map.get("btn_yes"));
		// An empty "btn_no", as passed by showDialogExit and showDialogPrompt, does not force the
		// button visible; it keeps the layout's default visibility with empty text.
		if (!TextUtils.isEmpty(map.get("btn_no"))) {
			((TextView) dialog.findViewById(R.id.btn_no)).setVisibility(View.VISIBLE);
		}
		((TextView) dialog.findViewById(R.id.btn_no)).setText(map.get("btn_no"));

		dialog.show();
	}

	public static boolean isNetworkAvailableAndshowSetNetworkDialog(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Counts the device as online if any network reports CONNECTED; a null array is treated as
		// no network.
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		// Every offline result also tries to show the settings dialog, which needs an Activity
		// context (see showDialogNetWork).
		showDialogNetWork(context);
		return false;
	}

	/**
	 * 显示设置网络窗口
	 * 
	 * @param context
	 */
	public static void showDialogNetWork(final Context context) {
		// Throttled through isFastDoubleClick, which shares lastClickTime with every other caller,
		// so any recorded click in the last 1000 ms suppresses this dialog.
		if (!isFastDoubleClick(1000)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "网络不可用");
			map.put("btn_yes", "设置网络");
			map.put("btn_no", "取消");
			map.put("content", "是否现在设置网络");
			// The context is cast to Activity, so passing an application or service context throws
			// ClassCastException; only the yes button has an action, opening system settings.
			getDialogConfig((Activity) context, new Runnable() {

				public void run() {
					context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				}
			}, null, map);
		}
	}

	/**
	 * 引导弹窗
	 * 
	 * @param activity
	 * @param viewId
	 * @param showTimes
	 */
	public static void showDialogGuide(final Activity activity, int viewId, int showTimes) {
		try {
			String key = "guide_";
			PreferenceUtil pUtil = new PreferenceUtil(activity, "config");
			// The counter key is "guide_" plus the activity's simple class name in the "config"
			// preferences, so two activity classes with the same simple name share one counter.
			int time = pUtil.getInt(key + activity.getClass().getSimpleName(), 0);
			// With showTimes 2 the guide appears on the first two calls for that activity (counter
			// 0 and 1) and never after; a showTimes of 0 or less never shows it.
			if (time < showTimes) {
				final Dialog dialog = new Dialog(activity, R.style.dialog_fullscreen);
				View view = LayoutInflater.from(activity).inflate(viewId, null);
				dialog.setContentView(view);
				dialog.show();
				// The counter goes up as soon as the dialog is shown, whether or not the user taps
				// it.
				pUtil.setInt(key + activity.getClass().getSimpleName(), time + 1);
				// A tap anywhere on the inflated root view closes the full-screen guide.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}

					}
				});

			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public static void showDialogDelete(final Activity activity, final Runnable runYes, final Runnable runNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "温馨提示");
		map.put("content", "您确定要删除吗？");
		map.put("btn_yes", "删除");
		map.put("btn_no", "取消");
		getDialogConfig(activity, runYes, runNo, map);
	}

	public static void showDialogExit(final Activity activity, final Runnable runYes, final Runnable runNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "您确定要退出吗？");
		map.put("btn_yes", "退出");
		map.put("btn_no", "");
		getDialogConfig(activity, runYes, runNo, map);
	}

	public static void showDialogChange(final Activity activity, final Runnable runYes, final Runnable runNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "确定要切换帐号吗？");
		map.put("btn_yes", "切换");
		map.put("btn_no", "取消");
		getDialogConfig(activity, runYes, runNo, map);
	}

	public static void showDialogTell(Activity activity, Runnable runYes, Runnable runNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "温馨提示");
		map.put("content", "您确定需要联系客服么?");
		map.put("btn_yes", "呼叫");
		map.put("btn_no", "取消");
		getDialogConfig(activity, runYes, runNo, map);
	}

	public static void showDialogConfig(Activity activity, String content, String title, Runnable runYes) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("content", content);
		map.put("btn_yes", "知道了");
		getDialogConfig(activity, runYes, null, map);
	}

	public static void showDialogPrompt(Activity activity, String content) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		map.put("btn_yes", "知道了");
		map.put("btn_no", "");
		getDialogConfig(activity, null, null, map);
	}

	public static void showDialogUpData(Activity activity, String content, String title, Runnable runYes,
			Runnable runNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("content", content);
		map.put("btn_yes", "现在更新");
		map.put("btn_no", "以后再说");
		getDialogConfig(activity, runYes, runNo, map);
	}

	public static void showDialogInstall(Activity activity, String content, String title, Runnable runYes,
			Runnable runNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("content", content);
		map.put("btn_yes", "现在安装");
		map.put("btn_no", "以后再说");
		getDialogConfig(activity, runYes, runNo, map);
	}

	/**
	 * 设置年级和教材版本
	 * 
	 * @param activity
	 * @param runYes
	 * @param runNo
	 */
	public static void showDialogSetCourse(final Activity activity, Runnable runYes, Runnable runNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "温馨提示");
		map.put("content", "请先设置您的年级和教材版本");
		map.put("btn_yes", "现在设置");
		map.put("btn_no", "下次再说");
		getDialogConfig(activity, runYes, runNo, map);
	}

	/**
	 * 没有班级信息，去设置
	 * 
	 * @param activity
	 * @param runYes
	 * @param runNo
	 */
	public static void showDialogSetCourse_2(final Activity activity, Runnable runYes, Runnable runNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "温馨提示");
		map.put("content", "还没有班级信息");
		map.put("btn_yes", "现在设置");
		map.put("btn_no", "下次再说");
		getDialogConfig(activity, runYes, runNo, map);
	}

	/**
	 * 显示图片
	 * 
	 * @param activity
	 */
	public static void showDialogImg(final Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.dialog_style);
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_confirem_type_2, null);
		view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 显示dialog
	 * 
	 * @param activity
	 * @param view
	 */
	public static void showDialog(Activity activity, View view) {
		// A second call before dismissDialog overwrites the field without closing the earlier
		// dialog, so dismissDialog closes only the latest one.
		dialog = new Dialog(activity, R.style.customAlertDialog);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 隐藏dialog
	 */
	public static void dismissDialog() {
		// The field is cleared after dismissing, so repeated calls are harmless.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 显示PopupWindow
	 * 
	 * @param view
	 * @param width
	 * @param weight
	 */
	public static void showPopWindow(View anchor, String location, View view, int width, int weight) {
		// The view, width and weight arguments are used only when the window is first created;
		// later calls reuse the stored window.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, width, weight);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		int[] locate = new int[2];
		// Gravity 0 with showAtLocation places the popup by absolute screen coordinates, which is
		// why the anchor's on-screen position is fetched here.
		anchor.getLocationOnScreen(locate);
		// "top" moves the popup up by its own height, "right" starts at the anchor's right edge,
		// "left" moves it left by its own width, "bottom" drops it below the anchor, and any other
		// string, including null, centres it on screen.
		if ("top".equals(location))
			popupWindow.showAtLocation(anchor, 0, locate[0], locate[1] - popupWindow.getHeight());
		else if ("right".equals(location))
			popupWindow.showAtLocation(anchor, 0, locate[0] + anchor.getWidth(), locate[1]);
		else if ("left".equals(location))
			popupWindow.showAtLocation(anchor, 0, locate[0] - popupWindow.getWidth(), locate[1]);
		else if ("bottom".equals(location))
			popupWindow.showAsDropDown(anchor);
		else
			popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	/**
	 * 隐藏PopupWindow
	 */
	public static void dismissPopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Toast 文本
	 * 
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, String text) {

		// The empty text is replaced at once by the custom toast_bg layout, whose TextView with id
		// txt carries the message.
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_bg, null);
		TextView tv = (TextView) toastRoot.findViewById(R.id.txt);
		tv.setText(text);
		toast.setView(toastRoot);
		toast.show();
	}

	/**
	 * Toast 文本
	 * 
	 * @param context
	 * @param resId
	 */
	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	/**
	 * 记录上次触发时间
	 */
	private static long lastClickTime = System.currentTimeMillis();

	/**
	 * 判断是否连续快速触发(保持一定时间不能频繁触发)
	 * 
	 * @param distance
	 *            ---固定时间
	 * @return：是 否
	 */
	public static boolean isFastDoubleClick(int distance) {
		// The window is measured from the last call that returned false, because calls that return
		// true leave lastClickTime unchanged.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// With distance 1000 and the last accepted time at 5000, a call at 5600 gives 600 and
		// returns true, while one at 6200 gives 1200, returns false and records 6200. A gap of 0
		// counts as not fast, and since lastClickTime starts at class load, a call within the
		// first distance ms after loading returns true.
		if (0 < timeD && timeD < distance) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 添加清除字符串
	 * 
	 * @param activity
	 * @param run
	 * @param edit
	 */
	public static void addClearToEditText(final Activity activity, final Runnable run, final EditText edit) {
		try {
			// The clear icon is loaded once and shared by every later text change on this field.
			final Drawable drawable = activity.getResources().getDrawable(R.drawable.global_edit_content_clear);
			// 设置padding
			if (edit.getPaddingRight() == 0) {
				// A right padding of 0 is raised to 5 px so the icon does not touch the edge; any
				// non-zero padding is kept.
				edit.setPadding(edit.getPaddingLeft(), edit.getPaddingTop(), 5, edit.getPaddingBottom());
			}
			edit.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// 设置清除按钮
					if (!TextUtils.isEmpty(edit.getText().toString().trim())) {
						// Index 2 of the compound drawables is the right-hand drawable; it is set
						// only when that slot is empty, so a right drawable set by something else
						// is kept until the text becomes blank.
						if (edit.getCompoundDrawables()[2] == null) {
							edit.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
						}
					} else {
						edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
					if (run != null) {
						run.run();
					}
				}
			});
			// setOnTouchListener holds only one listener, so using both addClearToEditText and
			// addEyeToEditText on one field leaves only the one called last handling touches.
			edit.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						int curX = (int) event.getX();
						// The tap zone is the rightmost 48 raw pixels, not dp; on a 600 px wide
						// field, lifts at x above 552 clear the text.
						if (curX > v.getWidth() - 48) {
							if (!TextUtils.isEmpty(edit.getText())) {
								edit.setText("");
								// The touch is forwarded while the input type is TYPE_NULL and the
								// saved type is restored right after, so the field keeps its
								// original input type.
								int cacheInputType = edit.getInputType();
								edit.setInputType(InputType.TYPE_NULL);
								edit.onTouchEvent(event);
								edit.setInputType(cacheInputType);
								return true;
							}
						}
					}
					return false;
				}

			});
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * 限制输入类型
	 * 
	 * @param inputType
	 *            (1.数字、2.字母数字混合、3.仅字母)
	 */
	public static void setInputTypeToEditText(final int inputType, final EditText edit) {
		// Rules for inputType: 1 keeps ASCII digits, 2 keeps digits and ASCII letters, 3 keeps
		// letters only; any other value rejects every character and empties the field.
		edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Only the first disallowed character is removed per pass, but editing the
				// Editable and calling setText both trigger this watcher again, so passes repeat
				// until nothing is left to remove. For example, with type 1, "a1b" becomes "1b"
				// and then "1".
				String temp = s.toString();
				int length = temp.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						String tem = temp.substring(i, i + 1);
						int mid = tem.toCharArray()[0];
						// 48 to 57, 65 to 90 and 97 to 122 are the ASCII codes of '0'-'9', 'A'-'Z'
						// and 'a'-'z'; a character outside these, such as a Chinese character or
						// '-', is always rejected.
						if (!((mid >= 48 && mid <= 57) && (inputType == 1 || inputType == 2))
								&& !((mid >= 65 && mid <= 90) && (inputType == 2 || inputType == 3))
								&& !((mid >= 97 && mid <= 122) && (inputType == 2 || inputType == 3))) {
							s.delete(i, i + 1);
							edit.setText(s);
							// The cursor always jumps to the end after a removal, even when the
							// rejected character was in the middle.
							edit.setSelection(edit.getText().length());
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * 添加查看密码的功能(仅仅 Password 可见)
	 * 
	 * @param activity
	 * @param edit
	 */
	public static void addEyeToEditText(final Activity activity, final EditText edit) {
		try {
			// Same padding rule as addClearToEditText: 0 becomes 5 px and other values are kept.
			if (edit.getPaddingRight() == 0) {
				edit.setPadding(edit.getPaddingLeft(), edit.getPaddingTop(), 5, edit.getPaddingBottom());
			}
			edit.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// 设置查看密码按钮
					if (!TextUtils.isEmpty(edit.getText().toString().trim())) {
						if (edit.getCompoundDrawables()[2] == null) {
							final Drawable drawable = activity.getResources().getDrawable(
									R.drawable.global_edit_content_eye_blue);
							edit.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
						}
					} else {
						edit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
				}
			});
			edit.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The toggle zone is the rightmost 110 raw pixels; the touch is consumed
					// there, and touches elsewhere return false so normal editing goes on.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						int curX = (int) event.getX();
						if (curX > v.getWidth() - 110) {
							// The field counts as hidden when the password variation bit is set in
							// its input type; the icon is only swapped inside this listener, and
							// the watcher above always restores the blue icon.
							boolean isHide = (edit.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
							if (isHide) {
								edit.onTouchEvent(event);
								// The event is passed to the EditText before its type changes.
								// Showing the text switches to plain text with all-caps input;
								// hiding it switches back to a text password. Either way the
								// cursor is moved to the end.
								edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
								final Drawable drawable = activity.getResources().getDrawable(
										R.drawable.global_edit_content_eye_gray);
								edit.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
								edit.setSelection(edit.getText().length());
							} else {
								edit.onTouchEvent(event);
								edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
								final Drawable drawable = activity.getResources().getDrawable(
										R.drawable.global_edit_content_eye_blue);
								edit.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
								edit.setSelection(edit.getText().length());
							}
							return true;
						}
					}
					return false;
				}

			});
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * 显示
	 * 
	 * @param view
	 */
	public static void setVisible(View view) {
		try {
			// Runs only when the view is not already VISIBLE, so calling it again does not restart
			// the fade-in.
			if (view != null && view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
				doAnimation(view, R.anim.global_fade_bright);

			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * 隐藏
	 * 
	 * @param view
	 */
	public static void setGone(View view) {
		// Runs only when the view is fully VISIBLE; the view is set to GONE first and then gets
		// the fade animation.
		if (view != null && view.getVisibility() != View.GONE && view.getVisibility() != View.INVISIBLE) {
			view.setVisibility(View.GONE);
			doAnimation(view, R.anim.global_fade_light);
		}
	}

	/**
	 * 褪隐褪现动画
	 * 
	 * @param view
	 */
	public static void doAnimationFade(View view) {
		doAnimation(view, R.anim.global_fade_bright);
	}

	/**
	 * View Animation
	 * 
	 * @param view
	 * @param animationId
	 */
	public static void doAnimation(View view, int animationId) {
		// Animations load from the application context, so this works for views of any activity.
		view.startAnimation(AnimationUtils.loadAnimation(MyApplication.getInstance(), animationId));
	}

	/**
	 * 验证地址
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isHttpUrl(String path) {
		String regex = "http://([\\w-]+\\.)+[\\w-]+(:\\d+)?(/[\\w- ./?%&=]*)?";
		return Pattern.matches(regex, path);
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager mgr = (ConnectivityManager) MyApplication.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 加载 Bitmap(网络)
	 * 
	 * @param imgUrl
	 */
	public static Bitmap getNetBitmap(String imgUrl) {
		try {
			// Performs blocking network I/O on the calling thread; any failure, including a bad
			// URL, is logged and null is returned.
			URL imageUrl = new URL(imgUrl);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * 加载 Bitmap(本地)
	 * 
	 * @param filePath
	 */
	public static Bitmap getBitmapFormFile(String filePath) {

		// 先读取图片尺寸，计算出压缩比例，再按比例解码图片到内存中
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, without allocating pixels; if the
		// file cannot be read they stay at -1 and the sample size below falls back to 1.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, newOpts);
		newOpts.inPreferredConfig = Config.RGB_565;// 降低图片从ARGB888到RGB565
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		newOpts.inJustDecodeBounds = false;
		int width = newOpts.outWidth;
		int height = newOpts.outHeight;
		float reqHeight = 854f;// 这里设置高度为854f
		float reqWidth = 480f;// 这里设置宽度为480f
		// 缩放比例，该数值越大，则图片越小
		int inSampleSize = 1;
		// Landscape images are scaled against 480 px of width and portrait ones against 854 px of
		// height, with integer truncation. 1920x1080 gives 1920/480 = 4, and 1080x1920 gives
		// 1920/854 = 2.25, which becomes 2. Square images match neither branch and keep a sample
		// size of 1.
		if (width > height && width > reqWidth) {// 如果宽度大的话根据宽度固定大小缩放
			inSampleSize = (int) (newOpts.outWidth / reqWidth);
		} else if (width < height && height > reqHeight) {// 如果高度高的话根据高度固定大小缩放
			inSampleSize = (int) (newOpts.outHeight / reqHeight);
		}
		if (inSampleSize <= 0) {
			inSampleSize = 1; // 设置缩放比例
		}
		newOpts.inSampleSize = inSampleSize;
		Bitmap decoded = BitmapFactory.decodeFile(filePath, newOpts);
		// A null decode, such as a missing file or a non-image file, returns null without
		// compressing.
		return decoded == null ? null : compressBitmap(decoded);
	}

	private static Bitmap compressBitmap(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The first encode is at quality 100; each loop step after that lowers quality by 10,
		// starting at 90, until the JPEG is at most 60 KB.
		int options = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// 循环判断如果压缩后图片是否大于 60kb,大于继续压缩
		while (baos.toByteArray().length / 1024 > 60) {
			// 重置baos即清空baos
			baos.reset();
			options = options - 10;
			// 这里压缩options%，把压缩后的数据存放到baos中
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		// Returns a new bitmap decoded from the final JPEG bytes, so the result carries JPEG
		// artifacts at the last quality used; the input bitmap is left as it was.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap mBitmap = BitmapFactory.decodeStream(isBm, null, null);
		return mBitmap;
	}

	/**
	 * 释放图片资源
	 * 
	 * @param bitmap
	 */
	public static void imageRecycled(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 判断本地是否存在（加载的图片和音频等等）
	 * 
	 * @param url
	 */
	public static boolean isFileLocalExist(String url) {
		boolean result = false;
		try {
			String savePath = "";
			// A full http URL is looked up as its MD5-named cache file; anything else, including
			// https URLs, is taken as a local path.
			if (isHttpUrl(url)) {
				savePath = getpath(url);
			} else {
				savePath = url;
			}

			File file = new File(savePath);
			// Directories and missing paths give false, and any exception, such as a null url,
			// also leaves the result false.
			if (file.exists() && file.isFile()) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * 获取网络地址对应的本地缓存文件路径
	 * 
	 * @param url
	 * @return
	 */
	public static String getpath(String url) {
		// The cache file name is the MD5 of the full URL string, so the same URL always maps to
		// the same file, and any difference in the query string gives a different file.
		return new StringBuilder(getCachePath()).append(File.separator).append(SecurityUtil.getMD5(url)).toString();
	}

	// //////////////////////缓存相关操作//////////////////////

	/**
	 * 获取缓存目录
	 * 
	 * @return
	 */
	public static String getCachePath() {
		String path;
		// External storage is used only when it is mounted and has more than 8 MiB free; its cache
		// directory is created on demand.
		if (isExistSDCard()) {
			File file = new File(sdcardCacheDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			path = sdcardCacheDir;
		} else {
			// The internal cache path has a separator added so both branches return a path ending
			// in '/', ready for a file name to be appended.
			path = MyApplication.getInstance().getCacheDir().getAbsolutePath();
			if (!path.endsWith("/")) {
				path += File.separator;
			}
		}
		return path;
	}

	/**
	 * 判断sd卡是否存在及是安可用
	 * 
	 * @return
	 */
	public static boolean isExistSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && isSDCardUsable();
	}

	/**
	 * 判断sd卡空间是否可以
	 */
	public static boolean isSDCardUsable() {
		boolean result = false;
		try {
			StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The cast makes the multiplication use long arithmetic; for example 4096-byte blocks
			// times 2,000,000 free blocks is about 8.2 GB, which would overflow int. StatFs
			// failures leave the result false.
			if ((long) stats.getBlockSize() * stats.getAvailableBlocks() > sdcardCacheMinSize) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * 获得空白文件
	 * 
	 * @return
	 */
	public static File getBlankImageFile() {
		return getBlankFile(".jpg");
	}

	public static File getBlankAudioFile() {
		return getBlankFile(".amr");
	}

	public static File getBlankFile(String end) {
		File file = null;
		try {

			// The name is the current epoch milliseconds plus the given suffix. Only a File object
			// is built, and no file is created on disk. Two calls in the same millisecond get the
			// same path.
			String filePath = new StringBuilder(getCachePath()).append(System.currentTimeMillis()).append(end)
					.toString();
			file = new File(filePath);

		} catch (Exception e) {
			Log.e("tools", e.getMessage(), e);
		}
		return file;
	}

	/**
	 * bitmap转图片存到本地
	 * 
	 * @param path
	 * @param mBitmap
	 */
	public static void saveBitmapToLocal(final String path, Bitmap mBitmap) {
		File mFile = new File(path);
		try {
			// Any existing file is deleted and recreated, so the bitmap always replaces old
			// content; the image is written as JPEG at quality 100 whatever the path's extension.
			if (mFile.isFile() && mFile.exists()) {
				mFile.delete();
			}
			mFile.createNewFile();
			FileOutputStream mFileOutputStream = new FileOutputStream(mFile);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
			mFileOutputStream.flush();
			mFileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据路径获得图片并压缩，返回bitmap用于显示
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap getBitMapByTocal(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		// Missing files return null; existing ones are decoded through BitmapUtil at the 96 x 96
		// size used for thumbnails.
		return BitmapUtil.getSuitableBitmapFromPath(path, 96, 96);
	}

	/**
	 * 通过File从本地加载Bitmap
	 * 
	 * @param url
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap getBitmapFromLocal(String url, int reqWidth, int reqHeight) {
		String savePath = "";
		// Uses the same URL-to-cache mapping as isFileLocalExist, but a null url is not caught
		// here and throws.
		if (isHttpUrl(url)) {
			savePath = getpath(url);
		} else {
			savePath = url;
		}

		File file = new File(savePath);
		if (!file.exists()) {
			return null;
		}
		return BitmapUtil.getSuitableBitmapFromPath(savePath, reqWidth, reqHeight);
	}

	// //////////////////////Activity操作相关//////////////////////

	/**
	 * startActivity
	 * 
	 * @param context
	 * @param actClass
	 */
	public static void startActivity(Context context, Class<?> actClass) {
		Intent intent = new Intent();
		intent.setClass(context, actClass);
		// FLAG_ACTIVITY_CLEAR_TOP means that if the target activity is already in the task, the
		// activities above it are finished and it is brought forward instead of being stacked
		// again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> actClass, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, actClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * startActivityForResult
	 * 
	 * @param activity
	 * @param actClass
	 * @param requestCode
	 */
	public static void startActivityForResult(Activity activity, Class<?> actClass, Bundle bundle, int requestCode) {
		// Unlike startActivity, no CLEAR_TOP flag is added, and a null bundle simply adds no
		// extras.
		Intent intent = new Intent();
		intent.setClass(activity, actClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityForResult(Activity activity, Class<?> actClass, int requestCode) {
		startActivityForResult(activity, actClass, null, requestCode);
	}

	/**
	 * 发送短信
	 * 
	 * @param activity
	 * @param phoneNum
	 */
	public static void sms(Activity activity, String phoneNum) {
		Uri uri = Uri.parse("smsto:" + phoneNum);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		activity.startActivity(it);
	}

	/**
	 * 拨打电话
	 * 
	 * @param activity
	 * @param phoneNum
	 */
	public static void call(Activity activity, String phoneNum) {
		// ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
		// CALL_PHONE permission or this throws SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
		activity.startActivity(intent);
	}

	/**
	 * 获取个人手机号码
	 * 
	 * @param activity
	 * @return
	 */
	public static String getMobile(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	public static String getText(TextView tv) {
		// A null view gives an empty string; otherwise the text is trimmed, so whitespace-only
		// input counts as empty for isEmpty.
		return tv == null ? "" : tv.getText().toString().trim();
	}

	public static void setEidtTextError(EditText et, CharSequence errorMsg) {
		if (et != null) {
			et.requestFocus();
			et.setError(errorMsg);
		}
	}

	public static boolean isEmpty(EditText et, CharSequence errorMsg) {
		// Returns true for a null or blank field and shows a toast in both cases; only the blank
		// case also focuses the field and sets errorMsg on it. It returns false only when trimmed
		// text exists.
		boolean result = true;
		if (et == null) {
			showToast(MyApplication.getInstance(), "EditText 对象为空!");
		} else if (TextUtils.isEmpty(getText(et))) {
			setEidtTextError(et, errorMsg);
			showToast(MyApplication.getInstance(), "EditText 对象为空!");
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 将获得焦点的输入框光标移到末尾
	 * 
	 * @param ets
	 */
	public static void setSelection(EditText... ets) {
		try {
			// Only focused fields have their cursor moved to the end; a null entry throws, and the
			// catch below silently stops the loop there.
			for (EditText et : ets) {
				if (et.isFocused()) {
					et.setSelection(et.length());
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 时间转换
	 * 
	 * @param createTime
	 * @return
	 */
	public static String longToStrng(long createTime) {
		String pattern = "yyyy-MM-dd HH:mm:ss";
		return longToStrng(createTime, pattern);
	}

	/**
	 * 时间转换
	 * 
	 * @param createTime
	 * @param pattern
	 * @return
	 */
	public static String longToStrng(long createTime, String pattern) {
		Date date = new Date(createTime);
		// Formats using the device's default locale and time zone, so the same millisecond value
		// can give different strings on different devices.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		String dateString = formatter.format(date);
		return dateString;
	}

	/**
	 * 自己定义格式化时间戳
	 * 
	 * @param timeStamp
	 * @return
	 */
	public static String formatTimeStampString(String timeStamp) {
		try {
			SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date mDate = yyyyMMddHHmmss.parse(timeStamp);
			// The input must be exactly "yyyy-MM-dd HH:mm:ss" in the default time zone; unparsable
			// input is logged and returned unchanged.
			long timeLong = new Date().getTime() - mDate.getTime();
			// Times at least one minute in the past become a relative string from DateUtils, for
			// example about "2 minutes ago" for 150 seconds. Under a minute, or in the future, the
			// original text is returned.
			if (timeLong >= 1 * 60 * 1000l) {
				timeStamp = DateUtils.getRelativeTimeSpanString(mDate.getTime()).toString();
			}
		} catch (Exception e) {
			Log.e("AAA", e.getMessage(), e);
		}
		return timeStamp;
	}

	/**
	 * 从assets/apk中复制安装包并安装
	 * 
	 * @param activity
	 * @param appName
	 */
	public static void installAssetApk(final Activity activity, final String appName) {
		// The copy runs on a new thread; the dialog calls below work from here because they post
		// to the main looper themselves.
		new Thread(new Runnable() {

			@Override
			public void run() {
				showProgressDialog(activity);
				try {

					AssetManager assetManager = activity.getAssets();
					String[] partFileList = assetManager.list("apk");
					// The output file in the app's files directory is opened before the asset is
					// searched, so a missing asset leaves an empty file named appName behind; it
					// is opened world-readable so the installer can read it.
					FileOutputStream out = activity.openFileOutput(appName, Context.MODE_WORLD_READABLE);
					byte[] buffer = new byte[1024];
					boolean isExit = false;
					// Only an exact name match under assets/apk is copied, in 1 KB chunks.
					for (String name : partFileList) {
						Log.i("name", name);
						if (name.equals(appName)) {
							isExit = true;
							InputStream in = assetManager.open("apk/" + name);
							while (true) {
								int readLen = in.read(buffer);
								if (readLen == -1) {
									break;
								}
								out.write(buffer, 0, readLen);
							}
							out.flush();
							in.close();
							break;
						}
					}
					out.close();
					// A missing asset throws into the catch, which only dismisses the progress
					// dialog, so no install screen appears.
					if (!isExit) {
						throw new Exception("文件不存在_____");
					}

					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction("android.intent.action.VIEW");
					File f = new File(activity.getFilesDir().getPath() + "/" + appName);
					String type = "application/vnd.android.package-archive";
					intent.setDataAndType(Uri.fromFile(f), type);
					activity.startActivity(intent);
					dismissProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgressDialog();
				}

			}
		}).start();

	}

	/**
	 * 刷新时间
	 * 
	 * @param lastUpdateTime
	 * @return
	 */
	public static String showPullToRefreshTime(long lastUpdateTime) {
		String updateAtValue = "";
		try {
			updateAtValue = "";
			long currentTime = System.currentTimeMillis();
			long timePassed = currentTime - lastUpdateTime;
			Resources resources = MyApplication.getInstance().getResources();
			// -1 means never updated, and a negative elapsed time means lastUpdateTime is in the
			// future; both give "". Elapsed times of 24 hours or more also give "".
			if (lastUpdateTime != -1 && timePassed >= 0) {
				if (timePassed < 60 * 1000) {
					updateAtValue = resources.getString(R.string.updated_just_now);
				} else if (timePassed < 60 * 60 * 1000) {
					// Integer division drops the remainder, so 150,000 ms shows as 2 minutes and
					// 7,100,000 ms shows as 1 hour.
					updateAtValue = resources.getString(R.string.updated_at, timePassed / (60 * 1000) + "分钟");
				} else if (timePassed < 60 * 60 * 24 * 1000) {
					updateAtValue = resources.getString(R.string.updated_at, timePassed / (60 * 60 * 1000) + "小时");
				}
			}
		} catch (Exception e) {
			updateAtValue = "";
		}
		return updateAtValue;
	}

	/**
	 * 显示错误提示
	 * 
	 * @param activity
	 */
	public static void error(Activity activity) {
		error(activity, R.string.APP_ERROR);
	}

	public static void error(Activity activity, String msg) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("content", msg);
		// Only "content" is passed, so the title view keeps the layout's default visibility with
		// no text, and both buttons get no label; either button just closes the dialog.
		getDialogConfig(activity, null, null, map);
	}

	public static void error(Activity activity, int resId) {
		error(activity, activity.getString(resId));
	}

	/**
	 * 判断是否大于SDK4
	 * 
	 * @return
	 */
	public static boolean isSDK4_0_More() {
		// SDK_INT above 13 means API 14 or later, which is Android 4.0.
		return Build.VERSION.SDK_INT > 13;
	}

	/**
	 * 判断是否为手机(无通话功能且屏幕不小于7寸视为平板)
	 * 
	 * @return
	 */
	public static boolean isPhone() {
		boolean result = true;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) MyApplication.getInstance()
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(dm);
			// The diagonal in inches comes from pixels divided by physical dpi on each axis. For
			// example, 1280 x 800 px at 160 dpi gives 8 and 5 inches, so sqrt(64 + 25) is about
			// 9.43.
			double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
			// 屏幕尺寸
			double screenInches = Math.sqrt(x + y);
			int type = 0;
			try {
				TelephonyManager telephony = (TelephonyManager) MyApplication.getInstance().getSystemService(
						Context.TELEPHONY_SERVICE);
				type = telephony.getPhoneType();
			} catch (Exception e) {
				Log.e("Utils", e.getMessage(), e);
			}

			// Phone type 0 is PHONE_TYPE_NONE, so only a device with no phone radio and a diagonal
			// of 7 inches or more counts as a tablet; any failure leaves the result true.
			if ((type == 0) && screenInches >= 7.0) {
				result = false;
			}
		} catch (Exception e) {
			Log.e("Utils", e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 判断是否已安装
	 * 
	 * @param packageName
	 * @return
	 */
	public static boolean isHavePackageInfo(Activity activity, String packageName) {
		boolean result = false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed; the
			// catch logs it and the method returns false.
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
			if (packageInfo != null) {
				result = true;
			}
		} catch (Exception e) {

			Log.e("ItemClickListener", e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 判断是否已安装且版本不低于指定版本
	 * 
	 * @param packageName
	 * @param versionCode
	 * @return
	 */
	public static boolean isHavePackageInfo(Activity activity, String packageName, int versionCode) {
		boolean result = false;
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
			if (packageInfo != null) {
				// 当前版本
				Log.i("AAA", "当前版本:" + packageInfo.versionCode + "   最新版本:" + versionCode);
				// The installed versionCode must be at least the required one: installed 12 and
				// required 10 gives true, and installed 9 gives false.
				if (packageInfo.versionCode >= versionCode) {
					result = true;
				}
			}
		} catch (Exception e) {

			Log.e("ItemClickListener", e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 判断移动类型
	 * 
	 * @param context
	 * @return (1.联通 2.移动 3.电信 0.其他)
	 */
	public static int getImsiType(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();
		int num = 0;
		// Needs the phone-state permission to read the subscriber id; a null id or a prefix
		// outside the three listed returns 0, and the first matching prefix decides.
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {// 移动
				num = 2;
			} else if (imsi.startsWith("46001")) {// 联通
				num = 1;
			} else if (imsi.startsWith("46003")) {// 电信
				num = 3;
			}
		}
		return num;
	}

	/**
	 * 验证手机号码
	 * 
	 * @param phone_number
	 * @return (1.移动 2.联通 3.电信 0.其他)
	 */
	public static int matchesPhoneNumber(String phone_number) {
		// Each pattern needs exactly 11 digits: three prefix digits plus eight, or for ct2 four
		// prefix digits plus seven. The patterns are tried in the order cm, cu, ct, so
		// "13812345678" returns 1. This numbering is not the same as getImsiType's, and a null
		// argument throws NullPointerException.
		String cm = "^((13[4-9])|(147)|(15[0-2,7-9])|(18[2-3,7-8]))\\d{8}$";
		String cu = "^((13[0-2])|(145)|(15[5-6])|(186))\\d{8}$";
		String ct1 = "^((133)|(177)|(153)|(180)|(181)|(189)|(149))\\d{8}$";
		String ct2 = "^((1709)|(1700))\\d{7}$";
		int flag = 0;
		if (phone_number.matches(cm)) {
			flag = 1;
		} else if (phone_number.matches(cu)) {
			flag = 2;
		} else if (phone_number.matches(ct1) || phone_number.matches(ct2)) {
			flag = 3;
		}
		return flag;
	}

	/**
	 * Wifi 是否可用
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks only the active network, so a device with Wi-Fi connected but mobile data active
		// returns false, and no active network also gives false.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

}
