/*
 * Runs the app market's main screen: a sliding menu whose left side holds menu entries and whose
 * center holds a tab host of six embedded activities. onCreate first decides the role with
 * checkRole. init then builds the sliding layout and registers three broadcast receivers, setView
 * binds views and applies the parent-mode layout, setValue adds the tabs and in child mode
 * requests the updatable-app count, and setListener wires the clicks. Tab changes send a broadcast
 * that this activity's own receiver turns into enabling or disabling menu sliding. The update
 * count goes from the fetch callback through a broadcast into the menu badge, and onDestroy
 * unregisters the receivers.
 */
package com.melsarel.app.market.lib.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.views.SlidingMenu;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends ActivityGroup so the tab host can embed whole activities through the group's
 * LocalActivityManager.
 */
public class AppMarketMainActivity extends ActivityGroup {

	public static final String SECOND_CATEGORY_ID = "second_category_id";
	public static final String SECOND_CATEGORY_TITLE = "second_category_title";
	public static final String CATEGORY_TITLE = "CATEGORY_TITLE";
	public static final String CATEGORY_ID = "CATEGORY_ID";
	public static final String APPLICATION_ID = "APPLICATION_ID";
	public static final String AppLICATION_PARENT_RECOMMEND_STATE = "AppLICATION_PARENT_RECOMMEND_STATE";
	
	public static final String CURRENT_PAGE = "currentPage";
	public static final String CURRENT_ITEM = "currentItem";
	public static final String CAN_SLIDING_MENU_KEY = "canSlidingMenu";
	public static final String ACTION_SLIDING_MENU = "txtw_app_market_lib.ACTION_SLIDING_MENU";
	public static final String ACTION_REFRESH_UPDATE_APP_NUM  = "txtw_app_market_lib.ACTION_REFRESH_UPDATE_APP_NUM";
	public static final String ACTION_RECOMMEND_CHANGED = "com.pelmetia.txtw_lib.ACTION_RECOMMEND_CHANGED";
	public static final String ACTION_DOWNLOAD_COUNT_CHANGED = "com.pelmetia.txtw_lib.ACTION_DOWNLOAD_COUNT_CHANGED";
	public static final String MENU_ITEM_DETAIL_TITLE = "menuItemDetailTitle";
	public static final String NOT_CATEGORY_ID = "";
	public static final int NO_SENCOND_CATEGORY_ID = -1;
	public static final String UPDATE_NUM = "update_num";
	
	/**
	 * 最热应用
	 */
	public static final int HOT_APPLICATION = 0;
	
	/**
	 * 分类单个应用
	 */
	public static final int CATEGORY_APPLICATION = 1;
	
	/**
	 * 已推荐应用
	 */
	public static final int ALREADY_COMMEDN_APPLICATION = 2;
	
	/**
	 * 推荐应用列表
	 */
	public static final int COMMEND_APPLICATION = 3;
	
	/**
	 * Extra key for the role value sent to the search screen: ACTION_FROM_CHILD (0) or
	 * ACTION_FROM_PARENT (1).
	 */
	public static final String ACTION_FROM = "ACTION_FROM";
	public static final int ACTION_FROM_CHILD = 0;
	public static final int ACTION_FROM_PARENT = 1;
	
	private TabHost tabHost;
	private ImageView ivTitleBarMainBack;
	private ImageView ivTitleBarMainSearch;
	private LinearLayout llTitleBarMainRight;
	private TextView tvTitleBarMainTitle;
	private RelativeLayout rlTitleBg;
	private RadioGroup mRadioGroup;
	private ImageView mNewNotify;
	
	private View canUpdateMenuItem;
	private View installedMenuItem;
	private View settingMenuItem;
	private View aboutusMenuItem;
	private View infoFeedbackMenuItem;
	private TextView tvUpdateNum;
	
