/*
 * Shows a paged list of video resources for the grade and course passed in the launching Intent.
 * The extras are read first; initData then leads to loadData, which requests pages of 10 from
 * SyncResourceService using those ids. Results are appended to pageData, which ListViewAdapter
 * renders in its duration and play-count mode (tag 2). Tapping an item opens VideoSourceActivity
 * with that resource's id.
 */
package com.selritia.rrt.activity.wvideo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.dataservice.resource.SyncResourceService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.resource.SyncResource;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

public class DialogSeachActivity extends
        ListActivityBase<SyncResource> {
    private final String TAG = "< LearnPushActivity >";

    protected ActionBar actionBar;

    /**
     * All four values come from Intent extras and stay null if the launcher did not set them.
     */
    private String gradeid, gradename, courseid, coursename;
    /**
     * This is both the page size sent to the server and the threshold used to detect the last
     * page.
     */
    private int pagesize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wvideo_dialogactivity_main);

        activity = this;

        // The extras are loaded before initUI and initData, so the title and the request
        // parameters built later can use them.
        loadExtrasData();
        initUI();

        initData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void loadExtrasData() {
        gradeid = getIntent().getStringExtra("gradeid");
        gradename = getIntent().getStringExtra("gradename");

        courseid = getIntent().getStringExtra("courseid");
        coursename = getIntent().getStringExtra("coursename");
    }

    @Override
    public void errorReload() {
        initData();
    }

    @Override
    protected void initUI() {
        super.initUI();
        onlyUpRefresh();
    }

    @Override
    public void initActionBar() {
        actionBar = new ActionBar(activity, true);
        // When a course name is present, the title joins the grade and course names with no
        // separator, so "Grade 7" and "Math" give "Grade 7Math"; otherwise only the grade name is
        // shown.
        if (coursename != null) {
            actionBar.setCenterView(actionBar.getTextView(gradename
                    + coursename));
        } else {
            actionBar.setCenterView(actionBar.getTextView(gradename));
        }

    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void loadData() {

        getPageData();

    }

    @Override
    public void initAdapter() {
        // Tag 2 selects ListViewAdapter's duration and play-count rows. The adapter holds
        // pageData's list itself, so items appended in getPageData appear after
        // notifyDataSetChanged.
        adapter = new ListViewAdapter(activity, pageData.getList(), 2);
        setListAdapter(adapter);
    }

    private void getPageData() {
        openProgressDialog();
        ArrayList<Param> paramList = new ArrayList<Param>();
        paramList.add(new Param("pageNum", pageNum + ""));
        paramList.add(new Param("pageSize", pagesize + ""));
        paramList.add(new Param("gradeId", gradeid));
        paramList.add(new Param("courseId", courseid));
        paramList.add(new Param("sortBy", ""));
        SyncResourceService.beginGetFlvPageData(paramList, new ResponseHandler() {
            @Override
            public void onSuccess(String arg0) {
                Log.i("AAA", "arg0:" + arg0);
                closeProgressDialog();
                PageData<SyncResource> syPageData = SyncResourceService.getPageDataFormString(arg0);

                // Only a non-empty page is appended; otherwise a toast says no associated data was
                // found and the list stays as it was.
                if ((syPageData != null) && (syPageData.getList() != null)
                        && (syPageData.getList().size() > 0)) {

                    pageData.getList().addAll(syPageData.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    Util.showToast(activity, R.string.no_select_associated_data);
                }
                onRefreshComplete();

                // A null result or fewer items than pagesize (for example 7 of 10) marks the last
                // page, and disableRefresh is called.
                if (syPageData == null || syPageData.getList() == null
                        || syPageData.getList().size() < pagesize) {
                    disableRefresh();
                }
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        Intent intent = new Intent(activity, VideoSourceActivity.class);
        // position indexes pageData's list directly, which matches the adapter built over that
        // same list.
        intent.putExtra("id", pageData.getList().get(position).getId());
        startActivity(intent);

    }
}
