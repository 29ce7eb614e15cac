/*
 * Lists the user's exams page by page, ten at a time, and opens WrongDetailActivity for the tapped
 * one. loadData requests the page named by pageNum, appends the results to the shared pageData and
 * refreshes the adapter. The binder in initAdapter fills each row from an Exam. A page shorter
 * than ten rows ends paging through disableRefresh.
 */
package com.selritia.rrt.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selritia.common.util.Logger;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.exercise.Exam;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.AdapterViewHolder;
import com.selritia.rrt.util.DataViewBinder;
import com.selritia.rrt.util.PageDataAdapter;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

/**
 * 错题本、错题界面
 */
public class WrongListActivity extends ListActivityBase<Exam> {

	private final String TAG = "<WrongListActivity>";
	private String title = "", actionbar = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_list_course_receive_iwrong);
		activity = this;
		loadExtrasData();
		initUI();
		initData();
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView(actionbar));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void errorReload() {
		// Retrying calls initData again, which here only delegates to the base class.
		initData();
	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			title = bundle.getString("title");
			actionbar=bundle.getString("actionbar");
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		onlyUpRefresh();
	}

	@Override
	public void initAdapter() {
		adapter = new PageDataAdapter<Exam>(activity, pageData,
				new DataViewBinder<Exam>() {

					@Override
					public View getView(final Exam data, View itemView,
							ViewGroup parent) {
						itemView = AdapterViewHolder.inflate(activity,
								itemView, R.layout.wrong_detail_listitem_receive);
						TextView txt_title = AdapterViewHolder.get(itemView,
								R.id.txt_title);
						TextView txt_content = AdapterViewHolder.get(itemView,
								R.id.txt_content);
						TextView txt_class = AdapterViewHolder.get(itemView,
								R.id.txt_class);
						TextView txt_time = AdapterViewHolder.get(itemView,
								R.id.txt_time);
						// A startTime of 0 leaves the time view unset. userType 50 gets date and
						// time, and every other type gets the date only.
						if(data.getStartTime()!=0){
							if (UserData.userType == 50)
								txt_time.setText(Util.longToStrng(
										data.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
							else
								txt_time.setText(Util.longToStrng(
										data.getStartTime(), "yyyy-MM-dd"));
						}
						txt_class.setText(data.getClassesName());
						// The class name is always set, but the view is made visible only for
						// userType 40; otherwise it keeps its current visibility.
						if (UserData.userType == 40)
							txt_class.setVisibility(View.VISIBLE);
						txt_title.setText(data.getPaperName());
						// Null course or grade names become empty strings, so a row with only a
						// grade shows two spaces followed by the grade.
						String string = new StringBuilder()
								.append(data.getCourseName() == null ? "" : data
										.getCourseName()).append("  ")
								.append(data.getGradeName() == null ? "" : data
										.getGradeName()).toString();
						txt_content.setText(string);
						itemView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The paper name and id sent here are the "title" and "id" extras
								// that WrongDetailActivity reads.
								Bundle bundle = new Bundle();
								bundle.putString("title", data.getPaperName());
								bundle.putString("id", data.getId());
								Util.startActivity(activity,
										WrongDetailActivity.class, bundle);
							}

						});
						return itemView;
					}
				});
		setListAdapter(adapter);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void loadData() {
		openProgressDialog();
		ArrayList<Param> param = new ArrayList<Param>();
		param.add(new Param("pageNum", pageNum + ""));
		// This page size of 10 must match the size check below that stops paging.
		param.add(new Param("pageSize", "10"));
		ExerciseService.beginGetExamPageData(param,
				new ListActivityBase<Exam>.ResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						closeProgressDialog();
						Logger.i("arg0:" + arg0);
						PageData<Exam> pd = ExerciseService
								.getStudentsAVGDataFormString(arg0);
						if (pd != null && pd.getList() != null
								&& pd.getList().size() > 0) {
							// New rows are appended, so earlier pages stay in the list; the total
							// count is taken from the latest response.
							pageData.getList().addAll(pd.getList());
							pageData.setTotalNum(pd.getTotalNum());
							adapter.notifyDataSetChanged();
						} else {
							Util.showToast(activity, R.string.no_data);
						}
						onRefreshComplete();
						// A short page is taken as the last one. With 23 exams, the pages return
						// 10, 10 and 3 rows, and the third call disables refresh. An empty list or
						// a null parse result also disables refresh, after the no-data toast.
						if (pd == null || pd.getList() == null || pd.getList().size() < 10)
							disableRefresh();
					}
				});
	}

}
