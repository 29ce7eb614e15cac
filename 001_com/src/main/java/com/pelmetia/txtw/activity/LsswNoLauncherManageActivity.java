/*
 * Shows a management screen with a grid of entries from LsswNoLauncherManageControl.getShowEntity
 * and a "more settings" panel that can be toggled, holding account, settings, share, feedback and
 * exit actions. onCreate finds the views, fills the grid adapter and wires the listeners, then
 * publishes a static ReflashAdapter callback so other code can ask the live instance to reload the
 * grid. onDestroy withdraws that callback only while it is still this instance's own. onResume
 * reloads the recommended application count and rebuilds the grid data each time the screen comes
 * back. Grid taps are routed by comparing the tapped entry's title with string resources, not by
 * its position.
 */
package com.pelmetia.txtw.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetia.txtw.launcher.adapter.DeskManageAdapter;
import com.pelmetia.txtw.launcher.control.LsswNoLauncherManageControl;
import com.pelmetia.txtw.launcher.entity.ShowControlEntity;
import com.pelmetia.txtw.launcher.view.AccountActivity;
import com.pelmetia.txtw.launcher.view.FeedBackActivity;
import com.pelmetia.txtw.launcher.view.NoLauncherBaseActivity;
import com.pelmetia.txtw.launcher.view.PasswordDialog;
import com.pelmetia.txtw_lib.activity.LauncherSettingsActivity;
import com.lanveno.study.activity.EmulationExperiment;
import com.lanveno.study.activity.SynchronizationTeachFirstIn;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.child.control.BrowserControl;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.learn.resources.lib.WinExamActivity;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.control.InviteFriendControl;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.school.activity.AnswerActivity;
import com.melsarel.school.activity.MessageActivity;
import com.melsarel.school.activity.ScoreActivity;
import com.melsarel.school.activity.WorkListActivity;

public class LsswNoLauncherManageActivity extends NoLauncherBaseActivity {
	
	/**
	 * Grid clicks in WidhgetOnItemClickListener are dispatched by entry title, not by these index
	 * values.
	 */
	public static final int INDEX_APPMARKET = 0;
	public static final int INDEX_GREEN_BROWER = 1;
	public static final int INDEX_WIN = 2;
	public static final int INDEX_TEACHING = 3;
	public static final int INDEX_COURSEWARE = 4;
	public static final int INDEX_HOMEWORK = 5;
	public static final int INDEX_SCORE = 6;
	public static final int INDEX_MESSAGE = 7;

	private DeskManageAdapter adapter;

	private TextView tvTitle;

	/** 上部的图片按钮 */
	private LinearLayout imgBtnRight;

	/** 更多设置的 View */
	private View view;
	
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

	/** 桌面操作 */
	private GridView gvManage;
	
	/**
	 * Static, so it refers to the callback of the most recently created instance while that
	 * instance is alive. It is null until the first onCreate has run and after it is destroyed.
	 */
	public static ReflashAdapter reflashAdapter;

	/** The callback this instance placed in reflashAdapter. */
	private ReflashAdapter ownReflashAdapter;
	
	private LinearLayout llyBack;