	/**
	 * Parallel to intentClass and to R.array.tab_Indicators: setValue uses the same index i for
	 * tag, activity class and indicator text, so all three must keep the same order and at least
	 * six entries.
	 */
	private String[] tabTags = new String[]{"commend","order", "category", "subject", "guess", "parent"};
	private Class[] intentClass = new Class[]{AppMarketCommendActivity.class,AppMarketOrderActivity.class, AppMarketCategoryActivity.class, AppMarketSubjectActivity.class, AppMarketGuessActivity.class, AppMarketParentActivity.class};
	
	private LocalActivityManager lam;
	private SlidingMenu mSlidingMenu;
	private LayoutInflater inflater;
	private View contentView;
	private View menuView;

	/**
	 * 侧滑菜单广播
	 */
	private SlidingMenuBroadCastReceiver slidingMenuReceiver;
	
	private RefreshUpdateAppNumReceiver refreshNumReceiver;
	
	private CommendNewFlagReceiver commendNewFlagReceiver;

	/**
	 * One map per tab for the first three tabs (commend, order, category), in that order, each
	 * holding CURRENT_PAGE. The radio listener reads indexes 0 to 2 from it to decide whether
	 * sliding is allowed.
	 */
	private ArrayList<HashMap<String,Integer>> currentItems = new ArrayList<HashMap<String,Integer>>();
	
	/**
	 * Set by checkRole before any view setup. When true, the commend and guess tabs are hidden,
	 * the parent tab is shown and the sliding menu stays disabled.
	 */
	private boolean isFromParent;
	
	/**
	 * Static, so every instance shares it and the most recent onCreate decides the value that is
	 * forwarded to the search screen.
	 */
	public static int actionFrom;
	
