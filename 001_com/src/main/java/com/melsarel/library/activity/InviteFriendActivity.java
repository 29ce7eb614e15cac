/*
 * Shows a paged list of friends for the account given in the "username" intent extra, in one of
 * two modes read from shared preferences: invite (value 1) or share (any other value). The mode
 * picks the titles, button texts and toasts, and is also passed to the adapter and to the SMS
 * sender. Pages come from InviteFriendControl in a background call run through AsyncTaskEmulate.
 * The post call appends the rows to the PageEntity, advances the page number and refreshes an
 * adapter built on the entity's list. A RESULT_OK return from any started activity restarts the
 * list on a fresh PageEntity.
 */
package com.melsarel.library.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.R;
import com.melsarel.library.adapter.InviteFriendAdapter;
import com.melsarel.library.control.InviteFriendControl;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * @description 邀请好友/分享界面
 */
public class InviteFriendActivity extends BaseActivity {
	private InviteFriendControl control;
	private InviteFriendAdapter adapter;
	
	//控件
	private ImageView ivTitleBarMainBack; //左上返回键控件
	private ImageView ivTitleBarClear; //右上清空键控件
	private Button btnTitleRight; //右上清空好友
	private TextView tvBarTitle; //标题栏标题
	
	private Button btnManuallyAdd;//手动添加
	private Button btnInviteFriend;//邀请好友
	private PageListView mListView;
	private TextView tvEmptyInfo;

	private String username;//帐号

	/**
	 * Holds the rows loaded so far plus the page number and page size used for the next request;
	 * addDatasRefreshUI replaces it rather than clearing it.
	 */
	private PageEntity<InviteFriendEntity> mPageEntitys;

	private Intent intent;
	
	//邀请好友或者分享，1是邀请好友，其他是分享
	private int contactType;
	
