/*
 * Base fragment that keeps an optional Activity reference and shares a progress dialog through
 * Util; its ResponseHandler closes that dialog when an HTTP request fails.
 */
package com.selritia.rrt.activityFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.util.Util;

/**
 * 说明：Fragment 基类
 */
@SuppressLint("ValidFragment")
public class FragmentBase extends Fragment {
	
	/**
	 * Set only by the one-argument constructor; it stays null when the fragment is created through
	 * the no-argument one.
	 */
	protected Activity activity;
	
	public FragmentBase() {
		super();
	}
	
	public FragmentBase(Activity activity) {
		super();
		this.activity = activity;
	}
	
	public void onClick(View v) {
		
	}
	
	public void loadExtrasData() {
	
	}
	
	protected void initUI() {
		initTopBar();
	}
	
	public void initTopBar() {
		
	}
	
	public void initData() {
	
	}
	
	/**
	 * Passes the activity field, or the attached activity when that field is null.
	 */
	protected void openProgressDialog() {
		Util.showProgressDialog(activity != null ? activity : getActivity());
	}
	
	protected void closeProgressDialog() {
		Util.dismissProgressDialog();
	}
	
	/**
	 * Extend this for requests started after openProgressDialog, so that a failed request still
	 * dismisses the dialog.
	 */
	protected class ResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			closeProgressDialog();
		}
	}
	
}
