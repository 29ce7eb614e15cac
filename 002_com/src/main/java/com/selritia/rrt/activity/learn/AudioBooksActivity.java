/*
 * Shows learning resources on two swipeable pages, a grid of popular resources and a list of
 * pushed resources, plus a keyword search list that takes the pager's place on screen. Nothing is
 * fetched until UserData has a request token: loadExtrasData asks for one, and message 100 on
 * updateHandler then builds the pager, tabs and grade/course dialog and loads the first popular
 * page. Each list keeps a page counter, a scroll position, the last page received and a growing
 * list of everything loaded so far. Pulling up fetches the next page and appends it; pulling down
 * clears the list and reloads page 1. The `tag` field records which list is active, so the shared
 * refresh callbacks act only on that list, and a page shorter than 10 items locks that list's
 * pull-to-load.
 */
package com.selritia.rrt.activity.learn;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.selritia.rrt.activity.wvideo.CourseDialogGridViewAdapter;
import com.selritia.rrt.activity.wvideo.GradeDialogGridViewAdapter;
import com.selritia.rrt.activity.wvideo.ListViewAdapter;
import com.selritia.rrt.activity.wvideo.ViewPagerAdapter;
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
import com.selritia.rrt.widget.pullrefresh_tbkt.PullToRefreshGridView;
import com.selritia.rrt.widget.pullrefresh_tbkt.PullToRefreshView;

import java.util.ArrayList;

/**
 * 
 * @Description: 提供热点资源主界面及从服务器上搜索资源
 * 
 ****/