	/**
	 * Receives the update-list result. Null or empty maps are ignored; a "ret" equal to Integer 0
	 * counts as success and rebroadcasts "count", and any other value shows "msg" as a short
	 * toast.
	 */
	private AppMarketControl.DataCallBack updateAppDataCallBack = new AppMarketControl.DataCallBack(){
		@Override
		public void callBack(Map<String, Object> ret) {
			if ( ret != null && ret.size() > 0 ) {
				if ( ret.get("ret").equals(0) ){
					Integer count = (Integer)ret.get("count");
					Intent intent = new Intent(ACTION_REFRESH_UPDATE_APP_NUM);
					intent.putExtra(UPDATE_NUM, count);
					// This broadcast is caught by RefreshUpdateAppNumReceiver in this same
					// activity, which updates the menu badge.
					sendBroadcast(intent);
				} else {
					ToastUtil.ToastLengthShort(AppMarketMainActivity.this, ret.get("msg").toString());
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_market_main);
		// The group's own manager: ActivityGroup dispatches create, resume, pause, stop and destroy
		// to it, so the tab activities that tabHost.setup(lam) in setValue hosts follow this screen.
		// The repeated dispatchCreate only records saved states again.
		lam = getLocalActivityManager();
		lam.dispatchCreate(savedInstanceState);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The order of these calls matters: setView reads isFromParent and the views inflated by
		// init, setValue needs tabHost from setView, and the listeners are attached last.
		checkRole();
		init();
		setView();
		setValue();
		setListener();
	
	}
	
	
	/**
	 * 初始化SlidingMenu布局，及注册广播接受者
	 */
	private void init(){
		mSlidingMenu = (SlidingMenu)findViewById(R.id.slidingMenu);
		// Both layouts are inflated without a parent and handed to SlidingMenu, so setView looks
		// up views inside menuView and contentView.
		menuView = inflater.inflate(R.layout.app_market_menu, null);
		contentView = inflater.inflate(R.layout.app_market_content, null);
		mSlidingMenu.setLeftView(menuView);
		mSlidingMenu.setCenterView(contentView);
		slidingMenuReceiver = new SlidingMenuBroadCastReceiver();
		IntentFilter filter = new IntentFilter(ACTION_SLIDING_MENU);
		// Each receiver registered here is unregistered in onDestroy.
		registerReceiver(slidingMenuReceiver, filter);
		
		refreshNumReceiver = new RefreshUpdateAppNumReceiver();
		IntentFilter refreshNumFilter = new IntentFilter(ACTION_REFRESH_UPDATE_APP_NUM);
		registerReceiver(refreshNumReceiver, refreshNumFilter);
		
		commendNewFlagReceiver = new CommendNewFlagReceiver();
		// The action is a string literal rather than a constant, so senders must use exactly this
		// text.
		IntentFilter commendFlagFilter = new IntentFilter("txtw_app_market_lib.ACTION_COMMEND_NEW");
		registerReceiver(commendNewFlagReceiver, commendFlagFilter);
		
	}
	
	/**
	 * 布局对象绑定
	 */
	private void setView(){
		ivTitleBarMainBack = (ImageView)contentView.findViewById(R.id.img_title_bar_main_back);
		ivTitleBarMainSearch = (ImageView)contentView.findViewById(R.id.img_title_bar_main_right);
		llTitleBarMainRight = (LinearLayout)contentView.findViewById(R.id.llayout_title_bar_main_right);
		tvTitleBarMainTitle = (TextView)contentView.findViewById(R.id.txt_title_bar_main_title);
		rlTitleBg = (RelativeLayout)contentView.findViewById(R.id.content_title_bar);
		mRadioGroup = (RadioGroup) contentView.findViewById(R.id.radiogroup_main);
		mNewNotify = (ImageView) contentView.findViewById(R.id.iv_notify_new);
		canUpdateMenuItem = menuView.findViewById(R.id.ll_menu_update);
		tvUpdateNum = (TextView)menuView.findViewById(R.id.tv_update_num);
		installedMenuItem = menuView.findViewById(R.id.ll_menu_installed);
		settingMenuItem = menuView.findViewById(R.id.ll_menu_setting);
		aboutusMenuItem = menuView.findViewById(R.id.ll_menu_aboutus);
		infoFeedbackMenuItem = menuView.findViewById(R.id.ll_menu_info_feedback);
		tabHost = (TabHost) contentView.findViewById(R.id.tabHost);

		if (isFromParent) {
			contentView.findViewById(R.id.guess).setVisibility(View.GONE);
			contentView.findViewById(R.id.commend).setVisibility(View.GONE);
			contentView.findViewById(R.id.parent).setVisibility(View.VISIBLE);
			
			RadioButton orderBtn = (RadioButton) contentView.findViewById(R.id.order);
			// The radio listener is not attached yet, so checking this button triggers no tab
			// switch. setValue selects the order tab by tag instead.
			orderBtn.setChecked(true);
			
			// Sliding is switched off here, and SlidingMenuBroadCastReceiver keeps it off for
			// later broadcasts while in parent mode.
			mSlidingMenu.setCanSliding(false);
			menuView.setVisibility(View.INVISIBLE);
			ivTitleBarMainBack.setVisibility(View.INVISIBLE);
			rlTitleBg.setBackgroundResource(R.drawable.title_bar_bg_black);
		}

	}
	
	/**
	 * 设置默认加载及赋值
	 */
	private void setValue(){
		tvTitleBarMainTitle.setText(R.string.str_app_market_widget);
		ivTitleBarMainSearch.setVisibility(View.VISIBLE);
		// setup with the activity manager must come before any addTab whose content is an Intent.
		tabHost.setup(lam);
		
		for (int i=0; i<intentClass.length; i++) {
			Intent intent = new Intent(this, intentClass[i]);
			// Only indexes 0, 1 and 2 get a page map, each starting at page 0. The list order
			// therefore matches the currentItems.get(0..2) calls in the radio listener.
			if ( i < 3 ) {
				HashMap<String,Integer> map = new HashMap<String,Integer>();
				map.put(CURRENT_PAGE, 0);
				currentItems.add(map);
				intent.putExtra(CURRENT_ITEM, map);
			}
			tabHost.addTab(tabHost.newTabSpec(tabTags[i])
					.setIndicator(getResources().getStringArray(R.array.tab_Indicators)[i])
					.setContent(intent));
		}

		// Parent mode opens the order tab. Child mode instead requests the updatable apps with the
		// arguments 1 and 20, and the result arrives in updateAppDataCallBack.
		if (isFromParent) {
			tabHost.setCurrentTabByTag(tabTags[1]);
		}else{
			AppMarketControl control = new AppMarketControl();
			control.downloadAppMarketUpdateAppEntitys(this, 1, 20, updateAppDataCallBack);
		}
	}
	
	/**
	 * RadioGroup监听,Back按钮监听,和侧滑菜单项监听
	 */
	private void setListener(){
		WidgetOnClickListener listener = new WidgetOnClickListener();
		MenuItemOnClickListener menuListener = new MenuItemOnClickListener();
		llTitleBarMainRight.setOnClickListener(listener);
		ivTitleBarMainBack.setOnClickListener(listener);
		// Each radio id selects its tab by tag and sets the title. Tabs with a page map pass their
		// stored page to sendSidingMenuBroadcast, and the other tabs pass HOT_APPLICATION, which
		// always allows sliding.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if ( checkedId == R.id.commend ) {
					tabHost.setCurrentTabByTag(tabTags[0]);
					tvTitleBarMainTitle.setText(getString(R.string.str_app_market_widget));
					sendSidingMenuBroadcast(currentItems.get(0).get(CURRENT_PAGE));
				} else if ( checkedId == R.id.order ) {
					tabHost.setCurrentTabByTag(tabTags[1]);
					// The order tab shows the market title in parent mode because it is the first
					// tab shown there, and the ranking title otherwise.
					if(isFromParent){
						tvTitleBarMainTitle.setText(R.string.str_app_market_widget);
					}else{
						tvTitleBarMainTitle.setText(R.string.str_app_market_rank);
					}
					sendSidingMenuBroadcast(currentItems.get(1).get(CURRENT_PAGE));
				} else if ( checkedId == R.id.category ) {
					tabHost.setCurrentTabByTag(tabTags[2]);
					tvTitleBarMainTitle.setText(R.string.str_category);
					sendSidingMenuBroadcast(currentItems.get(2).get(CURRENT_PAGE));
				} else if ( checkedId == R.id.subject ) {
					tabHost.setCurrentTabByTag(tabTags[3]);
					tvTitleBarMainTitle.setText(R.string.str_subject);
					sendSidingMenuBroadcast(HOT_APPLICATION);
				} else if ( checkedId == R.id.guess ) {
					tabHost.setCurrentTabByTag(tabTags[4]);
					tvTitleBarMainTitle.setText(R.string.str_guess);
					sendSidingMenuBroadcast(HOT_APPLICATION);
				}else if( checkedId == R.id.parent ){
					tabHost.setCurrentTabByTag(tabTags[5]);
					tvTitleBarMainTitle.setText(R.string.str_app_market_parent);
					sendSidingMenuBroadcast(HOT_APPLICATION);
				}
			}
		});
		
		canUpdateMenuItem.setOnClickListener(menuListener);
		installedMenuItem.setOnClickListener(menuListener);
		settingMenuItem.setOnClickListener(menuListener);
		aboutusMenuItem.setOnClickListener(menuListener);
		infoFeedbackMenuItem.setOnClickListener(menuListener);
	}
	
	@Override
	protected void onDestroy() {
		// The null checks skip receivers that were never created, for example if onCreate stopped
		// before init finished.
		if (slidingMenuReceiver != null) {
			unregisterReceiver(slidingMenuReceiver);
		}
		if (refreshNumReceiver != null) {
			unregisterReceiver(refreshNumReceiver);
		}
		if (commendNewFlagReceiver != null) {
			unregisterReceiver(commendNewFlagReceiver);
		}	
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Back on key-down finishes the whole group at once, so embedded tab activities never
		// receive it. Key-up and all other keys go to the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	private class WidgetOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// In parent mode the back icon is hidden and does nothing; in child mode it opens the
			// left menu.
			if ( v == ivTitleBarMainBack && !isFromParent) {
				mSlidingMenu.showLeftView();
			}else if ( v == llTitleBarMainRight ) {
				Intent intent = new Intent(getApplicationContext(), AppMarketAppSearchActivity.class);
				intent.putExtra(ACTION_FROM, actionFrom);
				startActivity(intent);
			} 
		}
	}
	
	public class SlidingMenuBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as false, so a bare ACTION_SLIDING_MENU broadcast disables
			// sliding.
			Boolean canSlidingMenu = intent.getBooleanExtra(CAN_SLIDING_MENU_KEY, false);
			if (isFromParent) {
				canSlidingMenu = false;
			}
			mSlidingMenu.setCanSliding(canSlidingMenu);
		}
	}
	
	public class RefreshUpdateAppNumReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A count of zero or a missing extra hides the badge; for example a count of 3 shows
			// "3".
			int updateNum = intent.getIntExtra(UPDATE_NUM, 0);
			if ( updateNum > 0 ) {
				tvUpdateNum.setText(String.valueOf(updateNum));
				tvUpdateNum.setVisibility(View.VISIBLE);
			} else {
				tvUpdateNum.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Maps each of the five menu entries to its detail activity and passes the matching title
	 * string under MENU_ITEM_DETAIL_TITLE.
	 */
	private class MenuItemOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = null;
			if ( v == canUpdateMenuItem ) {
				intent = new Intent(getApplicationContext(), AppMarketMenuUpdateActivity.class);
				intent.putExtra(MENU_ITEM_DETAIL_TITLE, getResources().getString(R.string.str_can_update));
			} else if ( v == installedMenuItem ) {
				intent = new Intent(getApplicationContext(), AppMarketMenuInstalledActivity.class);
				intent.putExtra(MENU_ITEM_DETAIL_TITLE, getResources().getString(R.string.str_installed));
			} else if ( v == settingMenuItem ) {
				intent = new Intent(getApplicationContext(), AppMarketMenuSettingActivity.class);
				intent.putExtra(MENU_ITEM_DETAIL_TITLE, getResources().getString(R.string.str_setting));
			} else if ( v == aboutusMenuItem ) {
				intent = new Intent(getApplicationContext(), AppMarketMenuAboutusActivity.class);
				intent.putExtra(MENU_ITEM_DETAIL_TITLE, getResources().getString(R.string.str_aboutus));
			} else if ( v == infoFeedbackMenuItem ) {
				intent = new Intent(getApplicationContext(), AppMarketMenuInfoFeedbackActivity.class);
				intent.putExtra(MENU_ITEM_DETAIL_TITLE, getResources().getString(R.string.str_info_feedback));
			}
			startActivity(intent);
		}
	}
	
	/**
	 * Only page HOT_APPLICATION (0) allows sliding. For example, a stored page of 0 sends true and
	 * a page of 1 sends false, and both go to SlidingMenuBroadCastReceiver.
	 */
	private void sendSidingMenuBroadcast(int currentItem){
		if ( currentItem == HOT_APPLICATION ) {
			Intent intent = new Intent(ACTION_SLIDING_MENU);
			intent.putExtra(CAN_SLIDING_MENU_KEY, true);
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent(ACTION_SLIDING_MENU);
			intent.putExtra(CAN_SLIDING_MENU_KEY, false);
			sendBroadcast(intent);
		}
	}
	
	/**
	 * A stored false from getParentExit selects parent mode (isFromParent true, actionFrom 1). A
	 * stored true selects child mode (false, 0).
	 */
	private void checkRole() {
		boolean isParentExit = LibConstantSharedPreference.getParentExit(this);
		if(!isParentExit){
			isFromParent = true;
			actionFrom = ACTION_FROM_PARENT;
		}else{
			isFromParent = false;
			actionFrom = ACTION_FROM_CHILD;
		}
	}
	
	public class CommendNewFlagReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The new-item marker is only updated in child mode. An APP_COUNT above zero shows it,
			// and zero or a missing extra hides it.
			if ( !isFromParent ) {
				int count = intent.getIntExtra("APP_COUNT", 0);
				if ( count > 0 ) {
					mNewNotify.setVisibility(View.VISIBLE);
				} else {
					mNewNotify.setVisibility(View.GONE);
				}
			}
		}
	}
	
}
