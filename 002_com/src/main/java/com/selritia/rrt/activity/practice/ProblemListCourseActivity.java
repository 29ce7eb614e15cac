/*
 * Shows a paged list of papers for one paper tag, filtered by a course picked from a spinner.
 * onCreate reads the tag id, the title and the starting course from the intent, then fetches the
 * courses for the grade stored in preferences. When that list is not empty it fills the spinner,
 * preselects the matching course and requests the first page of papers. Picking another course
 * resets paging to page 1 and reloads. Each paper request sends the page number, a page size of
 * 20, the tag id, the grade, the course and, for lists that are not topics, a publish id. A first
 * page replaces the rows, later pages are appended, and paging stops once a page holds fewer than
 * 20 items.
 */
package com.selritia.rrt.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.selritia.common.util.Logger;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.dataservice.base.CourseService;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Course;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.exercise.Paper;
import com.selritia.rrt.util.DataViewBinder;
import com.selritia.rrt.util.PageDataAdapter;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

public class ProblemListCourseActivity extends ListActivityBase<Paper> {
	private final String TAG = "<ProblemListCourseActivity>";
	/**
	 * id is the paper tag id, sent as paperTagId and passed on to search; actionbar is the title
	 * text; courseId is the current course filter and is replaced whenever the spinner selection
	 * changes.
	 */
	private String id = "", actionbar = "", courseId = "";
	CustomChoise choise;
	private boolean iszhuanti; // 若是专题列表，则需要把publishId置空
	Spinner mSpinner;
	SpinnerAdapter mSpinnerAdapter;
	/**
	 * Backs SpinnerAdapter and maps spinner positions to courses; getCourseData replaces the whole
	 * list, so the adapter always reads it through this field.
	 */
	private ArrayList<Course> courses = new ArrayList<Course>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_list_course_receive);
		activity = this;
		// The preference snapshot is read once and supplies the gradeId for both the course
		// request and every paper request.
		choise = CustomChoise.getFormPreference(activity);
		// Extras are read before initData because loadData needs id, courseId and iszhuanti.
		loadExtrasData();
		initUI();
		initData();

	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			id = bundle.getString("id");
			actionbar = bundle.getString("actionbar");
			courseId = bundle.getString("courseId");
			// True when the title contains 专题, which makes loadData leave out publishId.
			iszhuanti = actionbar.indexOf("专题") != -1;
		}

	}

	@SuppressWarnings("unchecked")
	private void getCourseData(String gradeId) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(paramList, new ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {

				closeProgressDialog();
				PageData<Course> csPageData = CourseService
						.getPageDataFormString(arg0);
				courses = csPageData.getList();
				if (courses != null && courses.size() > 0) {
					mSpinnerAdapter = new SpinnerAdapter();
					mSpinner.setAdapter(mSpinnerAdapter);
					// 选中当前课程
					for (int i = 0; i < mSpinnerAdapter.getCount(); i++) {
						// 用getItem(i)获得绑定的Object
						Course c = (Course) mSpinnerAdapter.getItem(i);
						// 设置选中
						if (c.getId().equals(courseId)) {
							mSpinner.setSelection(i);
							break;
						}
					}
					loadData();
				}

			}

		});
	}

	@Override
	protected void initUI() {
		super.initUI();
		onlyUpRefresh();
		mSpinner = (Spinner) findViewById(R.id.problemlistcourse_sp_course);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same courses list that SpinnerAdapter counts, so it always
				// stays in range.
				courseId = courses.get(position).getId();
				// Resetting to page 1 makes the response replace the rows instead of appending to
				// the old course's results.
				pageNum = 1;
				loadData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	public void initActionBar() {

		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView(actionbar));
		actionBar.setRightView(actionBar.getImgView(R.drawable.btn_tb_search,
				new ActionBar.OnButtonClicklistener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", id);
						Util.startActivity(activity, SearchingActivity.class,
								bundle);
					}
				}));
	}

	@Override
	public void initAdapter() {
		adapter = new PageDataAdapter<Paper>(activity, pageData,
				new DataViewBinder<Paper>() {

					@Override
					public View getView(final Paper data, View convertView,
							ViewGroup parent) {
						// The inflater is looked up once and kept in the shared field.
						if (inflater == null) {
							inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						}

						// A new row view is inflated on every call; convertView is not reused.
						View itemView = inflater.inflate(
								R.layout.problem_detail_listitem_receive, null);
						TextView txt_title, txt_content;

						txt_title = (TextView) itemView
								.findViewById(R.id.txt_title);
						txt_content = (TextView) itemView
								.findViewById(R.id.txt_content);

						txt_title.setText(data.getName());
						// A null part becomes empty text. For course "Math" and no grade, the line
						// reads "Math  ".
						String content = (data.getCourseName() == null ? ""
								: data.getCourseName())
								+ "  "
								+ (data.getGradeName() == null ? "" : data
										.getGradeName());
						txt_content.setText(content);
						itemView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("id", data.getId());

								Util.startActivity(activity,
										ProblemDetailActivity.class, bundle);
							}

						});
						return itemView;
					}
				});
		setListAdapter(adapter);
	}

	@Override
	public void initData() {
		getCourseData(choise.getGradeId());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void loadData() {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", pageNum + ""));
		// Must match the 20 in the check at the end of the response handler that stops paging.
		paramList.add(new Param("pageSize", "20"));
		paramList.add(new Param("paperTagId", id));
		String gradeId = choise.getGradeId();
		if (!TextUtils.isEmpty(gradeId)) {
			paramList.add(new Param("gradeId", gradeId));
			if (choise.getCourseAndPublish() != null) {
				// 年级下所有的教材
				Log.e("choise", choise.getCourseAndPublish().toString());
			}
		}
		if (!TextUtils.isEmpty(courseId)) {
			paramList.add(new Param("courseId", courseId));
		}
		// Topic lists send no publishId. Other lists look up the publish id stored for the current
		// course and send it only if it is not empty.
		if (!iszhuanti) {
			String publishId = CustomChoise.getPublishIdByCourseId(activity,
					courseId);
			if (!TextUtils.isEmpty(publishId)) {
				paramList.add(new Param("publishId", publishId));
			}
		}

		ExerciseService.beginGetPaperPageData(paramList, new ResponseHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				Logger.i("arg0:" + arg0);
				PageData<Paper> pd = ExerciseService
						.getPaperPageDataFormString(arg0);
				if (pd != null) {
					// Pages after the first are appended. Page 1 clears the rows, refills them and
					// takes the server's totalNum.
					if (pageNum > 1) {
						pageData.getList().addAll(pd.getList());
						adapter.notifyDataSetChanged();
					} else {
						onlyUpRefresh();

						pageData.getList().clear();
						pageData.getList().addAll(pd.getList());
						pageData.setTotalNum(pd.getTotalNum()
								);
						adapter.notifyDataSetChanged();
					}
					onRefreshComplete();
				}
				// The toast is shown both when the response cannot be parsed and when it holds no
				// rows.
				if (pd == null || pd.getList().size() == 0) {
					Util.showToast(activity, "暂无数据");
				}

				// For example, a page of 15 rows disables further loading, while a full page of 20
				// leaves it on.
				if (pd == null || pd.getList().size() < 20) {
					disableRefresh();
				}
			}
		});
	}

	@Override
	public void errorReload() {
		super.errorReload();
		// A reload starts again from the course fetch, which in turn reloads the papers.
		initData();
	}

	/**
	 * Reads the courses field directly, so it must be created after that list has been replaced.
	 */
	class SpinnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return courses.size();
		}

		@Override
		public Object getItem(int position) {
			return courses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.problemlistcourse_spinner_item, null);

			TextView tv_course_name = (TextView) view
					.findViewById(R.id.problemlistcourse_tv_course_name);

			tv_course_name.setText(courses.get(position).getName());
			return view;
		}

	}

}
