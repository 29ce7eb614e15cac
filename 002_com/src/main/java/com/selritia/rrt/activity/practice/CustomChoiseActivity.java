/*
 * Wraps a FilterView in mode 101 so the user can set a grade and course choice. Clear resets the
 * filter. Save stores it and shows a confirmation dialog, and after 1200 ms the handler closes the
 * dialog, sends the BROAD_CHOISE_GRADE broadcast and finishes the activity. Both the back key and
 * the action bar's left button call filterView.cancel.
 */
package com.selritia.rrt.activity.practice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.FilterView.FilterView;

/**
 * 选择年级页面
 */
public class CustomChoiseActivity extends ActivityBase {
	
	/**
	 * Action of the broadcast sent after a successful save.
	 */
	public static final String BROAD_CHOISE_GRADE = "broadcast_CustomChoiseActivity";
	private FilterView filterView;
	private Button btn_clear, btn_save;
	/**
	 * Set in onResume, which runs before any click can happen, so the width is ready when the
	 * dialog is sized.
	 */
	private static int mWindowWidth, mWindowHeight;
	private Dialog sdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.customchoiceactivity_main);
		
		activity = this;

		initUI();
		
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		filterView = (FilterView) findViewById(R.id.customchoise_filterview);
		filterView.setMode(101);
		
		btn_clear = (Button) findViewById(R.id.filterview_btn_clear);
		btn_save = (Button) findViewById(R.id.filterview_btn_save);
		btn_clear.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWindowWidth = outMetrics.widthPixels;
		mWindowHeight = outMetrics.heightPixels;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.filterview_btn_clear:
			filterView.clear();
			break;
		case R.id.filterview_btn_save:
			
			filterView.save();
			initDialogSuceece();
			
			
			break;
		}
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) 
			{
			case 1:
				// The broadcast and finish happen only while the dialog is still showing. If the
				// dialog was closed some other way, the delayed message does nothing.
				if (sdialog != null && sdialog.isShowing()) 
				{
					sdialog.dismiss();
					Intent resultIntent = new Intent();
					resultIntent.setAction(BROAD_CHOISE_GRADE);
					activity.sendBroadcast(resultIntent);
					CustomChoiseActivity.this.finish();
				}
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("课程设置"));
		actionBar.setOnLeftViewClicklistener(new ActionBar.OnLeftClicklistener() {
			
			@Override
			public void click() {
				filterView.cancel();
			}
		});
	}
	
	private void initDialogSuceece() {
		sdialog = new Dialog(activity, R.style.dialog_publish_style);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.choice_dialog, null);
		sdialog.setContentView(view);
		android.view.WindowManager.LayoutParams params = sdialog.getWindow()
				.getAttributes();
		// The dialog takes 60% of the screen width, so a 1080 px wide screen gives 648 px.
		params.width = (int) (mWindowWidth * 0.6);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		sdialog.getWindow().setAttributes(params);
		sdialog.show();
		
		// Message 1 reaches mHandler after 1200 ms and ends the screen.
		mHandler.sendEmptyMessageDelayed(1, 1200);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.KEYCODE_BACK == keyCode){
			// cancel runs before super.onKeyDown, so the normal back handling still happens
			// afterwards.
			filterView.cancel();
		}
		return super.onKeyDown(keyCode, event);
	}
}
