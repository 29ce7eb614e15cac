/*
 * Shows a title bar with a more-settings menu, a green-net entry that opens the browser, and an
 * animated logo decoded from a GIF resource. setValue starts a static PlayGifTask. The task
 * decodes the frames once into the static frames array, then reposts itself on the logo view,
 * waiting each frame's delay. If the current frame is missing or recycled, the task stops, starts
 * a new NoLauncher and finishes the current one. onDestroy stops the stored task only when it
 * belongs to this instance.
 */
package com.pelmetia.txtw.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetia.txtw.launcher.view.AccountActivity;
import com.pelmetia.txtw.launcher.view.FeedBackActivity;
import com.pelmetia.txtw.launcher.view.NoLauncherBaseActivity;
import com.pelmetia.txtw.launcher.view.PasswordDialog;
import com.pelmetia.txtw_lib.activity.LauncherSettingsActivity;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.child.control.BrowserControl;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.control.InviteFriendControl;
import com.melsarel.library.util.GifUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.io.IOException;
import java.io.InputStream;

public class NoLauncher extends NoLauncherBaseActivity {

	private TextView ivTitle;

	/** 上部的图片按钮 */
	private ImageView imgBtnRight;

	/** 更多设置的 View */
	private View view;

	/** 绿网 */
	private LinearLayout llyGreenNet;

	/** 登出 */
	private TextView tvExitOutManage;

	/** 更多设置中的账户管理 */
	private TextView tvAccountManage;

	/** 更多设置中的设置 */
	private TextView tvSettingManage;
	
	/** 更多设置中的分享 */
	private TextView tvShare;

	/** 更多设置中的意见反馈 */
	private TextView tvFeedBackManage;

	private Button btnSubmit;
	
