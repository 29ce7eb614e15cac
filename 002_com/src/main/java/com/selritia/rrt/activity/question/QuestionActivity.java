/*
 * Android screen that lists questions under four tabs and lets the user narrow them by grade,
 * course or a search text. onCreate builds the action bar and asks UserData for a request token;
 * the handler then builds the views and the four list fragments once message 100 arrives. Checking
 * the first tab sets currentFragment, which the click, filter, result and back handlers all
 * dereference, so they depend on that setup having run. Every filter path writes grade, course,
 * title and the fragment's shit flag into currentFragment and then calls search, with most of them
 * calling clear first.
 */
package com.selritia.rrt.activity.question;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.FragmentActivityBase;
import com.selritia.rrt.activity.wvideo.CourseDialogGridViewAdapter;
import com.selritia.rrt.activity.wvideo.GradeDialogGridViewAdapter;
import com.selritia.rrt.dataservice.base.CourseService;
import com.selritia.rrt.dataservice.base.GradeService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Course;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.category.Grade;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.CustomGridView;
import com.selritia.rrt.widget.FilterView.FilterView;

import java.util.ArrayList;

/**
 * Acts as the checked-change listener for the four tab buttons and, through the base class, as the
 * click listener for the filter and search icons.
 */
public class QuestionActivity extends FragmentActivityBase implements
		CompoundButton.OnCheckedChangeListener {
	private ImageView img_filter;
	private EditText et_search;
	private ImageView img_search;

	private RadioButton un_solve, solve, my_question, my_answer;

	private RadioGroup tag_group;

	private QuestionListFragment currentFragment;

	private FilterView filterView;

	/**
	 * The old_ lists hold what the server returned, and grades and courses hold that data plus a
	 * leading entry with an empty id; the dialog grids show the latter.
	 */
	private ArrayList<Grade> old_grades = new ArrayList<Grade>();
	private ArrayList<Grade> grades = new ArrayList<Grade>();
	private ArrayList<Course> old_courses = new ArrayList<Course>();;
	/**
	 * The chained assignment makes courses and old_courses refer to one new list at start,
	 * replacing the list created on the line above.
	 */
	private ArrayList<Course> courses = old_courses = new ArrayList<Course>();
	private CourseDialogGridViewAdapter courseGridViewAdapter;
	private GradeDialogGridViewAdapter gradeGridViewAdapter;

	private CustomGridView gv_dialog_drade, gv_dialog_subject;
	private View view_line_2;
	/**
	 * Current selection, shared by the FilterView listener, onActivityResult and the selection
	 * dialog, which also reads it to preselect grid items.
	 */
	String courseId;
	String gradeId;
	private String gradename;

	/**
	 * Static screen size, refreshed in onResume and read through getWindowWidth when sizing the
	 * dialog.
	 */
	private static int mWindowWidth;
	private static int mWindowHeight;
 
	private static final int ASK_QUESTION = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_page);
		// activity must be set before initActionBar and loadExtrasData, because both pass it to
		// the objects they create.
		activity = this;
		initActionBar();
		loadExtrasData();
		CustomChoise.checkHasSetCourse(activity);
	}

	@Override
	public void loadExtrasData() {
		// UserData reports back through handler: message 100 finishes setup and 404 triggers the
		// action bar's error reload.
		data = new UserData(activity, handler);
		data.initRequestToken(UserData.AppKey_tbkt_wzy);
	}

	@Override
	public void errorReload() {
		// Retrying repeats the token request, so a later message 100 can still build the screen.
		loadExtrasData();
	}

	UserData data;
	private int validationCount = 1;

	@Override
	protected void initUI() {
		super.initUI();
		tag_group = (RadioGroup) findViewById(R.id.tag_group);

		un_solve = (RadioButton) findViewById(R.id.un_solve);
		solve = (RadioButton) findViewById(R.id.solve);
		my_question = (RadioButton) findViewById(R.id.my_ask);
		my_answer = (RadioButton) findViewById(R.id.my_answer);

		un_solve.setOnCheckedChangeListener(this);
		solve.setOnCheckedChangeListener(this);
		my_question.setOnCheckedChangeListener(this);
		my_answer.setOnCheckedChangeListener(this);

		img_filter = (ImageView) findViewById(R.id.img_filter);

		et_search = (EditText) findViewById(R.id.et_search);
		img_search = (ImageView) findViewById(R.id.img_search);

		// onClick below handles these two icons after delegating to the base class.
		img_search.setOnClickListener(this);
		img_filter.setOnClickListener(this);

		filterView = (FilterView) findViewById(R.id.question_tfv);
		filterView.setMode(103);
		filterView.setOnSelectChangeListener(new FilterView.OnSelectChangeListener() {

			@Override
			public void onSelectChange(String gradeId, String gradeName,
					String courseId, String courseName, String publishId,
					String publishName) {
				QuestionActivity.this.gradename = gradeName;
				QuestionActivity.this.gradeId = gradeId;
				QuestionActivity.this.courseId = courseId;
				// A null grade name leaves the list as it is; otherwise the fragment is refiltered
				// from scratch with no title.
				if (gradename != null) {
					currentFragment.setGradeId(gradeId);
					currentFragment.setCourseId(courseId);
					currentFragment.setTitle(null);
					currentFragment.setShit(true);
					currentFragment.clear();
					currentFragment.search();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_filter:
			// The grade lists are emptied on every toggle of the filter panel, whether it opens or
			// closes.
			old_grades.clear();
			grades.clear();
			// Only GONE and VISIBLE are toggled, so an INVISIBLE panel stays as it is; opening the
			// panel asks it to check its data.
			if (filterView.getVisibility() == View.GONE) {
				filterView.setVisibility(View.VISIBLE);
				filterView.checkHasData();
			} else if (filterView.getVisibility() == View.VISIBLE) {
				filterView.setVisibility(View.GONE);
			}
			break;
		case R.id.img_search:
			// A text search resets the grade to the user's own grade and drops the course. The
			// flag is set only for non-empty text, for example "  " trims to "" and gives false.
			currentFragment.setGradeId(UserData.userInfo.getGreadId());
			currentFragment.setCourseId(null);
			currentFragment.setTitle(et_search.getText().toString().trim());
			currentFragment.setShit(currentFragment.getTitle().length() == 0 ? false
					: true);
			currentFragment.clear();
			currentFragment.search();
			break;
		}
	}

	
	@Override
	public void initData() {
		super.initData();
		// One fragment per tab, with state ids 1 to 4 in tab order.
		this.unsolveQuestionListFragment = new QuestionListFragment();
		this.unsolveQuestionListFragment.setStateId(1);
		this.solveQuestionListFragment = new QuestionListFragment();
		this.solveQuestionListFragment.setStateId(2);

		this.myAskQuestionListFragment = new QuestionListFragment();
		this.myAskQuestionListFragment.setStateId(3);
		this.myAnswerQuestionListFragment = new QuestionListFragment();
		this.myAnswerQuestionListFragment.setStateId(4);

		// Checking this button fires onCheckedChanged, which assigns currentFragment; until then
		// it is null.
		this.tag_group.check(R.id.un_solve);
	}
	
	@Override
	public void initActionBar() {
		// The null guard keeps repeated calls from building a second action bar.
		if (actionBar == null) {
			actionBar = new ActionBar(activity, true);
			actionBar.setCenterView(actionBar.getTextView("问作业"));
			TextView ask = new TextView(this);
			ask.setText("我要提问");
			ask.setTextSize(20);
			ask.setTextColor(Color.parseColor("#3e9ffe"));
			ask.setBackgroundColor(0);

			ask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result returns to onActivityResult under ASK_QUESTION, which reloads the
					// current list.
					Util.startActivityForResult(activity,
							AskQuestionActivity.class, ASK_QUESTION);
				}
			});
			actionBar.setRightView(ask);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("QuestionActivity", "requestCode=" + requestCode + "resultCode="
				+ resultCode);
		// Only successful results are handled, so the intent extras are read only when the
		// launched screen returned RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ASK_QUESTION:
				currentFragment.clear();
				currentFragment.search();
				break;
			// Request 1003 carries a grade and course choice in the extras "gradename", "gradeid"
			// and "courseid", and applies it the same way as the filter panel.
			case 1003:
				gradename = data.getStringExtra("gradename");
				gradeId = data.getStringExtra("gradeid");
				courseId = data.getStringExtra("courseid");
				Log.e("REQUEST_TYPE_FILTER_COURSE", "gradename=" + gradename
						+ "gradeId=" + gradeId + "courseId=" + courseId);
				if (gradename != null) {
					currentFragment.setGradeId(gradeId);
					currentFragment.setCourseId(courseId);
					currentFragment.setTitle(null);
					currentFragment.setShit(true);
					currentFragment.clear();
					currentFragment.search();
				}
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching tabs also fires this for the button being unchecked; ignoring that call means
		// only the newly checked tab acts.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.un_solve:
				currentFragment = unsolveQuestionListFragment;
				break;
			case R.id.solve:
				currentFragment = solveQuestionListFragment;
				break;
			case R.id.my_ask:
				currentFragment = myAskQuestionListFragment;
				break;
			case R.id.my_answer:
				currentFragment = myAnswerQuestionListFragment;
				break;
			}
			currentFragment.clear();
			// commitAllowingStateLoss lets the swap go through even if the activity state has
			// already been saved.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, currentFragment)
					.commitAllowingStateLoss();
			// Each fragment keeps its own title, so the search box shows that tab's last search
			// text, or none.
			et_search.setText(currentFragment.getTitle());

		}
	}

	/**
	 * Builds a modal chooser with a grade grid and a course grid; choices update gradeId and
	 * courseId, and the positive button pushes them to currentFragment.
	 */
	private void initCustomDialog() {
		final Dialog dialog = new Dialog(activity, R.style.dialog_style);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.learn_customdialog_body_item, null);
		gv_dialog_drade = (CustomGridView) view
				.findViewById(R.id.gv_dialog_drade);
		gv_dialog_drade.setHaveScrollbar(false);
		View view_line = view.findViewById(R.id.view_line);
		view_line.setVisibility(View.VISIBLE);
		view_line_2 = view.findViewById(R.id.view_line_2);
		view_line_2.setVisibility(View.INVISIBLE);
		gv_dialog_subject = (CustomGridView) view
				.findViewById(R.id.gv_dialog_subject);
		gv_dialog_subject.setHaveScrollbar(false);

		// With no grade chosen yet, the dialog starts from the user's own grade.
		gradeId = gradeId == null ? UserData.userInfo.getGreadId() : gradeId;
		getGradeData(gradeId);
		getCourseData(gradeId, courseId);
		gv_dialog_drade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long rowId) {

				String id = grades.get(position).getId();
				gradename = grades.get(position).getName();
				// Tapping the grade that is already selected does nothing; a new grade drops the
				// course choice and reloads the courses for that grade.
				if (!id.equals(gradeId)) {
					gradeId = id;
					courseId = null;
					old_courses.clear();
					courses.clear();
					// 根据年级取出年级下的课程
					gradeGridViewAdapter.setSeclection(position);
					gradeGridViewAdapter.notifyDataSetChanged();
					getCourseData(gradeId, courseId);
				}

			}
		});

		gv_dialog_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long rowId) {
				String id = courses.get(position).getId();
				// A repeated tap on the selected course is ignored.
				if (!id.equals(courseId)) {
					courseId = id;
					courseGridViewAdapter.setSeclection(position);
					courseGridViewAdapter.notifyDataSetChanged();
				}
			}
		});

		Button btn_dialog_positive = (Button) view
				.findViewById(R.id.btn_dialog_positive);

		btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is applied only if a grade name was set, but the dialog closes in
				// both cases.
				if (gradename != null) {
					currentFragment.setGradeId(gradeId);
					currentFragment.setCourseId(courseId);
					currentFragment.setTitle(null);
					currentFragment.setShit(true);
					currentFragment.search();
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// Dialog width is 85% of the screen width recorded in onResume, for example 1080 px gives
		// 918 px.
		params.width = (int) (0.85 * getWindowWidth());
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWindowWidth = outMetrics.widthPixels;
		mWindowHeight = outMetrics.heightPixels;

		// Returning to the screen always starts with the filter panel hidden.
		if (filterView != null)
			filterView.setVisibility(View.GONE);
	}

	public static int getWindowWidth() {
		return mWindowWidth;
	}

	public static int getWindowHeight() {
		return mWindowHeight;
	}

	/**
	 * 获取年级数据
	 */
	private void getGradeData(final String defaultGradeId) {
		openProgressDialog();
		GradeService.beginGetList(null, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				PageData<Grade> gdPageData = GradeService
						.getPageDataFormString(arg0);
				// Entries are added to grades without clearing it here; the filter icon handler is
				// where it gets emptied.
				old_grades = gdPageData.getList();
				if (old_grades != null && old_grades.size() > 0) {
					Grade gd = new Grade();
					gd.setId("");
					gd.setName("全部");
					// The leading entry has an empty id, so grid position 0 is this entry and
					// position i maps to old_grades index i - 1.
					grades.add(gd);// 年级集合把全部加上去
					grades.addAll(old_grades);// 新旧码表数据合并
					gradeGridViewAdapter = new GradeDialogGridViewAdapter(
							activity, grades);
					gv_dialog_drade.setAdapter(gradeGridViewAdapter);
					gradeGridViewAdapter.notifyDataSetChanged();
					// Preselects the first grade whose id equals the default; an empty default id
					// matches the leading entry.
					for (int i = 0; i < grades.size(); i++) {
						if (grades.get(i).getId().equals(defaultGradeId)) {
							gradeGridViewAdapter.setSeclection(i);
							break;
						}
					}
				} else {
					Util.showToast(activity, R.string.no_data);
				}
			}
		});
	}

	/**
	 * 获取科目数据
	 * 
	 * @param defaultCourseId
	 */
	private void getCourseData(String gradeId, final String defaultCourseId) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				PageData<Course> csPageData = CourseService
						.getPageDataFormString(arg0);
				// Both lists are emptied before old_courses is replaced by the server list, so
				// courses is rebuilt only from this response.
				old_courses.clear();
				courses.clear();
				old_courses = csPageData.getList();
				if (old_courses != null && old_courses.size() > 0) {
					view_line_2.setVisibility(View.VISIBLE);
					Course cs = new Course();
					cs.setId("");
					cs.setName("全部");
					courses.add(cs);// 课程集合把全部加上去
					courses.addAll(old_courses);// 新旧码表数据合并
					courseGridViewAdapter = new CourseDialogGridViewAdapter(
							activity, courses);
					gv_dialog_subject.setAdapter(courseGridViewAdapter);
					courseGridViewAdapter.notifyDataSetChanged();
					for (int i = 0; i < courses.size(); i++) {
						if (courses.get(i).getId().equals(defaultCourseId)) {
							courseGridViewAdapter.setSeclection(i);
							break;
						}
					}
				} else {
					courseGridViewAdapter = new CourseDialogGridViewAdapter(
							activity, courses);
					gv_dialog_subject.setAdapter(courseGridViewAdapter);
					courseGridViewAdapter.notifyDataSetChanged();
					view_line_2.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private QuestionListFragment myAskQuestionListFragment;

	private QuestionListFragment myAnswerQuestionListFragment;

	private QuestionListFragment unsolveQuestionListFragment;

	@Override
	public void onBackPressed() {
		if (currentFragment != null) {
			// With a filter or search active, Back clears all of them and reloads the tab instead
			// of leaving; a second Back then leaves the screen.
			if (currentFragment.isShit()) {
				currentFragment.setGradeId(null);
				currentFragment.setCourseId(null);
				currentFragment.setTitle(null);
				currentFragment.setShit(false);
				currentFragment.clear();
				currentFragment.search();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	private QuestionListFragment solveQuestionListFragment;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			switch (msg.what) {
			case 100:
				// Setup is skipped if the activity is already finishing when the token reply
				// arrives.
				if (!activity.isFinishing()) {
					initUI();
					initData();
				}
				break;
			case 404:
				actionBar.doErrorReload();
				break;
			}
		}
	};
}
