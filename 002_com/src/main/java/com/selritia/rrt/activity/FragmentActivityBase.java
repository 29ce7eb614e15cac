/*
 * Base class with the same pattern as ActivityBase, built on the support FragmentActivity so
 * subclasses can host fragments. onCreate registers the instance with ActivityTaskManager by
 * simple class name, and onResume and onPause report to MobclickAgent. Subclasses fill in the
 * empty init and reload hooks. The inner ResponseHandler and FileResponseHandler handle failed
 * requests by logging the content and closing the progress dialog. ResponseHandler also triggers
 * the ActionBar reload state. Unlike ActivityBase, no onDestroy override is present.
 */
package com.selritia.rrt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.selritia.common.util.ActivityTaskManager;
import com.selritia.common.util.Logger;
import com.selritia.rrt.app.MyApplication;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

public class FragmentActivityBase extends FragmentActivity implements
		View.OnClickListener, ActionBar.OnReloadListener {

	/**
	 * Left unassigned here; subclasses set it before calling openProgressDialog, which passes it
	 * to Util.
	 */
	protected Activity activity;
	protected ActionBar actionBar;
	protected MyApplication app;
	protected ActivityTaskManager activityTaskManager;
	private final String TAG = "< FragmentActivityBase >";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityTaskManager = ActivityTaskManager.getInstance();
		// Instances of the same class register under one shared key.
		activityTaskManager.putActivity(this.getClass().getSimpleName(), this);

	}

	/**
	 * 绑定单击事件
	 */
	public void onClick(View v) {
	}

	/**
	 * 获取传递过来的参数
	 */
	public void loadExtrasData() {
	}

	/**
	 * 初始化界面
	 */
	protected void initUI() {
		// Subclasses that call super.initUI get the action bar set up first.
		initActionBar();
	}

	/**
	 * 初始化actionBar
	 */
	public void initActionBar() {
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
	}

	/**
	 * 错误重新加载数据
	 */
	public void errorReload() {
	}

	/**
	 * 打开进度条
	 */
	protected void openProgressDialog() {
		Util.showProgressDialog(activity);
	}

	/**
	 * 关闭进度条
	 */
	protected void closeProgressDialog() {
		Util.dismissProgressDialog();
	}

	/**
	 * 数据返回
	 * 
	 */
	public class ResponseHandler extends AsyncHttpResponseHandler {

		protected ResponseHandler() {
		}

		@Override
		public void onFailure(Throwable error, String content) {

			super.onFailure(error, content);
			Logger.i("错误提示:" + content);
			// actionBar is only non-null once a subclass builds it; the check lets screens without
			// an action bar share this handler.
			if (actionBar != null) {
				actionBar.doErrorReload();
			}
			// Here the dialog is closed after the reload state is shown, the reverse of
			// ActivityBase's order.
			closeProgressDialog();
		}

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	// 二进制数据返回
	static String[] mAllowedContentTypes = new String[] { "image/jpeg",
			"image/png", "audio/mpeg", "audio/midi", "text/html ", "text/html",
			"image/gif", "application/octet-stream", "application/msword",
			"application/octet-stream" };

	protected class FileResponseHandler extends BinaryHttpResponseHandler {

		public FileResponseHandler() {
			// Restricts accepted binary responses to the shared content-type list above.
			super(mAllowedContentTypes);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Logger.i("错误提示:" + content);
			closeProgressDialog();
		}

	}
}