public class AudioBooksActivity extends ActivityBase implements
		PullToRefreshGridView.OnFooterRefreshGridViewListener, PullToRefreshGridView.OnHeaderRefreshGridViewListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * Screen size in pixels, written on each onResume from the default display's metrics and read
	 * through the static getters. Both stay 0 until the first onResume of any instance.
	 */
	private static int mWindowWidth, mWindowHeight;
	private final String TAG = "< TeacherPrelectionActivity >";
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;
	/**
	 * View id of the radio button for the page now shown. onClick compares a clicked tab against
	 * it so that tapping the current tab does not reselect its page.
	 */
	private int radioGroupCheckId;
	private ViewHolder holder = new ViewHolder();
	/**
	 * The two pager pages, both inflated in initViewPager: index 0 holds the popular-resource grid
	 * and index 1 the push list. Radio button indices and `tag` values 0 and 1 follow the same
	 * order.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<RadioButton> mRadioButttonList = null;
	/**
	 * Created in loadExtrasData with updateHandler, which later receives 100 once the token
	 * request succeeds or 404 when it fails.
	 */
	UserData data;
	// 热点资源
	private ArrayList<SyncResource> hotsyncResources = null,
			new_hotsyncResources = null;
	// 推送资源
	private ArrayList<SyncResource> pushsyncResources = null,
			new_pushsyncResources = null;
	/**
	 * Pull container of the grid page. Message 2 locks it after a short page, and onResume unlocks
	 * it when the preferred grade changes.
	 */
	private PullToRefreshGridView hotpullToRefreshView;
	private PullToRefreshView sendpullToRefreshView;
	/**
	 * Page counters start at 1 and pagersize is sent as pageSize. hottemp and pushtemp hold the
	 * last page number that returned items, with 0 meaning nothing has loaded yet; the init
	 * methods fetch only in that case. For example, after page 2 of the grid returns items,
	 * hottemp is 2 and switching back to the grid tab does not fetch again. The position fields
	 * are the item indices selected after each adapter rebuild.
	 */
	private int hotpagernumber = 1, sendpagernumber = 1, pagersize = 10,
			hottemp = 0, pushtemp = 0, hotgvposition = 0,pushlvposition = 0;
	private GridView hotresoucesgridView;
	private LeanringGridViewAdapter hotresoucesGridViewAdapter;
	private ListViewAdapter listViewAdapter, sendlistViewAdapter;
	private ListView sendlistView;
	/**
	 * The last page of search results as returned, and the clone that collects every search page
	 * for the result adapter.
	 */
	private ArrayList<SyncResource> syncResources = null, new_syncResources = null;
	/**
	 * Page counter of the search list, reset to 1 by each new search and by pulling down.
	 */
	private int pagenum = 1,searchlvposition = 0;
	private Dialog dialog;
	private CustomGridView gv_dialog_drade, gv_dialog_subject;
	private CourseDialogGridViewAdapter courseGridViewAdapter;
	private GradeDialogGridViewAdapter gradeGridViewAdapter;
	/**
	 * old_grades holds the server's grades. grades holds a leading "全部" entry with an empty id
	 * followed by those grades, so a position in the grade grid is an index into grades.
	 */
	private  ArrayList<Grade> old_grades = new ArrayList<Grade>(), grades = new ArrayList<Grade>();
	private  ArrayList<Course> old_courses = new ArrayList<Course>(),courses = new ArrayList<Course>();
	private int validationCount = 1;
	/**
	 * Grade and course preferences, reread on each onResume to detect a change of grade.
	 */
	private CustomChoise choise;
	private FilterView filterView;
	private View view_line_2;
	/**
	 * Active list: 0 for the popular grid, 1 for the push list, 3 for search. It is set by the
	 * init methods, by onPageSelected and by the search button.
	 */
	private int tag;
	/**
	 * currentGradeId is the preferred grade sent with popular-resource requests. The other fields
	 * are the grade and course picked in the dialog and passed on to DialogSeachActivity.
	 */
	private String currentGradeId, courseid, coursename, gradeid, gradename ;

	/**
	 * The layout must be set before initUI looks up its views. currentGradeId is read here so the
	 * first onResume finds no change and does not fetch again. The pager is built later, by
	 * message 100, once the token arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.learning_main);
		activity = this;
		choise = CustomChoise.getFormPreference(activity);
		currentGradeId = choise.getGradeId();
		initUI();
		loadExtrasData();
	}

	@Override
	public void onClick(View v) {
		// Tabs are handled first: a tab other than the current one moves the pager to its index,
		// and onPageSelected then loads that page. Before initRadioButton runs the list is null,
		// so every click goes to the switch.
		if(mRadioButttonList != null && mRadioButttonList.indexOf(v) != -1 && v.getId() != radioGroupCheckId){
			vpa.setViewPagesetCurrentItem(mRadioButttonList.indexOf(v));
		}else{
			switch (v.getId()) {
			case R.id.img_left_back: //返回
				finish();
				break;
			// Shown only after a search made while the popular tab was checked. It hides the
			// search results and returns to the grid; the grid refetches only if it has never
			// loaded a page.
			case R.id.btn_left: //返回
				viewPager.setVisibility(View.VISIBLE);
				holder.ll_search.setVisibility(View.GONE);
				holder.et_serchContact.setText("");
				// The search lists exist only after a search has returned items. syncResources is
				// the server page and new_syncResources its clone, so each has to be cleared
				// separately.
				if(holder.lv_searching != null && new_syncResources != null){
					syncResources.clear();
					new_syncResources.clear();
				}
				initHotResoucesGridView();
				holder.btn_left.setVisibility(View.GONE);
				holder.btn_right.setVisibility(View.GONE);
				break;
			// Counterpart of btn_left, shown after a search made from the push tab; it returns to
			// the push list.
			case R.id.btn_right: //返回
				holder.ll_search.setVisibility(View.GONE);
				holder.et_serchContact.setText("");
				viewPager.setVisibility(View.VISIBLE);
				if(holder.lv_searching != null && new_syncResources != null){
					syncResources.clear();
					new_syncResources.clear();
				}
				initPushListView();
				holder.btn_left.setVisibility(View.GONE);
				holder.btn_right.setVisibility(View.GONE);
				break;
			case R.id.img_collect: //收藏
				Util.startActivity(activity, CollectActivity.class);
				break;
			case R.id.img_classes: //下拉按钮设置年级和科目
				// Toggles the grade/course filter panel. When the panel opens, checkHasData is
				// called on it.
				if (filterView.getVisibility() == View.GONE) {
					filterView.setVisibility(View.VISIBLE);
					filterView.checkHasData();
				} else if (filterView.getVisibility() == View.VISIBLE) {
					filterView.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_search: //搜索按钮
				// Blank or whitespace-only input only shows a toast. Otherwise the search starts
				// over at page 1 and position 0 with `tag` set to 3, so pulls on the search list
				// page the search and not the tabs.
				if(!"".equals(holder.et_serchContact.getText().toString().trim()) ){
					viewPager.setVisibility(View.GONE);
					holder.ll_search.setVisibility(View.VISIBLE);
					tag = 3;
					if(new_syncResources != null){
						syncResources.clear();
						new_syncResources.clear();
					}
					pagenum = 1;
					searchlvposition = 0;
					getListData(pagenum, pagersize);
			    }else{
			    	Util.showToast(activity, R.string.please_input_content);
			    }
				break;
			default:
				break;
		}
		}
	}

	@Override
	public void loadExtrasData() {
		// Token request; its outcome arrives in updateHandler as message 100 or 404. errorReload
		// repeats this call.
		data = new UserData(activity, updateHandler);
		data.initRequestToken(UserData.AppKey_tbkt_tbx);
	}

	/**
	 * The button order must match the page order, because onPageSelected and onClick use a page
	 * index as an index into this list.
	 */
	private void initRadioButton() {
		mRadioButttonList = new ArrayList<RadioButton>();
		mRadioButttonList.add(((RadioButton) findViewById(R.id.radbtn_hot)));
		mRadioButttonList.add((RadioButton) findViewById(R.id.radbtn_send));
		//按用户类型设置推送标签的文字
		if(UserData.userType == 40){
			mRadioButttonList.get(1).setText("我的推送");
		}else if(UserData.userType == 50){
			mRadioButttonList.get(1).setText("老师推送");
		}
		for (RadioButton item : mRadioButttonList) {
			item.setOnClickListener(this);
		}
	}

	/**热点资源ViewPager**/
	private void initViewPager() {
		// The pager adapter gets both pages; paging events are handled in the listener below.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.layout_refresh_gridview, null));
		views.add(inflater.inflate(R.layout.layout_refresh_listview, null));
		vpa = new ViewPagerAdapter(views,viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Reduces the position to a page index, 0 or 1. It then sets `tag`, checks that
				// tab, records its id and loads the page through initListByIndex.
				int currentFrament = position % views.size();
				if (currentFrament == 0){
					tag = 0;
				}
				else if (currentFrament == 1){
					tag = 1;
				}
					
				vpa.setCureentRadioButtontIndex(currentFrament);
				RadioButton radBtn = mRadioButttonList.get(currentFrament);
				radBtn.setChecked(true);
				radioGroupCheckId = radBtn.getId();
				initListByIndex(radBtn.getId(), currentFrament);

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
	 * Looks up the grid inside page 0 and registers this activity for both pull directions. The
	 * first page is fetched only while hottemp is 0, so returning to the tab keeps the items
	 * already loaded.
	 */
	private void initHotResoucesGridView(){
		tag = 0;
		hotpullToRefreshView = (PullToRefreshGridView) ((LinearLayout) views
				.get(0)).findViewById(R.id.pullToRefreshGridView);
		hotresoucesgridView = (GridView) hotpullToRefreshView.findViewById(R.id.gv_teacherprelection);
	    
		// Color 0 is fully transparent, so tapping a cell draws no selection highlight.
		hotresoucesgridView.setSelector(new ColorDrawable(0)); 
		if(hottemp == 0){
			getHotResourcesPageData(hotpagernumber,pagersize);
		}
		hotpullToRefreshView.setOnFooterRefreshGridViewListener(this);
		hotpullToRefreshView.setOnHeaderRefreshGridViewListener(this);
	}
	
	/**
	 * Push list counterpart of initHotResoucesGridView. User type 40 fetches the user's own pushes
	 * and type 50 fetches teacher pushes; for other types nothing is requested.
	 */
	private void initPushListView(){
		tag = 1;
		sendpullToRefreshView = (PullToRefreshView) ((LinearLayout) views
				.get(1)).findViewById(R.id.pullToRefreshView);
		sendlistView = (ListView)sendpullToRefreshView.findViewById(R.id.lv_learn);
		
		if(pushtemp == 0){
			 if(UserData.userType == 40){
				getMySendResourcesPageData(sendpagernumber,pagersize);
			 }else if(UserData.userType == 50){
				getTeacherSendResourcesPageData(sendpagernumber,pagersize);
			 }
		}
		sendlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position is an index into new_pushsyncResources, the list the push adapter was
				// built on.
				Intent intent = new Intent(activity,VideoSourceActivity.class);
				intent.putExtra("id", new_pushsyncResources.get(position).getId());
				startActivity(intent);
			}
		});
		sendpullToRefreshView.setOnHeaderRefreshListener(this);
		sendpullToRefreshView.setOnFooterRefreshListener(this);
	}
	

	/**
	 * Called when a page is selected. Both branches first hide the search results and empty them,
	 * then load the selected page.
	 */
	private void initListByIndex(int id, int currentFragment) {
		if (id == R.id.radbtn_hot) {
			viewPager.setVisibility(View.VISIBLE);
					holder.ll_search.setVisibility(View.GONE);
					holder.et_serchContact.setText("");
					if(holder.lv_searching != null && new_syncResources != null){
						syncResources.clear();
						new_syncResources.clear();
					}
					initHotResoucesGridView();
		} else if (id == R.id.radbtn_send) {
			viewPager.setVisibility(View.VISIBLE);
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
			if(holder.lv_searching != null && new_syncResources != null){
				syncResources.clear();
				new_syncResources.clear();
			}
			initPushListView();
		}
	}
	@Override
	protected void initUI() {
		// Runs from onCreate and again from message 100. It caches the main layout's views in
		// holder and wires their listeners, and search results start hidden.
		super.initUI();
		holder.img_left_back = (ImageView) this.findViewById(R.id.img_left_back);
		holder.img_collect = (ImageView) this.findViewById(R.id.img_collect);
		holder.radgroup_learn = (RadioGroup) this.findViewById(R.id.radgroup_learn);
		holder.img_classes = (ImageView) this.findViewById(R.id.img_classes);
		holder.btn_left = (Button) this.findViewById(R.id.btn_left);
		holder.btn_right = (Button) this.findViewById(R.id.btn_right);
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
		filterView = (FilterView) findViewById(R.id.learning_tfv);
		// The filter panel's choice opens DialogSeachActivity with the chosen grade, course and
		// publisher ids and the grade and course names.
		filterView.setMode(102);
		filterView
				.setOnSelectChangeListener(new FilterView.OnSelectChangeListener() {

					@Override
					public void onSelectChange(String gradeId, String gradeName,
							String courseId, String courseName, String publishId,
							String publishName) {
						Intent intent = new Intent(activity, DialogSeachActivity.class);
						intent.putExtra("gradeid", gradeId);
						intent.putExtra("gradename", gradeName);
						intent.putExtra("courseid", courseId);
						intent.putExtra("coursename", courseName);
						intent.putExtra("publishid", publishId);
						startActivity(intent);

					}
				});
	}

	@Override
	public void initActionBar() {
		// Replaces the inherited action bar with one bound to this activity; message 404 calls its
		// doErrorReload.
		this.actionBar = new ActionBar(activity);

	}


	@Override
	public void initData() {
		// The pager is built before the tabs because onPageSelected looks up tabs by page index.
		// Both exist before message 100 loads the grid.
		initViewPager();
		initRadioButton();
		getResoucesDialogData();
	}

	@Override
	public void errorReload() {
		// Retrying after an error repeats the token request, so a success runs the full setup
		// through message 100 again.
		loadExtrasData();
	}
	
	
	/**
	 * Builds the grade/course selection dialog once and keeps it in `dialog`. It requests the
	 * grades and the courses of the user's grade. Grade clicks reload the course grid, course
	 * clicks mark the chosen course, and the confirm button opens the search screen.
	 */
	private void getResoucesDialogData() {
		dialog = new Dialog(activity, R.style.dialog_style);
		View view = (LayoutInflater.from(activity))
				.inflate(R.layout.learn_customdialog_body_item, null);
		gv_dialog_drade = (CustomGridView) view
		.findViewById(R.id.gv_dialog_drade);
		gv_dialog_drade.setHaveScrollbar(false);
		View view_line = view.findViewById(R.id.view_line);
		view_line.setVisibility(View.VISIBLE);
		view_line_2 = view.findViewById(R.id.view_line_2);
		view_line_2.setVisibility(View.INVISIBLE);
		gv_dialog_subject = (CustomGridView) view.findViewById(R.id.gv_dialog_subject);
		gv_dialog_subject.setHaveScrollbar(false);
		getGradeData();
		// Preselects the user's grade so that confirming without tapping a grade still sends it.
		gradeid = UserData.userInfo.getGreadId();
		getCourseData(UserData.userInfo.getGreadId());
		
		gv_dialog_drade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg0,
					long arg2) {
				//加入选中的背景，重新加载该年级的科目
				gradeid =grades.get(arg0).getId();
				gradename =grades.get(arg0).getName();
				gradeGridViewAdapter.setSeclection(arg0);
				old_courses.clear();
				courses.clear();
				getCourseData(gradeid);
				gradeGridViewAdapter.notifyDataSetChanged();
				
			}
		});
		gv_dialog_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg0,
					long arg2) {
				//加入选中的背景，更换数据显示
				courseid =courses.get(arg0).getId();
				coursename =courses.get(arg0).getName();
				courseGridViewAdapter.setSeclection(arg0);
				courseGridViewAdapter.notifyDataSetChanged();
			}
		});
		Button btn_dialog_positive = (Button) view.findViewById(R.id.btn_dialog_positive);
		btn_dialog_positive.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				//跳转到学科 内容界面
				if(gradename != null){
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

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width is 85% of the screen width from onResume; on a 1080-pixel-wide screen that is
		// (int)(0.85*1080) = 918 pixels.
		params.width = (int)(0.85*getWindowWidth()); // 设置宽度
		params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
	}
	 
	/**
	 * 显示对话框
	 **/
	@SuppressWarnings("null")
	private void showDialog() {
		// Builds the dialog when grades is null; otherwise shows the dialog already built.
		if (grades == null) {
			getResoucesDialogData();
		} else {
			dialog.show();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Stores the screen size for getWindowWidth and getWindowHeight.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWindowWidth = outMetrics.widthPixels;
		mWindowHeight = outMetrics.heightPixels;

		// The filter panel is hidden on every return to this screen, and the grade preference is
		// reread in case another screen changed it.
		CustomChoise.checkHasSetCourse(activity);
		if (filterView != null) {
			filterView.setVisibility(View.GONE);
		}
		choise = CustomChoise.getFormPreference(activity);
		String gradeIdChoise= choise.getGradeId();
		// Only a grade that differs from the one last used triggers a reload of popular resources.
		if(!gradeIdChoise.equals(currentGradeId) ){
			currentGradeId = gradeIdChoise;
			// The preferred grade changed, so the accumulated list is dropped and the old grade's
			// last-page lock lifted. Page 1 then replaces the grid contents instead of being
			// appended to the old grade's items.
			new_hotsyncResources = null;
			hotpagernumber = 1;
			hotgvposition = 0;
			if (hotpullToRefreshView != null) {
				hotpullToRefreshView.unlock();
			}
			getHotResourcesPageData(1,10);
		}
	}
	


	/**
	 * Return 0 until onResume has run.
	 */
	public static int getWindowWidth() {
		return mWindowWidth;
	}

	public static int getWindowHeight() {
		return mWindowHeight;
	}
	
	/**
	 * Views of the main layout, found and wired by initUI. lv_searching and its pull container
	 * show the search results.
	 */
	protected static class ViewHolder {
		public ImageView img_left_back;
		public LinearLayout ll_search;
		private Button btn_left,btn_right;
		public ImageView img_classes;
		private ImageView img_collect, btn_search;
		public EditText et_serchContact;
		public RadioGroup radgroup_learn;
		private PullToRefreshView pullToRefreshView;
		private ListView lv_searching;
	}
	
	/**
	 * 获取年级信息
	 */
	private void getGradeData() {
		// The progress dialog opened here is closed in onSuccess.
		openProgressDialog();
	
		GradeService.beginGetList(null, new ResponseHandler(){
			@Override
			public void onSuccess(String response) {
				closeProgressDialog();
				PageData<Grade> gdPageData = GradeService
						.getPageDataFormString(response);
				// An empty or missing list leaves the grade grid without an adapter. Otherwise
				// "全部" is put first, so server grade i sits at grid position i+1.
				old_grades = gdPageData.getList();	
				if (old_grades != null && old_grades.size() > 0) {
					Grade gd = new Grade(); // 加入全部选项
					gd.setId("");
					gd.setName("全部");
					grades.add(gd);
					grades.addAll(old_grades);
					gradeGridViewAdapter = new GradeDialogGridViewAdapter(activity, grades);
					gv_dialog_drade.setAdapter(gradeGridViewAdapter);
					gradeGridViewAdapter.notifyDataSetChanged();
					// Selects the grade whose id equals the user's grade id and takes its name for
					// gradename. For example, if the list is ["全部", A, B] and the user's grade is
					// B, selection is 2 and gradename is B's name.
					for (int i = 0; i < grades.size(); i++) {
						if (grades.get(i).getId().equals(UserData.userInfo.getGreadId())) {
							//设置默认选中的ID
							gradeGridViewAdapter.setSeclection(i);
							gradename = grades.get(i).getName();
							}
						}
							
					}
				}
		});
			
		};
	/**
	 * 获取学科信息
	 */
	private void getCourseData(String gradeId) {
		// gradeId is sent as the "gradeId" parameter; choosing "全部" sends its empty id.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(paramList, new ResponseHandler() {
	
			@Override
			public void onSuccess(String response) {
				closeProgressDialog();
				PageData<Course> csPageData = CourseService
						.getPageDataFormString(response);
				
						// When courses come back, a "全部" entry goes first and the divider above
						// the course grid is shown. Otherwise the adapter is built over whatever
						// `courses` holds, which is empty after a grade click, and the divider is
						// hidden.
						if (csPageData.getList() != null && csPageData.getList().size() > 0) {
							
								old_courses = csPageData.getList();
								
								view_line_2.setVisibility(View.VISIBLE);
								Course cs = new Course(); // 加入全部选项
								cs.setId("");
								cs.setName("全部");
								courses.add(cs);
								courses.addAll(old_courses);
								courseGridViewAdapter = new CourseDialogGridViewAdapter(
										activity, courses);
								gv_dialog_subject.setAdapter(courseGridViewAdapter);
								courseGridViewAdapter.notifyDataSetChanged();
						}else{
							courseGridViewAdapter = new CourseDialogGridViewAdapter(
									activity, courses);
							gv_dialog_subject.setAdapter(courseGridViewAdapter);
							courseGridViewAdapter.notifyDataSetChanged();
							view_line_2.setVisibility(View.INVISIBLE);
						}
			}
		});
	}
	
	
	/**
	 * 获取指定页码的当前用户的热点资源
	 * @param pageNum
	 * @param pageSize
	 */
	private void getHotResourcesPageData(int pageNum, int pageSize) {
		// Requests one page of popular resources sorted by browseNum. gradeId is added only when a
		// preferred grade is set, so an empty preference asks for all grades.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", pageSize + ""));
		paramList.add(new Param("sortBy", "browseNum"));// 按播放数量排序
		if(!TextUtils.isEmpty(currentGradeId)){
			paramList.add(new Param("gradeId", currentGradeId));
		}
		SyncResourceService.beginGetPageData(paramList,
				new ResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i("AAA", "arg0:" + response);
						closeProgressDialog();
						ModelBase modelBase = FastJsonUtil.parseObject(response,
								ModelBase.class);
						// Result -1 shows a network toast and 0 means data. Any other result
						// leaves the screen as it is.
						if (modelBase.getResult() == -1) {
							Util.showToast(activity, R.string.network_abnormal);
						} else if (modelBase.getResult() == 0) {
							PageData<SyncResource> hotsyPageData = SyncResourceService
									.getPageDataFormString(response);
							if (hotsyPageData.getList() != null && hotsyPageData.getList().size() > 0) {
								// Records hotpagernumber, not pageNum. Callers keep the two equal:
								// onResume sets hotpagernumber to 1 before requesting page 1.
								hottemp = hotpagernumber;
								//初始化列表数据
								hotsyncResources = hotsyPageData.getList();
								if (new_hotsyncResources != null) {
									new_hotsyncResources.addAll(hotsyncResources);
								} else {
									// The first page is cloned so the accumulated list is a
									// separate ArrayList. The footer refresh can then clear
									// hotsyncResources without emptying what the grid shows.
									new_hotsyncResources = (ArrayList<SyncResource>) hotsyncResources
											.clone();
								}
								hotresoucesGridViewAdapter = new LeanringGridViewAdapter(
										activity, new_hotsyncResources);
							    hotresoucesgridView.setAdapter(hotresoucesGridViewAdapter);
								hotresoucesGridViewAdapter.notifyDataSetChanged();
								// The adapter is rebuilt over the whole accumulated list, so the
								// grid is scrolled back to hotgvposition. For example, after two
								// footer refreshes that position is 10.
								hotresoucesgridView.setSelection(hotgvposition);
								// Fewer than 10 items means this was the last page, and message 2
								// locks further pull-up loads on the grid.
								if(hotsyncResources.size() < 10){
									updateHandler.sendEmptyMessage(2);
								}
								
							}else{
								if (new_hotsyncResources != null) {
									hotresoucesGridViewAdapter = new LeanringGridViewAdapter(
											activity, new_hotsyncResources);
								    hotresoucesgridView.setAdapter(hotresoucesGridViewAdapter);
									hotresoucesGridViewAdapter.notifyDataSetChanged();
								}else if(new_hotsyncResources == null && hotpagernumber == 1){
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
	 * @param pageNum
	 * @param pageSize
	 */
	private void getTeacherSendResourcesPageData(int pageNum, int pageSize) {
		// Same paging flow as getHotResourcesPageData, for pushes made by teachers: it uses
		// sendpagernumber, pushtemp and pushlvposition, and a short page sends message 3 to lock
		// the push list. The request also carries isFlv=false.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", pageSize + ""));
		paramList.add(new Param("isFlv", "false"));
		SyncResourceService.beginGetPushPageData(paramList,
				new ResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i("AAA", "arg0:" + response);
						closeProgressDialog();
						ModelBase modelBase = FastJsonUtil.parseObject(response,
								ModelBase.class);
						if (modelBase.getResult() == -1) {
							Util.showToast(activity, R.string.network_abnormal);
						} else if (modelBase.getResult() == 0) {
							PageData<SyncResource> syPageData = SyncResourceService
									.getPageDataFormString(response);
							if (syPageData.getList() != null
									&& syPageData.getList().size() > 0) {
								// Recording the page stops initPushListView from fetching again on
								// later tab switches.
								pushtemp = sendpagernumber;
								//初始化推送数据
								pushsyncResources = syPageData.getList();
								if (new_pushsyncResources != null) {
									new_pushsyncResources.addAll(pushsyncResources);
								} else {
									new_pushsyncResources = (ArrayList<SyncResource>) pushsyncResources
											.clone();
								}
								sendlistViewAdapter = new ListViewAdapter(
										activity, new_pushsyncResources,1);
							   sendlistView.setAdapter(sendlistViewAdapter);
							   sendlistViewAdapter.notifyDataSetChanged();
							   sendlistView.setSelection(pushlvposition);
							   if(pushsyncResources.size() < 10){
									updateHandler.sendEmptyMessage(3);
								}
								
							}else{
								if (new_pushsyncResources != null) {
									sendlistViewAdapter = new ListViewAdapter(
											activity, new_pushsyncResources,1);
									sendlistView.setAdapter(sendlistViewAdapter);
									sendlistViewAdapter.notifyDataSetChanged();
								}else if(new_pushsyncResources == null && sendpagernumber == 1){
									pushtemp = 0;
									Util.showToast(activity, R.string.no_data);
								}
							}
								
						}
					}
				});
	}
	
	/**
	 * 获取我的推送
	 * @param pageNum
	 * @param pageSize
	 */
	private void getMySendResourcesPageData(int pageNum, int pageSize) {
		// Same as getTeacherSendResourcesPageData except that it calls the user's own-push
		// request; it fills the same push list fields and adapter.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", pageSize + ""));
		paramList.add(new Param("isFlv", "false"));
		SyncResourceService.beginGetMyPush(paramList,
				new ResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i("AAA", "arg0:" + response);
						closeProgressDialog();
						ModelBase modelBase = FastJsonUtil.parseObject(response,
								ModelBase.class);
						if (modelBase.getResult() == -1) {
							Util.showToast(activity, R.string.network_abnormal);
						} else if (modelBase.getResult() == 0) {
							PageData<SyncResource> syPageData = SyncResourceService
									.getPageDataFormString(response);
							if (syPageData.getList() != null
									&& syPageData.getList().size() > 0) {
								pushtemp = sendpagernumber;
								//初始化推送数据
								pushsyncResources = syPageData.getList();
								if (new_pushsyncResources != null) {
									new_pushsyncResources.addAll(pushsyncResources);
								} else {
									new_pushsyncResources = (ArrayList<SyncResource>) pushsyncResources
											.clone();
								}
								sendlistViewAdapter = new ListViewAdapter(
										activity, new_pushsyncResources,1);
							   sendlistView.setAdapter(sendlistViewAdapter);
							   sendlistViewAdapter.notifyDataSetChanged();
							   sendlistView.setSelection(pushlvposition);
							   if(pushsyncResources.size() < 10){
									updateHandler.sendEmptyMessage(3);
								}
								
							}else{
								if (new_pushsyncResources != null) {
									sendlistViewAdapter = new ListViewAdapter(
											activity, new_pushsyncResources,1);
									sendlistView.setAdapter(sendlistViewAdapter);
									sendlistViewAdapter.notifyDataSetChanged();
								}else if(new_pushsyncResources == null && sendpagernumber == 1){
									pushtemp = 0;
									Util.showToast(activity, R.string.no_data);
								}
							}
								
						}
					}
				});
	}
	
	
	/**
	 * 获取搜索结果的列表数据
	 * @param pageNum
	 * @param pageSize
	 */
	private void getListData(int pageNum, int pageSize) {
		// Reads the search text untrimmed, while btn_search checks it trimmed, so leading and
		// trailing spaces are part of the name sent. Grade, course and publisher filters are sent
		// empty.
		String character = holder.et_serchContact.getText().toString();
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", pageSize + ""));
		paramList.add(new Param("gradeId", ""));
		paramList.add(new Param("courseId", ""));
		paramList.add(new Param("publishId", ""));
		paramList.add(new Param("name", character));
		paramList.add(new Param("isFlv", "false"));
		SyncResourceService.beginGetSearch(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i("SSS", "arg0:" + response);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(response,
						ModelBase.class);
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, R.string.network_abnormal);
				} else if (modelBase.getResult() == 0) {
					PageData<SyncResource> syPageData = SyncResourceService
							.getPageDataFormString(response);
					// The back button that appears matches the checked tab: btn_left returns to
					// the grid and btn_right to the push list.
					if(mRadioButttonList.get(0).isChecked()){
						holder.btn_left.setVisibility(View.VISIBLE);
						holder.btn_right.setVisibility(View.GONE);
					}else if(mRadioButttonList.get(1).isChecked()){
						holder.btn_left.setVisibility(View.GONE);
						holder.btn_right.setVisibility(View.VISIBLE);
					}
							
					if (syPageData.getList() != null
							&& syPageData.getList().size() > 0) {
						
						syncResources = syPageData.getList();
						// The first results page is cloned, so the footer refresh can clear
						// syncResources without emptying the adapter's list.
						if (new_syncResources != null) { 
							new_syncResources.addAll(syncResources);
						} else {
							new_syncResources = (ArrayList<SyncResource>) syncResources
									.clone();
						}
					 //初始化列表数据
					listViewAdapter = new ListViewAdapter(
							activity, new_syncResources,0);
					// Rebuilt over all results so far, then scrolled to searchlvposition, which
					// grows by 10 per page.
					holder.lv_searching.setAdapter(listViewAdapter);
					listViewAdapter.notifyDataSetChanged();
					holder.lv_searching.setSelection(searchlvposition);
					// A short page locks the search list directly, without going through
					// updateHandler.
					if(syncResources.size() < 10){
						holder.pullToRefreshView.lock();
					}
				}else{
					// An empty later page keeps the results already shown. An empty first search
					// shows a no-match toast.
					if (new_syncResources != null) {
						listViewAdapter = new ListViewAdapter(
								activity, new_syncResources,0);
						holder.lv_searching.setAdapter(listViewAdapter);
						listViewAdapter.notifyDataSetChanged();
					} else {
						Util.showToast(activity, R.string.no_select_associated_data);
					}
				}
					
			}
			}
		});
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Shared by the push list and the search list; `tag` picks which one pages. After one
		// second the page list is cleared, the position moves by one page of 10 and the next page
		// is requested.
		if (sendpullToRefreshView != null && tag == 1) {
			sendpullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pushsyncResources.clear();
					pushlvposition += 10;
					sendpagernumber += 1;
					 if(UserData.userType == 40){
						 getMySendResourcesPageData(sendpagernumber ,pagersize);
					 }else if(UserData.userType == 50){
						 getTeacherSendResourcesPageData(sendpagernumber ,pagersize);
					 }
					 // Called right after the asynchronous request starts, so the pull indicator
					 // closes before the new page arrives.
					 sendpullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
		if (holder.pullToRefreshView != null && tag == 3) {
			holder.pullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					syncResources.clear();
					searchlvposition += 10;
					pagenum += 1;
					getListData(pagenum ,pagersize);
					holder.pullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}

	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Push list reload. The loop runs once, for page 1, because sendpagernumber has just been
		// set to 1.
		if (sendpullToRefreshView != null && tag == 1) {
			sendpullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (new_pushsyncResources != null) {
						pushsyncResources.clear();
						new_pushsyncResources.clear();
					}
					// The page counter and scroll position return to their starting values, so
					// only page 1 is reloaded into the cleared list.
					sendpagernumber = 1;
					pushlvposition = 0;
					for(int i = 1;i<= sendpagernumber;i++){
						 if(UserData.userType == 40){
							 getMySendResourcesPageData(i ,pagersize);
						 }else if(UserData.userType == 50){
							 getTeacherSendResourcesPageData(i ,pagersize);
						 }
					}
					

					sendpullToRefreshView.onHeaderRefreshComplete();
				}
			}, 1000);
		}
		// Search list reload; as above, the loop issues a single request for page 1.
		if (holder.pullToRefreshView != null && tag == 3) {
			holder.pullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The search list restarts from page 1, which is reloaded into the emptied
					// result list.
					if (new_syncResources != null) {
						syncResources.clear();
						new_syncResources.clear();
					}
					pagenum = 1;
					searchlvposition = 0;
					for(int i = 1;i<= pagenum;i++){
						getListData(i ,pagersize);
					}
					holder.pullToRefreshView.onHeaderRefreshComplete();
				}
			}, 1000);
		}
	}
    
	@Override
	public void onFooterRefresh(PullToRefreshGridView view) {
		// Grid footer refresh: the selection index grows by 5 per page, not by 10 as in the list
		// callbacks, before the next page is requested.
		if (hotpullToRefreshView != null && tag == 0) {
			hotpullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					hotsyncResources.clear();
					hotgvposition += 5 ;
					hotpagernumber += 1;
					getHotResourcesPageData(hotpagernumber ,pagersize);
					 hotpullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}

	}

	
	@Override
	public void onHeaderRefresh(PullToRefreshGridView view) {
		// Grid reload: the accumulated grid list is emptied before page 1 is refetched.
		if (hotpullToRefreshView != null && tag == 0) {
			hotpullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.i("AAA", "----------");
					if (new_hotsyncResources != null) {
						hotsyncResources.clear();
						new_hotsyncResources.clear();
					}
					// Only page 1 is reloaded here, so hotpagernumber and hotgvposition return to
					// their starting values.
					hotpagernumber = 1;
					hotgvposition = 0;
					getHotResourcesPageData(1 ,pagersize);
					hotpullToRefreshView.onHeaderRefreshComplete();
				}
			}, 1000);
		}
	}
	

    @Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
    	// Only the search list registers this activity as its item listener, so position indexes
    	// new_syncResources, the list its adapter was built on.
    	Intent intent = new Intent(activity,VideoSourceActivity.class);
	    intent.putExtra("id", new_syncResources.get(position).getId());
		startActivity(intent);
	}
    
    /**返回逻辑**/
    @Override
    public void onBackPressed() {
    	// While search results are shown, they are cleared and the pager is shown again.
    	// Otherwise back leaves the screen.
    	if(holder.ll_search.getVisibility() == View.VISIBLE && new_syncResources != null){
			// Clearing the search lists means a new search starts from page 1 with no old results
			// mixed in.
			syncResources.clear();
			new_syncResources.clear();
			viewPager.setVisibility(View.VISIBLE);
			holder.ll_search.setVisibility(View.GONE);
			holder.et_serchContact.setText("");
		}else{
				super.onBackPressed();
		}

    }
    
    
    /**结果回调**/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   	 Log.e(TAG, "onActivityResult--requestCode="+requestCode+"resultCode="+resultCode);
   	// Only request code 1002 with RESULT_OK is handled. The returned intent is redirected to
   	// DialogSeachActivity with its extras kept, and the parent method is called only in this
   	// branch.
   	if(requestCode == 1002 && resultCode == RESULT_OK){
   		Log.e(TAG, "onActivityResult--data="+data.toString());
   		data.setClass(activity, DialogSeachActivity.class);
   		startActivity(data);
   		super.onActivityResult(requestCode, resultCode, data);
   	}
   	
   }

	/**
	 * Receives lock requests from the page loaders and the token outcome from UserData.
	 */
	protected Handler updateHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// 2 locks the grid and 3 the push list after a page shorter than 10 items.
					case 2:
						hotpullToRefreshView.lock();
						break;
					case 3:
						sendpullToRefreshView.lock();
						break;
					// Token ready: the views are rewired, the pager, tabs and dialog are built,
					// and the grid loads its first page. initData must come before
					// initHotResoucesGridView, which reads page 0 from `views`.
					case 100: //初始化用户信息
						initUI();
						initData();
						initHotResoucesGridView();
						vpa.setFirstViewPage(true);
						break;
					// Token request failed: the action bar's error reload is triggered and the
					// progress dialog is closed.
					case 404:
						actionBar.doErrorReload();
						closeProgressDialog();
						break;
					default:
						break;
				}
			}
	};
}