	/**
	 * Supplies the initial grid entries and loads the recommended count; setAdapter builds a new
	 * control for each refresh instead of reusing this one.
	 */
	LsswNoLauncherManageControl lsswNoLauncherManageControl = new LsswNoLauncherManageControl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lssw_manage_main);
		setView();
		setValue();
		setListener();
		// The callback is published only after the views and adapter exist, so a caller that
		// invokes it always reaches a built grid.
		reflashAdapter = new ReflashAdapter() {

			@Override
			public void reflashAdapter() {
				setAdapter();
			}
		};
		// Kept so that onDestroy can tell whether a newer instance has since replaced the static
		// callback.
		ownReflashAdapter = reflashAdapter;
	}

	@Override
	protected void onDestroy() {
		// The identity check stops an older instance from clearing a newer one's callback. For
		// example, A is created, then B is created and the static field now holds B's callback.
		// When A is destroyed, the field still holds B's callback.
		if (reflashAdapter == ownReflashAdapter) {
			reflashAdapter = null;
		}
		ownReflashAdapter = null;
		super.onDestroy();
	}

	private void setView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		llyBack = (LinearLayout) findViewById(com.melsarel.child.R.id.lly_back);
		gvManage = (GridView) findViewById(R.id.gv_manage);
		imgBtnRight = (LinearLayout) findViewById(R.id.lly_btn_right);
		view = findViewById(R.id.frame_more_set);
		tvAccountManage = (TextView) findViewById(R.id.tv_account_manage);
		tvSettingManage = (TextView) findViewById(R.id.tv_setting_manage);
		tvFeedBackManage = (TextView) findViewById(R.id.tv_feedback_manage);
		tvExitOutManage = (TextView) findViewById(R.id.tv_exit_out_manage);
		tvShare = (TextView) findViewById(R.id.tv_setting_share);
		
		// The exit entry is shown only when the stored exit state is exactly 1; any other value
		// hides it.
		if (OemConstantSharedPreference.getHaveExitSate(LsswNoLauncherManageActivity.this)==1) {
			tvExitOutManage.setVisibility(View.VISIBLE);
		} else {
			tvExitOutManage.setVisibility(View.GONE);
		}
	}

	private void setValue() {

		// Initial fill of the grid; setAdapter later either reuses this adapter or creates one if
		// it is null.
		adapter = new DeskManageAdapter(this, lsswNoLauncherManageControl.getShowEntity(this));
		gvManage.setAdapter(adapter);
		
		tvTitle.setText(OemConstantSharedPreference.getOemName(this));
	}
	private void setListener() {
		WidgetOnClickListener listener = new WidgetOnClickListener();
		gvManage.setOnItemClickListener(new WidhgetOnItemClickListener());
		llyBack.setOnClickListener(listener);
		imgBtnRight.setOnClickListener(listener);
		tvAccountManage.setOnClickListener(listener);
		tvSettingManage.setOnClickListener(listener);
		tvFeedBackManage.setOnClickListener(listener);
		tvExitOutManage.setOnClickListener(listener);
		tvShare.setOnClickListener(listener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The count is refreshed first and the grid data is rebuilt after it, so returning from a
		// launched screen shows newly built entries.
		lsswNoLauncherManageControl.onLoadRecommApplicationCount(this);
		setAdapter();
	}

	/**
	 * A touch that reaches the activity itself, because no child view consumed it, hides the
	 * more-settings panel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Delegates to the base class's three-argument overload and passes the panel, so key
		// handling can take its state into account.
		return super.onKeyDown(keyCode, event, view);
	}

	/**
	 * Runs from onResume and through the static reflashAdapter callback. With an existing adapter
	 * it swaps in a fresh entry list and notifies the grid instead of setting a new adapter.
	 */
	public void setAdapter(){
		if (adapter == null) {
			adapter = new DeskManageAdapter(this, new LsswNoLauncherManageControl().getShowEntity(this));
			gvManage.setAdapter(adapter);
		} else {
			adapter.setData(new LsswNoLauncherManageControl().getShowEntity(this));
			adapter.notifyDataSetChanged();
		}
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This check is outside the else-if chain, but llyBack matches none of the later
			// branches, so only finish runs for it.
			if (v == llyBack) {
				finish();
			}
			// The more button toggles the panel; every other panel entry hides the panel before it
			// acts.
			if (v == imgBtnRight) {
				if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			} else if (v == tvAccountManage) {
				view.setVisibility(View.GONE);
				StartActivityUtil.startActivity(LsswNoLauncherManageActivity.this,
						AccountActivity.class);
			} else if (v == tvSettingManage) {
				view.setVisibility(View.GONE);
				StartActivityUtil.startActivity(LsswNoLauncherManageActivity.this,
						LauncherSettingsActivity.class);
			} else if (v == tvShare) {
				view.setVisibility(View.GONE);
				// Stores the value 2 in the invite-or-share preference before the send-way chooser
				// dialog opens.
				LibConstantSharedPreference.setInviteOrShare(LsswNoLauncherManageActivity.this, 2);
				String []listItems = getResources().getStringArray(R.array.arr_share_way);
				int [] imgs={R.drawable.img_hotseat_sms,R.drawable.img_sina_weibo,R.drawable.img_weixin,R.drawable.img_scan_code};
				new InviteFriendControl().createChooseSendWayDialog(
						LsswNoLauncherManageActivity.this, listItems, imgs,
						ChildCommonUtil.getLoginUserName(LsswNoLauncherManageActivity.this));
			}else if (v == tvFeedBackManage) {
				view.setVisibility(View.GONE);
				StartActivityUtil.startActivity(LsswNoLauncherManageActivity.this,
						FeedBackActivity.class);
			} else if (v == tvExitOutManage) {
				view.setVisibility(View.GONE);
				// Exit does not leave the screen directly; it opens a password dialog whose title
				// includes the OEM name.
				PasswordDialog pwdDialog = new PasswordDialog();
				pwdDialog.createPasswordDialog(LsswNoLauncherManageActivity.this);
				pwdDialog.seTitle(getString(R.string.str_exit_out_lssw, OemConstantSharedPreference
						.getOemName(LsswNoLauncherManageActivity.this)));
			}
		}

	}
	private class WidhgetOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Dispatch depends only on the title, so an entry whose title matches no branch does
			// nothing.
			ShowControlEntity entity = (ShowControlEntity) parent.getAdapter().getItem(position);
			String title = entity.getTitle();
			if (getString(R.string.str_app_market_widget).equals(title)) {
				StartActivityUtil.startActivity(LsswNoLauncherManageActivity.this,
						AppMarketMainActivity.class);
			}  else if (getString(R.string.browser).equals(title)) {
				BrowserControl.startOrInstallLWBroswser(LsswNoLauncherManageActivity.this);
			} else if (getString(R.string.str_message_center).equals(title)) {
				StartActivityUtil.startActivity(LsswNoLauncherManageActivity.this,
						MessageActivity.class);
			} else if (FareCheckControl.isFareExpireDate(LsswNoLauncherManageActivity.this)) {
				new ChildCommonUtil().showFareRemindDialog(LsswNoLauncherManageActivity.this);
			} else if(getString(R.string.str_win_exam).equals(title)){
				StartActivityUtil.startActivity(LsswNoLauncherManageActivity.this,  WinExamActivity.class);
			} else if(getString(R.string.str_sync_teach).equals(title)){
				StartActivityUtil.startActivity(LsswNoLauncherManageActivity.this,  SynchronizationTeachFirstIn.class);
			}else if(getString(R.string.str_emulation_experiment).equals(title)){
				StartActivityUtil.startActivity(LsswNoLauncherManageActivity.this,  EmulationExperiment.class);
			} else if (getString(R.string.str_courseware).equals(title)) {
				StartActivityUtil.startActivity(LsswNoLauncherManageActivity.this,
						AnswerActivity.class);
			} else if (getString(R.string.str_homework_title).equals(title)) {
				StartActivityUtil.startActivity(LsswNoLauncherManageActivity.this,
						WorkListActivity.class);
			} else if (getString(R.string.str_score).equals(title)) {
				StartActivityUtil.startActivity(LsswNoLauncherManageActivity.this,
						ScoreActivity.class);
			} else if (getString(R.string.str_audio_tutorials).equals(title)
						||getString(R.string.str_simulation).equals(title)
						||getString(R.string.str_classical_tours).equals(title)
						) {	
					ToastUtil.ToastLengthShort(LsswNoLauncherManageActivity.this, 
							getString(R.string.str_development));
			}
			

		}
	}
	/**
	 * Implemented in onCreate, where it calls setAdapter on that instance.
	 */
	public interface ReflashAdapter{
		public void reflashAdapter();
	}
}
