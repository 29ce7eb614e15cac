/*
 * Shows resources for a grade, course and publish id passed in the intent, split into four tabs
 * that each request a different resource type name. pgflag holds the selected tab; onClick
 * switches it, clears the list through resetList and calls loadData, which recolours the tab strip
 * and calls getPageData. Results are appended to the shared pageData in pages of pagesize rows,
 * and tapping a row opens VideoSourceActivity for that resource.
 */
package com.selritia.rrt.activity.learn;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.activity.wvideo.ListViewAdapter;
import com.selritia.rrt.dataservice.resource.SyncResourceService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.resource.SyncResource;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

public class DialogSeachActivity extends ListActivityBase<SyncResource> {

	private final String TAG = "< LearnPushActivity >";

	protected ActionBar actionBar;
	private String gradeid, gradename, courseid, coursename, publishId;

	private ViewHolder holder = new ViewHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogsearchactivity_main);
		activity = this;
		// Extras are read first: initActionBar builds its title from gradename and coursename, and
		// getPageData sends gradeid, courseid and publishId.
		loadExtrasData();
		initUI();
		// Fetches the first tab (ListActivityBase.initData loads), since pgflag starts at 0.
		initData();

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_course:
			// Tapping the tab that is already selected returns at once, so the list is neither
			// cleared nor reloaded and onlyUpRefresh below is skipped. Example: on tab 0, tapping
			// ll_test sets pgflag to 2, clears the rows, resets pageNum to 1 and loads the third
			// type.
			if (pgflag != 0) {
				pgflag = 0;
				resetList();
			} else {
				return;
			}
			loadData();
			break;
		case R.id.ll_teaching:
			if (pgflag != 1) {
				pgflag = 1;
				resetList();
			} else {
				return;
			}
			loadData();
			break;
		case R.id.ll_test:
			if (pgflag != 2) {
				pgflag = 2;
				resetList();
			} else {
				return;
			}
			loadData();
			break;
		case R.id.ll_material:
			if (pgflag != 3) {
				pgflag = 3;
				resetList();
			} else {
				return;
			}
			loadData();
			break;

		default:
			break;
		}
		// Reached after a tab switch or a click on any other id. A switch may follow a tab where a
		// short page called disableRefresh, so the refresh mode is set again here.
		onlyUpRefresh();
	}

	// The previous tab's rows are dropped and its paging starts again before the new tab's
	// results are appended.
	private void resetList() {
		pageData.getList().clear();
		pageNum = 1;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void loadExtrasData() {
		// getStringExtra yields null for any missing key, and these values go unchanged into the
		// title and the request parameters.
		gradeid = getIntent().getStringExtra("gradeid");
		gradename = getIntent().getStringExtra("gradename");
		courseid = getIntent().getStringExtra("courseid");
		coursename = getIntent().getStringExtra("coursename");
		publishId = getIntent().getStringExtra("publishid");
	
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.ll_course = (LinearLayout) findViewById(R.id.ll_course);
		holder.ll_teaching = (LinearLayout) findViewById(R.id.ll_teaching);
		holder.ll_test = (LinearLayout) findViewById(R.id.ll_test);
		holder.ll_material = (LinearLayout) findViewById(R.id.ll_material);
		holder.txt_course = (TextView) findViewById(R.id.txt_course);
		holder.txt_teaching = (TextView) findViewById(R.id.txt_teaching);
		holder.txt_test = (TextView) findViewById(R.id.txt_test);
		holder.txt_material = (TextView) findViewById(R.id.txt_material);
		holder.ll_course.setOnClickListener(this);
		holder.ll_teaching.setOnClickListener(this);
		holder.ll_test.setOnClickListener(this);
		holder.ll_material.setOnClickListener(this);
		onlyUpRefresh();
	}

	@Override
	public void loadData() {
		// Exactly one tab is highlighted: the selected one gets the blue 0xff18b4ed background and
		// black text, and the rest get white backgrounds with grey 0xffbcbcbc text. A pgflag
		// outside 0 to 3 matches no branch and sends no request.
		if (pgflag == 0) {
			holder.ll_course.setBackgroundColor(0xff18b4ed);
			holder.ll_teaching.setBackgroundColor(0xffffffff);
			holder.ll_test.setBackgroundColor(0xffffffff);
			holder.ll_material.setBackgroundColor(0xffffffff);
			holder.txt_course.setTextColor(0xff000000);
			holder.txt_teaching.setTextColor(0xffbcbcbc);
			holder.txt_test.setTextColor(0xffbcbcbc);
			holder.txt_material.setTextColor(0xffbcbcbc);
			getPageData("课件");
		} else if (pgflag == 1) {
			holder.ll_course.setBackgroundColor(0xffffffff);
			holder.ll_teaching.setBackgroundColor(0xff18b4ed);
			holder.ll_test.setBackgroundColor(0xffffffff);
			holder.ll_material.setBackgroundColor(0xffffffff);
			holder.txt_course.setTextColor(0xffbcbcbc);
			holder.txt_teaching.setTextColor(0xff000000);
			holder.txt_test.setTextColor(0xffbcbcbc);
			holder.txt_material.setTextColor(0xffbcbcbc);
			getPageData("教案");
		} else if (pgflag == 2) {
			holder.ll_course.setBackgroundColor(0xffffffff);
			holder.ll_teaching.setBackgroundColor(0xffffffff);
			holder.ll_test.setBackgroundColor(0xff18b4ed);
			holder.ll_material.setBackgroundColor(0xffffffff);
			holder.txt_course.setTextColor(0xffbcbcbc);
			holder.txt_teaching.setTextColor(0xffbcbcbc);
			holder.txt_test.setTextColor(0xff000000);
			holder.txt_material.setTextColor(0xffbcbcbc);
			getPageData("试卷");
		} else if (pgflag == 3) {
			holder.ll_course.setBackgroundColor(0xffffffff);
			holder.ll_teaching.setBackgroundColor(0xffffffff);
			holder.ll_test.setBackgroundColor(0xffffffff);
			holder.ll_material.setBackgroundColor(0xff18b4ed);
			holder.txt_course.setTextColor(0xffbcbcbc);
			holder.txt_teaching.setTextColor(0xffbcbcbc);
			holder.txt_test.setTextColor(0xffbcbcbc);
			holder.txt_material.setTextColor(0xff000000);
			getPageData("素材");
		}
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);// true:左按钮是"返回"按钮，false：没有左按钮
		// Without a course name the title is just the grade name; otherwise the two are joined
		// with no separator.
		if (coursename != null) {
			actionBar.setCenterView(actionBar.getTextView(gradename + coursename));
		} else {
			actionBar.setCenterView(actionBar.getTextView(gradename));
		}
	}

	@Override
	public void initAdapter() {
		adapter = new ListViewAdapter(activity, pageData.getList(),
				3);
		setListAdapter(adapter);
	}

	@Override
	public void initData() {
		super.initData();

	}

	/**
	 * 获取翻页数据
	 */
	private void getPageData(String resourceTypeName) {
		// Sends the current pageNum and pagesize and the intent ids together with the tab's type
		// name. The reply is appended to pageData, so a caller that switches tabs must clear the
		// list first, as resetList does.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		paramList.add(new Param("pageSize", pagesize + ""));
		paramList.add(new Param("gradeId", gradeid));
		paramList.add(new Param("courseId", courseid));
		paramList.add(new Param("publishId", publishId));
		paramList.add(new Param("resourceTypeName", resourceTypeName));
		SyncResourceService.beginGetPageData(paramList,
				new ListActivityBase<SyncResource>.ResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Log.i("AAA", "arg0:" + arg0);
						closeProgressDialog();
						PageData<SyncResource> syPageData = SyncResourceService
								.getPageDataFormString(arg0);
						// A null or empty page leaves the list as it is and shows the not-found
						// toast.
						if (syPageData != null && syPageData.getList() != null
								&& syPageData.getList().size() > 0) {
							pageData.getList().addAll(syPageData.getList());
							adapter.notifyDataSetChanged();

						} else {
							Util.showToast(activity, "抱歉，没有搜索到相关数据!");
						}
						onRefreshComplete();
						// With pagesize 10, a reply of fewer than 10 rows ends paging: 23 results
						// arrive as 10, 10 and 3 rows, and the third reply disables refresh.
						if (syPageData == null || syPageData.getList() == null
								|| syPageData.getList().size() < pagesize)
							disableRefresh();
					}
				});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(activity, VideoSourceActivity.class);
		// The position indexes pageData's list directly, and the resource id is passed under the
		// key id.
		intent.putExtra("id", pageData.getList().get(position).getId());
		startActivity(intent);
	}

	protected static class ViewHolder {
		private LinearLayout ll_course, ll_teaching, ll_test, ll_material;
		private TextView txt_course, txt_teaching, txt_test, txt_material;

	}

	/**
	 * Serves both as the requested page size and as the threshold below which paging stops.
	 */
	private int pagesize = 10;// item的个数
	/**
	 * Selected tab index, 0 to 3, in the order ll_course, ll_teaching, ll_test, ll_material.
	 */
	private int pgflag = 0;// item控制器
}
