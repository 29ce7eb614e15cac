/*
 * Shows a two-tab video resource screen: a pull-to-refresh grid of resources sorted by browse
 * count, and a pull-to-refresh list of pushed resources, plus a keyword search list that takes the
 * pager's place while it is active. Startup asks UserData for a token, and the updateHandler's
 * case 100 then builds the pager, the tab buttons and the first grid page. Each list loads
 * SyncResourceService pages of ten rows and appends every response to an accumulated list that its
 * adapter keeps. The tag field decides which list a pull gesture refreshes. The filter view and
 * the grade/course dialog both send their choice to DialogSeachActivity, and onResume reloads the
 * grid when the stored grade choice has changed.
 */
package com.selritia.rrt.activity.wvideo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.base.CourseService;
import com.selritia.rrt.dataservice.base.GradeService;
import com.selritia.rrt.dataservice.resource.SyncResourceService;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Course;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.category.Grade;
import com.selritia.rrt.model.resource.SyncResource;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.CustomGridView;
import com.selritia.rrt.widget.FilterView.FilterView;
import com.selritia.rrt.widget.FilterView.FilterView.OnSelectChangeListener;
import com.selritia.rrt.widget.pullrefresh_tbkt.PullToRefreshGridView;
import com.selritia.rrt.widget.pullrefresh_tbkt.PullToRefreshGridView.OnFooterRefreshGridViewListener;
import com.selritia.rrt.widget.pullrefresh_tbkt.PullToRefreshGridView.OnHeaderRefreshGridViewListener;
import com.selritia.rrt.widget.pullrefresh_tbkt.PullToRefreshView;

import java.util.ArrayList;