	//是否第一次获取数据
	private boolean isFirstDownloadData = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.invite_friend);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		
		this.setView();
		this.setValue();
		this.setListener();
		this.setAdapter();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code counts here; only the result code decides whether the whole list is
		// reloaded.
		if (resultCode == RESULT_OK) {
			this.addDatasRefreshUI();
		}

	}

	/**
	 * @description 获取控件
	 */
	private void setView() {
		//获取控件
		ivTitleBarMainBack = (ImageView) this.findViewById(R.id.img_title_bar_main_back);
		ivTitleBarClear = (ImageView) this.findViewById(R.id.img_title_bar_main_right);
		btnTitleRight = (Button) this.findViewById(R.id.btn_title_bar_main_right);
		tvBarTitle = (TextView) this.findViewById(R.id.txt_title_bar_main_title);
		
		btnManuallyAdd = (Button) this.findViewById(R.id.btn_manually_add);
		btnInviteFriend = (Button) this.findViewById(R.id.btn_invite_friend);
		mListView = (PageListView) this.findViewById(R.id.listview);
		mListView.setEmptyView(findViewById(R.id.ll_no_info));
		tvEmptyInfo = (TextView) this.findViewById(R.id.tv_empty_info);
	}
	
	/**
	 * @description 设置值
	 */
	private void setValue() {
		intent = getIntent();
		control = new InviteFriendControl();
		mPageEntitys = new PageEntity<InviteFriendEntity>();
		
		ivTitleBarClear.setImageResource(R.drawable.clear_title_bar);
		btnTitleRight.setText(R.string.str_clear_share);
		btnTitleRight.setTextColor(Color.WHITE);
		btnTitleRight.setTextSize(18);
		btnTitleRight.setBackgroundResource(R.drawable.title_right_btn_bg);
		btnTitleRight.setPadding(ScreenUtil.getSizeOfDip(this, 5), 0,  ScreenUtil.getSizeOfDip(this, 10), 0);
		
		contactType = LibConstantSharedPreference.getInviteOrShare(this);
		//邀请好友
		if (1 == contactType) {
			tvBarTitle.setText(R.string.str_invite_friend);
			btnManuallyAdd.setText(R.string.str_manually_add);
			btnInviteFriend.setText(R.string.str_invite_friend);
			
			// Both modes hide the text clear button and show the clear icon, so btnTitleRight is
			// styled here but never made visible; the empty-list text changes only in share mode.
			btnTitleRight.setVisibility(View.GONE);
			ivTitleBarClear.setVisibility(View.VISIBLE);
			
		} else {
			tvBarTitle.setText(R.string.str_share);
			btnManuallyAdd.setText(R.string.str_manually_share);
			btnInviteFriend.setText(R.string.str_add_from_contact);
			
			btnTitleRight.setVisibility(View.GONE);
			ivTitleBarClear.setVisibility(View.VISIBLE);
			tvEmptyInfo.setText(R.string.str_share_to_friend);
		}
		
		// Read before the first download, which passes it to the control; it is null if the extra
		// is missing.
		username = intent.getStringExtra("username");
		
		if (isFirstDownloadData) {
			isFirstDownloadData = false;
			// The list view is put into its loading state before the request; the progress dialog
			// opened next is closed in the download's post call.
			mListView.prepareForRefreshMore();
			downloadInviteFriendDatas();
			control.showProgressDialog(this, null);
		}
	}
	
	/**
	 * @description 设置监听
	 */
	private void setListener() {
		WidgetOnClickListener wocl = new WidgetOnClickListener();
		
		ivTitleBarMainBack.setOnClickListener(wocl);
		ivTitleBarClear.setOnClickListener(wocl);
		btnTitleRight.setOnClickListener(wocl);
		btnManuallyAdd.setOnClickListener(wocl);
		btnInviteFriend.setOnClickListener(wocl);
		mListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reaching the end of the list asks for the next page only while the last page
				// came back full; see the paging rule in downloadInviteFriendDatas.
				if (!mListView.getIsNoMore()) {
					downloadInviteFriendDatas();
				}
			}
		});
	}
	
	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// Creates the adapter on the first call and only notifies it on later calls, so the same
		// method serves onCreate and each page that arrives.
		if (null == adapter) {
			adapter = new InviteFriendAdapter(this, mPageEntitys.getEntitys(), contactType);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 下载邀请好友信息
	 */
	private void downloadInviteFriendDatas() {
		// The prepare step does no work; all the work is the background fetch and the UI update in
		// handle.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				// The page number is read when the background call runs, so it is the value left
				// by the last successful page.
				return control.downloadInviteFirendDatas(InviteFriendActivity.this, username, mPageEntitys.getPageNum(), mPageEntitys.getPageSize());
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object> >() {
			@Override
			public void handle(Map<String, Object> resultVal) {
				// Success means "ret" equals Integer 0; only then are "list" and "record_count"
				// read. Any other value shows the "msg" text and leaves the page number unchanged,
				// so a later load asks for the same page again. In both cases the progress dialog
				// is dismissed and the list view is told the load has finished.
				if (resultVal.get("ret").equals(0)) {
					@SuppressWarnings("unchecked")
					ArrayList<InviteFriendEntity> list = (ArrayList<InviteFriendEntity>) resultVal.get("list");
					mPageEntitys.addAllEntitys(list);
					int count = (Integer)resultVal.get("record_count");
					mPageEntitys.setCount(count);
					
					// A short page ends paging. With a page size of 10, 7 rows set no-more and
					// hide the footer, while 10 rows keep paging on and move to the next page
					// number.
					if (list.size() < mPageEntitys.getPageSize()) {
						mListView.setIsNoMore(true);
						mListView.hideFotterMoreView();
					} else {
						mListView.setIsNoMore(false);
						mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);
					}
					
					setAdapter();
				} else {
					String msg = resultVal.get("msg").toString();
					
					ToastUtil.ToastLengthLong(getApplicationContext(), msg);
				}
				//关闭对话框
				DialogUtil.dismissProgressDialog(InviteFriendActivity.this, control.progressDialog);
				//执行完成加载
				mListView.onLoadMoreComplete();
			}
		}, null);
	}

	/**
	 * @description 清空数据，刷新UI
	 */
	public void clearDatasRefreshUI() {
		// Empties the current entity in place and refreshes the list; unlike addDatasRefreshUI, no
		// download follows.
		mPageEntitys.clearDatas();
		adapter.notifyDataSetChanged();
	}

	/**
	 * @description 重新下载数据，刷新UI
	 */
	public void addDatasRefreshUI() {
		// A new PageEntity restarts paging, so the adapter is switched to its list, the no-more
		// flag and the footer are reset, and the first page is fetched again.
		mPageEntitys = new PageEntity<InviteFriendEntity>();
		adapter.setData(mPageEntitys.getEntitys());
		adapter.notifyDataSetChanged();
		
		mListView.setIsNoMore(false);
		mListView.showFooterMoreView();
		mListView.prepareForRefreshMore();
		downloadInviteFriendDatas();
		
		
	}

	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			//邀请好友
			if (btnInviteFriend == v) {
				// A separate control instance sends the SMS; it receives the mode and the user
				// name.
				InviteFriendControl control = new InviteFriendControl();
				control.sendBySms(InviteFriendActivity.this, contactType, username);
				
			//添加好友
			} else if (btnManuallyAdd == v) {
				//判断是否有可用的Sim卡
				if (PhoneInfoUtil.isSimExist(InviteFriendActivity.this)) {
					control.popupInviteFriendDialog(InviteFriendActivity.this, mPageEntitys.getEntitys(), username);
				} else {
					ToastUtil.ToastLengthLong(InviteFriendActivity.this, getString(R.string.str_please_insert_sim_card));
				}
				
			//清空好友
			} else if (ivTitleBarClear == v || v == btnTitleRight) {
				//检查没有数据的情况不能点击
				if (mListView.getCount() == 0) {
					if (1 == LibConstantSharedPreference.getInviteOrShare(InviteFriendActivity.this)) {
						ToastUtil.ToastLengthLong(InviteFriendActivity.this, getString(R.string.str_invite_friend_no_data));
					} else {
						ToastUtil.ToastLengthLong(InviteFriendActivity.this, getString(R.string.str_share_friend_no_data));
					}
					return;
				}
				
				control.popupDeleteConfirmDialog(InviteFriendActivity.this, username);
				
			//返回键
			} else if (ivTitleBarMainBack == v) {
				finish();
			}
		}
	}

}