	private ImageView ivDogLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout is
		// set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.no_launcher_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		ivTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		imgBtnRight = (ImageView) findViewById(R.id.img_title_bar_main_right);
		ImageView img_title_bar_main_back = (ImageView) findViewById(R.id.img_title_bar_main_back);
		// The title bar's back image is hidden, so this screen offers no back button in its title.
		img_title_bar_main_back.setVisibility(View.INVISIBLE);
		view = findViewById(R.id.frame_more_set);
		llyGreenNet = (LinearLayout) findViewById(R.id.lly_green_net);
		tvAccountManage = (TextView) findViewById(R.id.tv_account_manage);
		tvSettingManage = (TextView) findViewById(R.id.tv_setting_manage);
		tvShare = (TextView) findViewById(R.id.tv_setting_share);
		tvFeedBackManage = (TextView) findViewById(R.id.tv_feedback_manage);
		tvExitOutManage = (TextView) findViewById(R.id.tv_exit_out_manage);
		ivDogLogo = (ImageView) findViewById(R.id.iv_dog_logo);
	}

	private void setValue() {
		ivTitle.setText(OemConstantSharedPreference.getOemName(this));
		imgBtnRight.setImageResource(R.drawable.title_bar_right_more);
		imgBtnRight.setVisibility(View.VISIBLE);
		// The exit entry is visible only when the stored exit state equals 1.
		if (OemConstantSharedPreference.getHaveExitSate(NoLauncher.this)==1) {
			tvExitOutManage.setVisibility(View.VISIBLE);
		} else {
			tvExitOutManage.setVisibility(View.GONE);
		}
		
		 // The task takes ownership of this stream and closes it after its first run or when it is
		 // stopped.
		 InputStream is = getResources().openRawResource(R.drawable.ic_dog);
		 mGifTask = new PlayGifTask(ivDogLogo, is, this);
		 mGifTask.start();
	}

	private void setListener() {
		WidgetOnClickListener listener = new WidgetOnClickListener();
		imgBtnRight.setOnClickListener(listener);
		tvAccountManage.setOnClickListener(listener);
		tvSettingManage.setOnClickListener(listener);
		tvFeedBackManage.setOnClickListener(listener);
		tvExitOutManage.setOnClickListener(listener);
		llyGreenNet.setOnClickListener(listener);
		tvShare.setOnClickListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the task only if its context is this instance, so destroying an older instance
		// leaves a newer instance's animation running.
		if (mGifTask != null && mGifTask.mContext == this) {
			mGifTask.stop();
			mGifTask = null;
		}
	}
	/**
	 * mGifTask and frames are static, so they are shared by all instances. A newer onCreate
	 * replaces the task, and onDestroy stops the stored task only when it is this instance's own.
	 */
	private static PlayGifTask mGifTask;
	private static class PlayGifTask implements Runnable {
		ImageView iv;
		int frameIndex = 0;
		private Context mContext;

		private InputStream inputStream;

		public PlayGifTask(ImageView iv, InputStream is, Context mContext) {
			this.iv = iv;
			this.inputStream = is;
			this.mContext = mContext;
		}

		@Override
		public void run() {
			// Decodes only when no frames are cached; a later task reuses the shared frames, and
			// its own stream is simply closed.
			if((frames == null || frames.length <= 0) && inputStream != null){
				frames = LibCommonUtil.getGif(inputStream);
			}
			// Closing runs on every frame, but after the first run the stream is null and this
			// does nothing.
			closeStream();
			if(frames != null && frames[frameIndex].image != null && !frames[frameIndex].image.isRecycled()){
				iv.setImageBitmap(frames[frameIndex].image);
				// Reposts the same runnable after the current frame's delay, then wraps the index.
				// With 4 frames, index 3 is shown, the index becomes 4, and the modulo sets it
				// back to 0.
				iv.postDelayed(this, frames[frameIndex++].delay);
				frameIndex %= frames.length;
			} else {
				if(mGifTask != null){
					mGifTask.stop();
				}
				StartActivityUtil.startActivity(mContext,
						NoLauncher.class);
				((Activity) mContext).finish();
			}
		}

		public void start() {
			// Posting, rather than calling run directly, shows the first frame on the view's
			// message queue after the current work finishes.
			iv.post(this);
		}

		private void closeStream() {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
				inputStream = null;
			}
		}

		/**
		 * Cancels pending frames, drops the view and recycles every shared bitmap, then clears the
		 * array. Any other task still posted then finds no frames and no stream, and takes the
		 * relaunch branch.
		 */
		public void stop() {
			if (iv != null)
				iv.removeCallbacks(this);
			iv = null;
			closeStream();
			//清除缓存
			if (frames != null) {
				for (GifUtil.GifFrame frame : frames) {
					if (frame.image != null && !frame.image.isRecycled()) {
						frame.image.recycle();
						frame.image = null;
					}
				}
				frames = null;
			}
		}
	}
	/**
	 * Decoded frames shared by every PlayGifTask; filled lazily on the first run and cleared by
	 * stop.
	 */
	static GifUtil.GifFrame[] frames;

	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == imgBtnRight) {
				if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			} else if (v == tvAccountManage) {
				view.setVisibility(View.GONE);
				StartActivityUtil.startActivity(NoLauncher.this,
						AccountActivity.class);
			} else if (v == tvSettingManage) {
				view.setVisibility(View.GONE);
				// Sets TxtwService.notLauncherStartSeting before opening settings; the management
				// activity's settings entry does not set this flag.
				TxtwService.notLauncherStartSeting = true;
				StartActivityUtil.startActivity(NoLauncher.this,
						LauncherSettingsActivity.class);
			} else if (v == tvShare) {
				view.setVisibility(View.GONE);
				LibConstantSharedPreference.setInviteOrShare(NoLauncher.this, 2);
				String []listItems = getResources().getStringArray(R.array.arr_share_way);
				int [] imgs={R.drawable.img_hotseat_sms,R.drawable.img_sina_weibo,R.drawable.img_weixin,R.drawable.img_scan_code};
				new InviteFriendControl().createChooseSendWayDialog(
						NoLauncher.this, listItems, imgs,
						ChildCommonUtil.getLoginUserName(NoLauncher.this));
			} else if (v == tvFeedBackManage) {
				view.setVisibility(View.GONE);
				StartActivityUtil.startActivity(NoLauncher.this,
						FeedBackActivity.class);
			} else if (v == tvExitOutManage) {
				view.setVisibility(View.GONE);
				PasswordDialog pwdDialog = new PasswordDialog();
				pwdDialog.createPasswordDialog(NoLauncher.this);
				pwdDialog.seTitle(getString(R.string.str_exit_out_lssw, OemConstantSharedPreference
						.getOemName(NoLauncher.this)));
			} else if (v == llyGreenNet) {
				// When the reminder flag is set, shows a long toast with the payment text built
				// from the user type and login name and passed through ToDBC. The browser is
				// launched either way.
				if (LibConstantSharedPreference.getIsReminder(NoLauncher.this)) {
				String str = getString(R.string.str_pay_reminder_content,
						FareCheckControl.getUserType(NoLauncher.this),
						ChildCommonUtil.getLoginUserName(NoLauncher.this));
				ToastUtil.ToastLengthLong(NoLauncher.this,
						LibCommonUtil.ToDBC(str));
				}
				BrowserControl.startOrInstallLWBroswser(NoLauncher.this);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same delegation as the management screen, passing the more-settings panel to the base
		// key handler.
		return super.onKeyDown(keyCode, event, view);
	}
}