public class TeacherPrelectionActivity extends ActivityBase implements
		OnFooterRefreshGridViewListener, OnHeaderRefreshGridViewListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, OnItemClickListener {
	
	/**
	 * Log tag; onActivityResult uses it.
	 */
	private final String TAG = "< TeacherPrelectionActivity >";
	/**
	 * Holds the header, search box and search-list views that initUI looks up, so every click
	 * handler reaches them through one object.
	 */
	private ViewHolder holder = new ViewHolder();
	/**
	 * Index 0 is the hot tab and index 1 is the push tab, the same order as the pages in views, so
	 * a pager position can index this list directly.
	 */
	private ArrayList<RadioButton> mRadioButttonList; // RadioButton的集合
	/**
	 * Stores the view id of the checked tab button, not its list index; onPageSelected sets it.
	 */
	private int radioGroupCheckId; // 当前选择RadioButton的id
	private ViewPager viewPager;
	/**
	 * Page 0 is the inflated grid layout and page 1 is the list layout; initHotResoucesGridView
	 * and initPushListView look up their widgets inside these two views by index.
	 */
	private ArrayList<View> views = new ArrayList<View>(); // viewPager添加的view
	private ViewPagerAdapter vpa; // viewPager适配器
	private ListViewAdapter listViewAdapter; // listView适配器

	/* viewpager-----------------------------------------------viewpager */
	private GridView hotresoucesgridView; // 热门资源列表
	private PullToRefreshGridView hotpullToRefreshView; // 热门资源刷新控件
	private TeacherPrelectionGridViewAdapter hotresoucesGridViewAdapter; // 热门资源列表适配器
	private ListView sendlistView; // 推送资源列表
	private PullToRefreshView sendpullToRefreshView; // 推送资源刷新控件
	private ListViewAdapter sendlistViewAdapter;
	/**
	 * Holds only the rows of the latest hot page; footer and header refresh clear it before the
	 * next request.
	 */
	private ArrayList<SyncResource> hotsyncResources = new ArrayList<SyncResource>(); // 数据源
	/**
	 * Accumulated hot rows across pages. The grid adapter is built once over this very list, so
	 * later pages must be added to it and resets must clear it, never replace it, or the grid
	 * would stop showing changes.
	 */
	private ArrayList<SyncResource> new_hotsyncResources = null; // 新的数据源
	/**
	 * Holds only the rows of the latest push page, the same as hotsyncResources.
	 */
	private ArrayList<SyncResource> pushsyncResources = null; // 推送的数据源
	/**
	 * Accumulated push rows. The list adapter and the push item-click handler both index into this
	 * same instance.
	 */
	private ArrayList<SyncResource> new_pushsyncResources = null; // 新的推送数据源
	/**
	 * Grades as parsed from the server, before the leading "全部" entry is added into grades.
	 */
	private ArrayList<Grade> old_grades = new ArrayList<Grade>(); // 年级数据源
	private ArrayList<Grade> grades = new ArrayList<Grade>(); // 新的年级数据源
	private ArrayList<Course> old_courses = new ArrayList<Course>(); // 课程数据源
	/**
	 * Both fields start as one shared empty list; getCourseData later points old_courses at each
	 * response's list, while courses keeps the rows the course grid shows.
	 */
	private ArrayList<Course> courses = old_courses = new ArrayList<Course>(); // 新的课程数据源
	/**
	 * Page numbers start at 1 and are sent as the pageNum parameter; footer refresh adds one and
	 * header refresh resets to 1.
	 */
	private int hotpagernumber = 1;// 热门资源当前页数
	private int sendpagernumber = 1;// 推送列表当前页数
	/**
	 * Rows requested per page; the response handlers compare page sizes against a literal 10,
	 * which matches this value.
	 */
	private int pagersize = 10; // 每页显示数据个数

	/**
	 * Last hot page number that returned rows, or 0 while nothing has loaded;
	 * initHotResoucesGridView only fetches while it is 0, so coming back to the tab does not
	 * reload or duplicate rows.
	 */
	private int hottemp = 0;
	/**
	 * Same role as hottemp, for the push list and initPushListView.
	 */
	private int pushtemp = 0;
	/* viewpager-----------------------------------------------viewpager */

	/* Dialog------------------------------------------------Dialog */
	private Dialog dialog;
	private GradeDialogGridViewAdapter gradeGridViewAdapter; // 年级适配器
	private CourseDialogGridViewAdapter courseGridViewAdapter; // 课程适配器
	private CustomGridView gv_dialog_drade;
	private CustomGridView gv_dialog_subject;
	private String gradeid;
	private String gradename;
	private String courseid;
	private String coursename;
	private View view_line_2;
	/* Dialog------------------------------------------------Dialog */

	/* 搜索------------------------------------------------搜索 */
	private int tag; // 当前页面
	/**
	 * Grid item the hot grid scrolls to after a page loads; footer refresh moves it forward by 5
	 * per page, so after two extra pages it is 10.
	 */
	private int hotgvposition = 0;
	/**
	 * List row the push list scrolls to after a page loads; it grows by 10 per footer refresh, so
	 * after page 2 arrives the list jumps to row 10, the first row of that page.
	 */
	private int pushlvposition = 0;
	/**
	 * Rows of the latest search page only; new_syncResources accumulates all search pages and
	 * backs the search adapter and item clicks.
	 */
	private ArrayList<SyncResource> syncResources = null;
	private ArrayList<SyncResource> new_syncResources = null;
	private int pagenum = 1;// 当前页数
	/**
	 * Row the search list scrolls to after a response, growing by 10 per loaded page the same way
	 * pushlvposition does.
	 */
	private int searchlvposition = 0;
	private int validationCount = 1;
	/* 搜索------------------------------------------------搜索 */
	
	protected ActionBar actionBar;
	private FilterView filterView;
	private CustomChoise choise;
	UserData data;
	/**
	 * Screen size, saved in onResume; being static, these stay 0 until the first onResume runs,
	 * and getResoucesDialogData sizes its dialog from the width.
	 */
	private static int mWindowHeight;
	private static int mWindowWidth;
	/** 当前的年级Id*/
	private String currentGradeId;

	/**
	 * Runs on the main thread. Case 100 builds the pager, the tabs and the first hot page in that
	 * order, because initHotResoucesGridView reads views filled by initData. Case 404 offers an
	 * action-bar reload and removes the progress dialog.
	 */
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				initUI();
				initData();
				initHotResoucesGridView();
				vpa.setFirstViewPage(true);
				break;
			case 404:
				actionBar.doErrorReload();
				closeProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Finds the header and search views at once, then starts the token request; the pager and tabs
	 * are only built later by the handler's case 100.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacherprelection_main);
		
		activity = this;
		
		choise = CustomChoise.getFormPreference(activity);
		// Remembered so onResume can tell whether the stored grade choice changed while the screen
		// was away.
		currentGradeId = choise.getGradeId();
		initUI();
		loadExtrasData();
	}

	/**
	 * Click on a tab button turns the pager to that button's list index and returns at once; page
	 * selection then does the rest. Other ids are handled by the switch.
	 */
	@Override
	public void onClick(View v) {
		if (null != mRadioButttonList) {
			if (-1 != mRadioButttonList.indexOf(v)
					&& mRadioButttonList.indexOf(v) != radioGroupCheckId) {// 点击RadioButton的标题触发viewPager的setCurrentItem改变
				vpa.setViewPagesetCurrentItem(mRadioButttonList.indexOf(v));
				return;
			}
		}
		switch (v.getId()) {
		case R.id.img_left_back:
			finish();
			break;

		// Shown after a search started on the hot tab: hides the search panel, empties the search
		// lists, and brings back the pager with the hot grid.
		case R.id.btn_left:
			viewPager.setVisibility(View.VISIBLE);
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
			if (null != holder.lv_searching && new_syncResources != null) {
				syncResources.clear();
				new_syncResources.clear();
			}
			initHotResoucesGridView();
			holder.btn_left.setVisibility(View.GONE);
			holder.btn_right.setVisibility(View.GONE);
			break;

		// Same as btn_left, but returns to the push list.
		case R.id.btn_right:
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
			viewPager.setVisibility(View.VISIBLE);
			if (null != holder.lv_searching && new_syncResources != null) {
				syncResources.clear();
				new_syncResources.clear();
			}
			initPushListView();
			holder.btn_left.setVisibility(View.GONE);
			holder.btn_right.setVisibility(View.GONE);
			break;

		case R.id.img_collect:
			Util.startActivity(activity, CollectActivity.class);
			break;

		case R.id.img_classes: // 筛选按钮
			// Toggles the filter panel; checkHasData runs each time it is opened.
			if (filterView.getVisibility() == View.GONE) {
				filterView.setVisibility(View.VISIBLE);
				filterView.checkHasData();
			} else if (filterView.getVisibility() == View.VISIBLE) {
				filterView.setVisibility(View.GONE);
			}
			break;

		case R.id.btn_search: // 搜索按钮
			// Blank or all-space input only shows a toast; otherwise the pager is hidden and a new
			// search starts from page 1 at row 0.
			if (!"".equals(holder.et_serchContact.getText().toString().trim())) {
				viewPager.setVisibility(View.GONE);
				holder.ll_search.setVisibility(View.VISIBLE);
				tag = 3;
				// Earlier search results are cleared whenever a search has produced rows.
				if (new_syncResources != null) {
					syncResources.clear();
					new_syncResources.clear();
				}
				pagenum = 1;
				searchlvposition = 0;
				getListData(pagenum, pagersize);
			} else {
				Util.showToast(activity, R.string.please_input_content);
			}
			break;
		}
	}
	
	@Override
	public void loadExtrasData() {
		// updateHandler is given to UserData here; its case 100 builds the pages and its case 404
		// offers a reload.
		data = new UserData(activity, updateHandler);
		data.initRequestToken(UserData.AppKey_tbkt_msj);
	}


	/**
	 * 初始化RadioButton类
	 */
	private void initRadioButton() {
		mRadioButttonList = new ArrayList<RadioButton>();
		// 加入RadioButton集合
		mRadioButttonList.add((RadioButton) findViewById(R.id.radbtn_hot));
		mRadioButttonList.add((RadioButton) findViewById(R.id.radbtn_send));
		// The second tab's label depends on user type: 40 shows "我的推送", 50 shows "老师推送", and other
		// types keep the layout text.
		if (UserData.userType == 40) {
			mRadioButttonList.get(1).setText("我的推送");
		} else if (UserData.userType == 50) {
			mRadioButttonList.get(1).setText("老师推送");
		}
		for (RadioButton radioButton : mRadioButttonList) {
			radioButton.setOnClickListener(this);
		}
	}

	/**
	 * 初始化Viewpager类
	 */
	private void initViewPager() {
		// Both pages are inflated here and shared with ViewPagerAdapter; initData must run this
		// before initRadioButton because onPageSelected reads mRadioButttonList.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater inflater = LayoutInflater.from(this);
		// 热门资源界面
		views.add(inflater.inflate(R.layout.layout_refresh_gridview, null));
		// 推送视频界面
		views.add(inflater.inflate(R.layout.layout_refresh_listview, null));

		vpa = new ViewPagerAdapter(views, viewPager);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With two pages the index is 0 or 1. The tag, the checked tab button, and the
				// list loaded for that page are all kept in step here.
				int index = position % views.size();
				if (index == 0) {
					tag = 0; // 热门资源界面
				} else if (index == 1) {
					tag = 1; // 推送视频界面
				}
				vpa.setCureentRadioButtontIndex(index);
				RadioButton radioButton = mRadioButttonList.get(index);
				radioButton.setChecked(true);
				radioGroupCheckId = radioButton.getId();
				initListByIndex(radioButton.getId(), index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 加载热点资源列表
	 */
	private void initHotResoucesGridView() {
		// The grid and its pull view are looked up inside pager page 0 each time, and the refresh
		// listeners are registered again on each call.
		tag = 0;
		hotpullToRefreshView = (PullToRefreshGridView) ((LinearLayout) views.get(0)).findViewById(R.id.pullToRefreshGridView);
		hotresoucesgridView = (GridView) hotpullToRefreshView.findViewById(R.id.gv_teacherprelection);
		hotresoucesgridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		if (hottemp == 0) {
			getHotResourcesPageData(hotpagernumber, pagersize);
		}
		hotpullToRefreshView.setOnFooterRefreshGridViewListener(this);
		hotpullToRefreshView.setOnHeaderRefreshGridViewListener(this);
	}

	/**
	 * 加载推送资源列表
	 */
	private void initPushListView() {
		// The push list and its pull view come from pager page 1. User type 40 loads its own
		// pushes, 50 loads teacher pushes, and other types request nothing.
		tag = 1;
		sendpullToRefreshView = (PullToRefreshView) ((LinearLayout) views.get(1)).findViewById(R.id.pullToRefreshView);
		sendlistView = (ListView) sendpullToRefreshView.findViewById(R.id.lv_learn);
		if (pushtemp == 0) {
			if (UserData.userType == 40) {
				getMySendResourcesPageData(sendpagernumber, pagersize);
			} else if (UserData.userType == 50) {
				getTeacherSendResourcesPageData(sendpagernumber, pagersize);
			}
		}
		sendlistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes new_pushsyncResources, the list the push adapter shows, to pick
				// the resource id passed on.
				Intent resoucesintent = new Intent(activity, VideoSourceActivity.class);
				resoucesintent.putExtra("id", new_pushsyncResources.get(position).getId());
				startActivity(resoucesintent);
			}
		});

		sendpullToRefreshView.setOnHeaderRefreshListener(this);
		sendpullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * index is not used; the tab's view id picks which list to show after search state is cleared
	 * and the search box is emptied.
	 */
	private void initListByIndex(int id, int index) {
		if (id == R.id.radbtn_hot) {
			viewPager.setVisibility(View.VISIBLE);
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
			if (null != holder.lv_searching && new_syncResources != null) {
				syncResources.clear();
				new_syncResources.clear();
			}
			initHotResoucesGridView();
		} else if (id == R.id.radbtn_send) {
			viewPager.setVisibility(View.VISIBLE);
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
			if (null != holder.lv_searching && new_syncResources != null) {
				syncResources.clear();
				new_syncResources.clear();
			}
			initPushListView();
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.img_left_back = (ImageView) findViewById(R.id.img_left_back);
		holder.img_collect = (ImageView) findViewById(R.id.img_collect);
		holder.radgroup_learn = (RadioGroup) findViewById(R.id.radgroup_learn);
		holder.btn_left = (Button) findViewById(R.id.btn_left);
		holder.btn_right = (Button) findViewById(R.id.btn_right);
		holder.img_classes = (ImageView) findViewById(R.id.img_classes);
		holder.et_serchContact = (EditText) findViewById(R.id.et_serchContact);
		holder.btn_search = (ImageView) findViewById(R.id.btn_search);
		holder.ll_search = (LinearLayout) findViewById(R.id.ll_search);
		holder.pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		holder.lv_searching = (ListView) findViewById(R.id.lv_searching);

		holder.img_collect.setOnClickListener(this);
		holder.pullToRefreshView.setOnHeaderRefreshListener(this);
		holder.pullToRefreshView.setOnFooterRefreshListener(this);
		holder.btn_search.setOnClickListener(this);
		holder.ll_search.setVisibility(View.GONE);
		holder.img_left_back.setOnClickListener(this);
		holder.img_classes.setOnClickListener(this);
		holder.lv_searching.setOnItemClickListener(this);
		holder.btn_left.setOnClickListener(this);
		holder.btn_right.setOnClickListener(this);
		holder.btn_left.setVisibility(View.GONE);
		holder.btn_right.setVisibility(View.GONE);
		filterView = (FilterView) findViewById(R.id.teacherprelection_tfv);
		// The filter view's onSelectChange passes grade and course ids and names to
		// DialogSeachActivity; the publish values are not forwarded.
		filterView.setMode(103);
		filterView.setOnSelectChangeListener(new OnSelectChangeListener() {

			@Override
			public void onSelectChange(String gradeId, String gradeName,
					String courseId, String courseName, String publishId,
					String publishName) {

				Intent intent = new Intent(activity, DialogSeachActivity.class);
				intent.putExtra("gradeid", gradeId);
				intent.putExtra("gradename", gradeName);
				intent.putExtra("courseid", courseId);
				intent.putExtra("coursename", courseName);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity);
	}

	@Override
	public void errorReload() {
		super.errorReload();
		loadExtrasData();
	}
	
	@Override
	public void initData() {
		// initViewPager must come before initRadioButton and before initHotResoucesGridView, since
		// both use the views and the adapter it creates.
		initViewPager();
		initRadioButton();
	}

	/**
	 * 获取筛选Diaglog数据
	 */
	private void getResoucesDialogData() {

		// Builds the grade/course dialog. Grades and the courses for the user's own grade are
		// requested right away, and their adapters are attached when each response arrives.
		dialog = new Dialog(activity, R.style.dialog_style);
		LayoutInflater localInflater = LayoutInflater.from(activity);
		View view = localInflater.inflate(R.layout.learn_customdialog_body_item, null);
		gv_dialog_drade = (CustomGridView) view.findViewById(R.id.gv_dialog_drade);
		gv_dialog_drade.setHaveScrollbar(false);
		View view_line = view.findViewById(R.id.view_line);
		view_line.setVisibility(View.VISIBLE);
		view_line_2 = view.findViewById(R.id.view_line_2);
		view_line_2.setVisibility(View.INVISIBLE);
		gv_dialog_subject = (CustomGridView) view.findViewById(R.id.gv_dialog_subject);
		gv_dialog_subject.setHaveScrollbar(false);
		getGradeData();// 普通生当前所在年级(获取年级数据)
			gradeid = UserData.userInfo.getGreadId();
		getCourseData(UserData.userInfo.getGreadId()); // 普通生当前所在年级(获取课程数据)
		// 年级监听
		gv_dialog_drade.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// grades has the "全部" entry at position 0, so the grid position can index it
				// directly.
				gradeid = grades.get(position).getId();
				gradename = grades.get(position).getName();
				gradeGridViewAdapter.setSeclection(position);
				// Both course lists are emptied first, because getCourseData appends its rows to
				// courses and would otherwise mix in the previous grade's courses.
				old_courses.clear();
				courses.clear();
				getCourseData(gradeid);
				gradeGridViewAdapter.notifyDataSetChanged();
			}
		});
		// 课程监听
		gv_dialog_subject.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// courses holds a leading "全部" entry whenever the grade returned rows, so
				// positions line up with the grid.
				courseid = courses.get(position).getId();
				coursename = courses.get(position).getName();
				courseGridViewAdapter.setSeclection(position);
				courseGridViewAdapter.notifyDataSetChanged();
			}
		});

		Button btn_dialog_positive = (Button) view.findViewById(R.id.btn_dialog_positive);
		btn_dialog_positive.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// gradename is only set once a grade is matched or tapped; without it the dialog
				// just closes and no search screen opens.
				if (gradename != null) {

					Intent intent = new Intent(activity, DialogSeachActivity.class);
					intent.putExtra("gradeid", gradeid);
					intent.putExtra("gradename", gradename);
					intent.putExtra("courseid", courseid);
					intent.putExtra("coursename", coursename);
					startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// For example, a 1080-pixel-wide screen gives a 918-pixel-wide dialog.
		lp.width = (int) (0.85 * getWindowWidth());// 宽度
		lp.height = LayoutParams.WRAP_CONTENT; // 高度
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		dialog.getWindow().setAttributes(lp);
	}

	private void showDialog() {
		if (grades == null) {
			getResoucesDialogData();
		} else {
			dialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWindowWidth = outMetrics.widthPixels;
		mWindowHeight = outMetrics.heightPixels;

		CustomChoise.checkHasSetCourse(activity);
		// 隐藏筛选框
		if (filterView != null) {
			filterView.setVisibility(View.GONE);
		}
		// 检查年级是否改变，改变了就重新设置年级和课程并进行相关设置
		choise = CustomChoise.getFormPreference(activity);
		String gradeIdChoise = choise.getGradeId();
		if (!gradeIdChoise.equals(currentGradeId)) {
			currentGradeId = gradeIdChoise;
			if (new_hotsyncResources != null) {
				new_hotsyncResources.clear();
			}
			hotpagernumber = 1;
			hotgvposition = 0;
			getHotResourcesPageData(1, 10);
		}
		holder.et_serchContact.setText("");
	}

	public static int getWindowWidth() {
		return mWindowWidth;
	}
	public static int getWindowHeight() {
		return mWindowHeight;
	}
	/**
	 * 获取资源Dialog年级数据
	 */
	private void getGradeData() {
		openProgressDialog();
		GradeService.beginGetList(null, new ResponseHandler() {

			// The "全部" entry goes first, so server row 0 appears at position 1. The loop selects
			// the entry whose id equals the user's grade id; if several match, the last one wins.
			public void onSuccess(String s) {
				closeProgressDialog();
				PageData<Grade> gdPageData = GradeService.getPageDataFormString(s);
				old_grades = gdPageData.getList();
				if (old_grades != null && old_grades.size() > 0) {

					Grade gd = new Grade();
					gd.setId("");
					gd.setName("全部");
					grades.add(gd);
					grades.addAll(old_grades);
					gradeGridViewAdapter = new GradeDialogGridViewAdapter(activity, grades);
					gv_dialog_drade.setAdapter(gradeGridViewAdapter);
					gradeGridViewAdapter.notifyDataSetChanged();
					for (int i = 0; i < grades.size(); i++) {
						if (grades.get(i).getId().equals(UserData.userInfo.getGreadId())) {
							gradeGridViewAdapter.setSeclection(i);
							gradename = grades.get(i).getName();
						}
					}
				}

			}
		});

	}

	/**
	 * 获取课程数据
	 * 
	 * @param id
	 *            当前年级id
	 */
	private void getCourseData(String id) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("gradeId", id));
		CourseService.beginGetList(paramList, new ResponseHandler() {

			public void onSuccess(String s) {
				closeProgressDialog();
				PageData<Course> csPageData = CourseService.getPageDataFormString(s);
				// Each call builds a fresh adapter over courses. When the grade has no courses,
				// the grid shows whatever courses holds and the second divider is hidden.
				old_courses = csPageData.getList();
				if (old_courses != null && old_courses.size() > 0) {
					view_line_2.setVisibility(View.VISIBLE);
					Course cs = new Course();
					cs.setId("");
					cs.setName("全部");
					courses.add(cs);
					courses.addAll(old_courses);
					courseGridViewAdapter = new CourseDialogGridViewAdapter(activity, courses);
					gv_dialog_subject.setAdapter(courseGridViewAdapter);
					courseGridViewAdapter.notifyDataSetChanged();
				} else {
					courseGridViewAdapter = new CourseDialogGridViewAdapter(activity, courses);
					gv_dialog_subject.setAdapter(courseGridViewAdapter);
					courseGridViewAdapter.notifyDataSetChanged();
					view_line_2.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 获取热门资源列表数据
	 * 
	 * @param pageNum
	 *            数据页数
	 * @param pageSize
	 *            每页显示数据量
	 */
	private void getHotResourcesPageData(int pageNum, int pageSize) {
		// The grade filter is only sent when currentGradeId is non-empty. Rows are asked for
		// sorted by browse count.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", pageSize + ""));
		paramList.add(new Param("sortBy", "browseNum"));
		if (!TextUtils.isEmpty(currentGradeId)) {
			paramList.add(new Param("gradeId",currentGradeId));
		}
		SyncResourceService.beginGetFlvPageData(paramList, new ResponseHandler() {

			public void onSuccess(String s) {
				Log.i("AAA", "arg0:" + s);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(s, ModelBase.class);
				// Result -1 shows a network toast and result 0 is parsed; any other result changes
				// nothing except the progress dialog that has already closed.
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, R.string.network_abnormal);
				} else if (modelBase.getResult() == 0) {
					PageData<SyncResource> hotsyPageData = SyncResourceService.getPageDataFormString(s);

					if (null != hotsyPageData.getList() && hotsyPageData.getList().size() > 0) {
						// Records which page last had rows, so later tab switches skip the initial
						// fetch.
						hottemp = hotpagernumber;
						hotsyncResources = hotsyPageData.getList();
						if (new_hotsyncResources != null) {
							new_hotsyncResources.addAll(hotsyncResources);
						} else {
							new_hotsyncResources = (ArrayList<SyncResource>) hotsyncResources.clone();
						}
						// The adapter is created only once over new_hotsyncResources; after that,
						// notifyDataSetChanged picks up rows appended to that same list.
						if (null == hotresoucesGridViewAdapter) {
							hotresoucesGridViewAdapter = new TeacherPrelectionGridViewAdapter(activity, new_hotsyncResources);
							hotresoucesgridView.setAdapter(hotresoucesGridViewAdapter);
						}
						hotresoucesGridViewAdapter.notifyDataSetChanged();
						hotresoucesgridView.setSelection(hotgvposition);
						// A page shorter than 10 rows means no more pages; message 2 goes to
						// updateHandler, whose switch leaves it to the default case.
						if (hotsyncResources.size() < 10) {
							updateHandler.sendEmptyMessage(2);
						}
					} else {
						// An empty page after earlier pages only refreshes the existing grid. An
						// empty first page with nothing loaded resets hottemp to 0, so the next
						// tab visit tries again, and shows a no-data toast.
						if (new_hotsyncResources != null) {
							if (null == hotresoucesGridViewAdapter) {
								hotresoucesGridViewAdapter = new TeacherPrelectionGridViewAdapter(activity, new_hotsyncResources);
								hotresoucesgridView.setAdapter(hotresoucesGridViewAdapter);
							}
							hotresoucesGridViewAdapter.notifyDataSetChanged();
						} else if (new_hotsyncResources == null && hotpagernumber == 1) {
							hottemp = 0;
							Util.showToast(activity, R.string.no_data);
						}
					}
				}
			}
		});
	}

	/**
	 * 获取老师推送的资源
	 * 
	 * @param pageNum
	 *            当前页
	 * @param pageSize
	 *            多少个
	 */
	private void getTeacherSendResourcesPageData(int pageNum, int pageSize) {
		// Teacher pushes, for user type 50. This has the same paging and append rules as the hot
		// grid, but adds isFlv=true and uses sendpagernumber, pushtemp and pushlvposition.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", pageSize + ""));
		paramList.add(new Param("isFlv", "true"));
		SyncResourceService.beginGetPushPageData(paramList, new ResponseHandler() {

			public void onSuccess(String s) {
				Log.i("AAA", "arg0:" + s);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(s, ModelBase.class);
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, R.string.network_abnormal);
				} else if (modelBase.getResult() == 0) {
					PageData<SyncResource> syPageData = SyncResourceService.getPageDataFormString(s);
					if (null != syPageData.getList() && syPageData.getList().size() > 0) {
						pushtemp = sendpagernumber;
						pushsyncResources = syPageData.getList();
						if (new_pushsyncResources != null) {
							new_pushsyncResources.addAll(pushsyncResources);
						} else {
							new_pushsyncResources = (ArrayList<SyncResource>) pushsyncResources.clone();
						}

						if (null == sendlistViewAdapter) {
							sendlistViewAdapter = new ListViewAdapter(activity, new_pushsyncResources, 1);
							sendlistView.setAdapter(sendlistViewAdapter);
						}
						sendlistViewAdapter.notifyDataSetChanged();
						sendlistView.setSelection(pushlvposition);

						if (pushsyncResources.size() < 10) {
							updateHandler.sendEmptyMessage(3);
						}
					} else {
						if (new_pushsyncResources != null) {
							if (null == sendlistViewAdapter) {
								sendlistViewAdapter = new ListViewAdapter(activity, new_pushsyncResources, 1);
								sendlistView.setAdapter(sendlistViewAdapter);
							}
							sendlistViewAdapter.notifyDataSetChanged();
						} else if (new_pushsyncResources == null && sendpagernumber == 1) {
							pushtemp = 0;
							Util.showToast(activity, R.string.no_data);
						}
					}
				}
			}
		});
	}

	/**
	 * 获取我的推送资源
	 * 
	 * @param pageNum
	 *            当前页
	 * @param pageSize
	 *            多少个
	 */
	private void getMySendResourcesPageData(int pageNum, int pageSize) {
		// The user's own pushes, for user type 40. The response handling is the same as
		// getTeacherSendResourcesPageData and fills the same lists and adapter.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", pageSize + ""));
		paramList.add(new Param("isFlv", "true"));
		SyncResourceService.beginGetMyPush(paramList, new ResponseHandler() {

			public void onSuccess(String s) {
				Log.i("AAA", "arg0:" + s);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(s, ModelBase.class);
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, R.string.network_abnormal);
				} else if (modelBase.getResult() == 0) {
					PageData<SyncResource> syPageData = SyncResourceService.getPageDataFormString(s);
					if (null != syPageData.getList() && syPageData.getList().size() > 0) {
						pushtemp = sendpagernumber;
						pushsyncResources = syPageData.getList();
						if (new_pushsyncResources != null) {
							new_pushsyncResources.addAll(pushsyncResources);
						} else {
							new_pushsyncResources = (ArrayList<SyncResource>) pushsyncResources.clone();
						}

						if (null == sendlistViewAdapter) {
							sendlistViewAdapter = new ListViewAdapter(activity, new_pushsyncResources, 1);
							sendlistView.setAdapter(sendlistViewAdapter);
						}
						sendlistViewAdapter.notifyDataSetChanged();
						sendlistView.setSelection(pushlvposition);

						if (pushsyncResources.size() < 10) {
							updateHandler.sendEmptyMessage(3);
						}
					} else {
						if (new_pushsyncResources != null) {
							if (null == sendlistViewAdapter) {
								sendlistViewAdapter = new ListViewAdapter(activity, new_pushsyncResources, 1);
								sendlistView.setAdapter(sendlistViewAdapter);
							}
							sendlistViewAdapter.notifyDataSetChanged();
						} else if (new_pushsyncResources == null && sendpagernumber == 1) {
							pushtemp = 0;
							Util.showToast(activity, R.string.no_data);
						}
					}
				}
			}
		});
	}

	/**
	 * 获取搜索数据
	 * 
	 * @param pageNum
	 * @param pageSize
	 */
	private void getListData(int pageNum, int pageSize) {
		// The query text is read when the request is built, so footer pages reuse whatever is in
		// the box at that moment.
		final String character = holder.et_serchContact.getText().toString();
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", pageSize + ""));
		if (!TextUtils.isEmpty(currentGradeId)) {
			paramList.add(new Param("gradeId",currentGradeId));
		}
		paramList.add(new Param("courseId", ""));
		paramList.add(new Param("publishId", ""));
		paramList.add(new Param("name", character));
		paramList.add(new Param("isFlv", "true"));
		SyncResourceService.beginGetSearch(paramList, new ResponseHandler() {

			public void onSuccess(String s) {
				Log.i("AAA", "arg0:" + s);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(s, ModelBase.class);
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, R.string.network_abnormal);
				} else if (modelBase.getResult() == 0) {
					PageData<SyncResource> syPageData = SyncResourceService.getPageDataFormString(s);
					// Shows the back button for the tab that was checked when the search ran, so
					// it returns to the right list.
					if (mRadioButttonList.get(0).isChecked()) {
						holder.btn_left.setVisibility(View.VISIBLE);
						holder.btn_right.setVisibility(View.GONE);
					} else if (mRadioButttonList.get(1).isChecked()) {
						holder.btn_left.setVisibility(View.GONE);
						holder.btn_right.setVisibility(View.VISIBLE);
					}

					if (null != syPageData.getList() && syPageData.getList().size() > 0) {
						syncResources = syPageData.getList();
						if (new_syncResources != null) {
							new_syncResources.addAll(syncResources);
						} else {
							new_syncResources = (ArrayList<SyncResource>) syncResources.clone();
						}
						// Unlike the hot and push lists, the search adapter is rebuilt on every
						// response over the accumulated list, and the list then jumps to
						// searchlvposition.
						listViewAdapter = new ListViewAdapter(activity, new_syncResources, 0);
						holder.lv_searching.setAdapter(listViewAdapter);
						listViewAdapter.notifyDataSetChanged();
						holder.lv_searching.setSelection(searchlvposition);

						// A short page means the end of the results, so pulling up is locked on
						// the search list.
						if (syncResources.size() < 10) {
							holder.pullToRefreshView.lock();
						}
					} else if (new_syncResources != null) {
						listViewAdapter = new ListViewAdapter(activity, new_syncResources, 0);
						holder.lv_searching.setAdapter(listViewAdapter);
						listViewAdapter.notifyDataSetChanged();
					} else {
						Util.showToast(activity, R.string.no_select_associated_data);
					}
				}
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Push list: after a one-second delay it clears the last page's rows, advances the page
		// number and scroll target, and requests the next page. Completion is signalled as soon as
		// the request is sent, before its response arrives.
		if (null != sendpullToRefreshView && tag == 1) {
			sendpullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (pushsyncResources != null) {
						pushsyncResources.clear();
					}
					pushlvposition += 10;
					sendpagernumber++;
					if (UserData.userType == 40) {
						getMySendResourcesPageData(sendpagernumber, pagersize);
					} else if (UserData.userType == 50) {
						getTeacherSendResourcesPageData(sendpagernumber, pagersize);
					}
					sendpullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}

		// Search list: the same next-page step with pagenum and searchlvposition, and the query
		// text is read again from the box.
		if (null != holder.pullToRefreshView && tag == 3) {
			holder.pullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (syncResources != null) {
						syncResources.clear();
					}
					searchlvposition += 10;
					pagenum++;
					getListData(pagenum, pagersize);
					holder.pullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Push list: clears both the page and the accumulated rows, then reloads from page 1 at
		// row 0.
		if (null != sendpullToRefreshView && tag == 1) {
			sendpullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (pushsyncResources != null) {
						pushsyncResources.clear();
					}
					if (new_pushsyncResources != null) {
						new_pushsyncResources.clear();
					}
					sendpagernumber = 1;
					pushlvposition = 0;
					// Paging restarts from page 1, so only the first page is requested again
					// and its response refills the emptied list.
					for (int i = 1; i <= sendpagernumber; i++) {
						if (UserData.userType == 40) {
							getMySendResourcesPageData(i, pagersize);
						} else if (UserData.userType == 50) {
							getTeacherSendResourcesPageData(i, pagersize);
						}

					}
					sendpullToRefreshView.onHeaderRefreshComplete();
				}
			}, 1000);
		}

		// Search list: clears both search lists, when a search has produced results, before page 1
		// is requested again.
		if (null != holder.pullToRefreshView && tag == 3) {
			holder.pullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (new_syncResources != null) {
						syncResources.clear();
						new_syncResources.clear();
					}
					pagenum = 1;
					searchlvposition = 0;
					// Paging restarts from page 1, so only the first page is requested again
					// into the emptied list.
					for (int i = 1; i <= pagenum; i++) {
						getListData(i, pagersize);
					}
					holder.pullToRefreshView.onHeaderRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshGridView view) {
		// Hot grid: the accumulated rows are kept and the new page is appended; the scroll target
		// moves forward 5 items per page.
		if (null != hotpullToRefreshView && tag == 0) {
			hotpullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					hotsyncResources.clear();
					hotgvposition += 5;
					hotpagernumber++;
					getHotResourcesPageData(hotpagernumber, pagersize);
					hotpullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshGridView view) {
		// Hot grid: clears both lists and reloads page 1. hotgvposition is left as it is, so the
		// grid scrolls to that item again.
		if (null != hotpullToRefreshView && tag == 0) {
			hotpullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.i("AAA", "----------");
					hotsyncResources.clear();
					if (new_hotsyncResources != null) {
						new_hotsyncResources.clear();
					}
					hotpagernumber = 1;
					getHotResourcesPageData(1, pagersize);
					hotpullToRefreshView.onHeaderRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Handles taps on the search list only; the push list has its own listener set in
		// initPushListView.
		Intent intent = new Intent(activity, VideoSourceActivity.class);
		intent.putExtra("id", new_syncResources.get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// While search results are shown, the search state is reset and the pager comes back.
		// Otherwise back leaves the screen.
		if (holder.ll_search.getVisibility() == View.VISIBLE && new_syncResources != null) {
			syncResources.clear();
			new_syncResources.clear();
			viewPager.setVisibility(View.VISIBLE);
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Filled by initUI and read by the click, refresh and response handlers of this activity.
	 */
	protected static class ViewHolder {
		/** 返回按钮 */
		public ImageView img_left_back;

		/** 收藏夹按钮 */
		private ImageView img_collect;

		/** 我的资源和老师 */
		public RadioGroup radgroup_learn;

		/** 我的资源和老师左边按钮 */
		private Button btn_left;

		/** 我的资源和老师右边按钮 */
		private Button btn_right;

		/** 筛选按钮 */
		public ImageView img_classes;

		/** 输入框 */
		public EditText et_serchContact;

		/** 搜索按钮 */
		private ImageView btn_search;

		public LinearLayout ll_search;

		private PullToRefreshView pullToRefreshView;

		private ListView lv_searching;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult--requestCode=" + requestCode
				+ "resultCode=" + resultCode);
		// A successful result for request code 1003 is forwarded: the returned intent is pointed
		// at DialogSeachActivity and started with its extras unchanged.
		if (requestCode == 1003 && resultCode == RESULT_OK) {
			Log.e(TAG, "onActivityResult--data=" + data.toString());
			data.setClass(activity, DialogSeachActivity.class);
			startActivity(data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
