/*
 * Shows a pie chart of score distribution over 7, 30 or 180 days, for a chosen class when the user
 * is a teacher (userType 40) or a chosen course when the user is a student (userType 50). On
 * start, teachers load their classes and students load the courses of the grade stored in
 * preferences. Either list fills the spinner, whose first entry is a placeholder. Picking a
 * spinner item or a different period sends a summary request with the current id and day count,
 * and the reply is drawn by getView. departmentId, coursesId and day are shared by the spinner
 * listener, the radio listener and both request methods.
 */
package com.selritia.rrt.activity.practice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.selritia.common.util.Logger;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.app.MyApplication;
import com.selritia.rrt.dataservice.base.CourseService;
import com.selritia.rrt.dataservice.department.DepartmentService;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Course;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.department.DepartmentInfo;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.achartengine.Achartengine;

import java.util.ArrayList;

public class AnalysisActivity extends ActivityBase {

	private final String TAG = "< CurveActivity >";
	/**
	 * Period in days; it starts at 7 to match the week button and only the radio listener changes
	 * it.
	 */
	private int day = 7;
	/**
	 * Replaced, not appended, when course or class data arrives; the spinner adapters read these
	 * lists directly.
	 */
	private ArrayList<Course> courses = new ArrayList<Course>();
	private ArrayList<DepartmentInfo> classes = new ArrayList<DepartmentInfo>();
	protected static class ViewHolder {
		public PieChart pieChart;
		public RadioGroup rgp_time;
		public Spinner sp_select;
	}
	private ViewHolder holder = new ViewHolder();
	/**
	 * Null while the placeholder entry is selected; the radio listener checks for null before
	 * sending a request.
	 */
	private String coursesId;
	private String departmentId;
	private String gradeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.analysis_page_home);
		app = (MyApplication) getApplication();
		activity = this;
		// gradeId is read from saved preferences. For a student, an empty value shows a prompt and
		// the course list is not loaded.
		gradeId=CustomChoise.getFormPreference(activity).getGradeId();
		// initUI must run before any data load, because the response handlers set the adapter on
		// holder.sp_select.
		initUI();
		// 40: 教师, 50: 学生
		if (UserData.userType == 40) {
			getGradeData(); 
		}else if(UserData.userType == 50){
			if (TextUtils.isEmpty(gradeId)) {
				Util.showToast(activity, "请设置年级后再查看！");
			}else {
				getCourseData(gradeId);
			}
		} else {
			Util.showToast(activity, R.string.user_info_lose);				
		}
	}

	/**
	 * 此方法不在initData（）方法中调用
	 */
	@Override
	protected void initUI() {
		super.initUI();
		holder.pieChart = (PieChart) findViewById(R.id.pieChart);
		holder.rgp_time = (RadioGroup) findViewById(R.id.rgp_time);
		holder.sp_select=(Spinner) findViewById(R.id.sp_select);
		holder.pieChart.setNoDataText("暂时没有数据");
		holder.rgp_time
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radbtn_week:
							// Tapping the period that is already active returns early, so no
							// duplicate request is sent; for example tapping month while day is 30
							// does nothing.
							if (day == 7) {
								return;
							}
							day = 7;
							break;
						case R.id.radbtn_month:
							if (day == 30) {
								return;
							}
							day = 30;
							break;
						case R.id.radbtn_term:
							if (day == 180) {
								return;
							}
							day = 180;
							break;

						// An unknown id leaves day unchanged but still falls through to a new
						// request.
						default:
							break;
						}
						// Any user type other than 40 takes the student path here, unlike
						// onCreate, which only loads data for types 40 and 50.
						if (UserData.userType == 40) {
							if (departmentId==null) {
								Util.showToast(activity, "请选择班级");
							}else {
								getTeacherPiecharData(departmentId, day);
							}
						}
						else {
							if (coursesId != null) {
								getStudentPiecharData(coursesId, day);
							} else {
								Util.showToast(activity, "请选择科目");
							}
						}
					}
				});

		holder.sp_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the placeholder row that both adapters add, so real items sit at
				// position-1; position 2 maps to classes.get(1). Selecting the placeholder clears
				// both ids but leaves the chart as it is.
				if (position==0) {
					departmentId=null;
					coursesId=null;
				}else {
					if (UserData.userType == 40) {
						departmentId= classes.get(position-1).getDepartmentId(); 
						getTeacherPiecharData(departmentId,day);
					}else {
						coursesId=courses.get(position-1).getId();
						getStudentPiecharData(coursesId, day);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("能力分析"));
	}

	@Override
	public void errorReload() {
		// Repeats the start-up load from onCreate, branching on user type in the same way.
		if (UserData.userType == 40) {
			getGradeData(); 
		}else if(UserData.userType == 50){
			if (TextUtils.isEmpty(gradeId)) {
				Util.showToast(activity, "请设置年级后再查看！");
			}else {
				getCourseData(gradeId);
			}
		} else {
			Util.showToast(activity, R.string.user_info_lose);				
		}
	}

	// 初始化数据
	private void getStudentPiecharData(String courseId, int day) {
		openProgressDialog();
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("courseId", courseId));
		// The day count is sent as a decimal string, for example "30".
		params.add(new Param("days", day + ""));
		ExerciseService.beginGetStudentSumary(params,
				new ResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						closeProgressDialog();
						Logger.i("arg0:" + arg0);
						ArrayList<Integer> resultdata = ExerciseService
								.getSumaryDataFormString(arg0);
						// When the reply cannot be parsed into counts, the chart is cleared and a
						// no-data toast shown instead of drawing.
						if (resultdata != null) {
							getView(resultdata);
						} else {
							holder.pieChart.clear();
							Util.showToast(activity,R.string.no_data);
						}
					}

				});
	}
	private void getTeacherPiecharData(String classesId, int day) {
		openProgressDialog();
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("classesId", classesId));
		params.add(new Param("days", day + ""));
		ExerciseService.beginGetTeacherSumary(params,
				new ResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						closeProgressDialog();
						Logger.i("arg0:" + arg0);
						ArrayList<Integer> resultdata = ExerciseService
								.getSumaryDataFormString(arg0);
						// Same handling as the student request: draw on parsed counts, otherwise
						// clear and toast.
						if (resultdata != null) {
							getView(resultdata);
						} else {
							holder.pieChart.clear();
							Util.showToast(activity,R.string.no_data);
						}
					}
				});
	}
	/**
	 * Copies up to four counts into a fixed float[4], in the order of the describe labels:
	 * invalid, below 60, 60 to 90, 90 to 100. If all four are zero, for example [0,0,0,0], the
	 * chart is cleared and a no-data toast shown. Any exception, including one from a list with
	 * more than four entries, lands in the catch with the same result.
	 */
	private void getView(ArrayList<Integer> resultdata) {
		Achartengine achartengine = Achartengine.getInstance();
		int sum=0;
		try {
			float[] values = new float[4];
			for (int i = 0; i < resultdata.size(); i++) {
				float value = resultdata.get(i);
				values[i] = value;
				if (value==0) {
					sum ++;
				}
			}
			if (sum==4) {
				holder.pieChart.clear();
				Util.showToast(activity,R.string.no_data);
				return;
			}
			String[] describe = { "无效","60分以下","60~90分","90~100分" };
			// Colors are matched by index with describe and values, so the first color marks the
			// invalid share.
			int[] colors = { Color.rgb(241, 91, 90), Color.rgb(255, 149, 1),
					Color.rgb(42, 208, 24), Color.rgb(0, 184, 238) };
			achartengine.DrawPieView(holder.pieChart, "成绩分布图", values,
					describe, colors);
		} catch (Exception e) {
			holder.pieChart.clear();
			Util.showToast(activity,R.string.no_data);
		}
	}
	private void getGradeData() {// 老师获取班级的方法
		openProgressDialog();
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("userId", UserData.userInfo.getUserId()));
		DepartmentService.beginClassesByUserId(params,
				new ResponseHandler() {

					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						// The class list is replaced even when the reply is empty, but the adapter
						// is only set when at least one class arrives, so an empty reply leaves
						// the spinner as it was.
						classes = DepartmentService
								.getListDataFormString(result);
						if (classes != null && classes.size() > 0) {
							holder.sp_select.setAdapter(new TeacherAdapter());// 设置教师数据
						}
					}
				});
	}
	private void getCourseData(String gradeId) {// 学生获取课程的方法
		openProgressDialog();
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(params, new ResponseHandler() {

			@Override
			public void onSuccess(String result) {
				closeProgressDialog();
				PageData<Course> csPageData = CourseService
						.getPageDataFormString(result);
				// As with classes, the spinner only gets an adapter when the course list is
				// non-empty.
				courses = csPageData.getList();
				if (courses != null && courses.size() > 0) {
					holder.sp_select.setAdapter(new StudentAdapter());// 设置学生数据
				}
			}
		});
	}
	/**
	 * Spinner adapter with a leading placeholder row: the count is courses.size()+1, getItem
	 * returns null for position 0, and each call inflates a new view.
	 */
	class StudentAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return courses.size()+1;
		}
		@Override
		public Object getItem(int position) {
			return position==0?null:courses.get(position-1);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(activity).inflate(R.layout.problemlistcourse_spinner_item, null);
			TextView tv_course_name=(TextView) view.findViewById(R.id.problemlistcourse_tv_course_name);
			if (position==0) {
				tv_course_name.setText("请选择科目");
			}else {
				tv_course_name.setText(courses.get(position-1).getName());
			}
			return view;
		}
	}
	/**
	 * Uses the same layout and placeholder scheme as StudentAdapter, over classes and showing
	 * class names.
	 */
	class TeacherAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return classes.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return position==0?null:classes.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(activity).inflate(R.layout.problemlistcourse_spinner_item, null);
			TextView tv_course_name=(TextView) view.findViewById(R.id.problemlistcourse_tv_course_name);
			if (position==0) {
				tv_course_name.setText("请选择班级");
			}else {
				tv_course_name.setText(classes.get(position-1).getName());
			}
			return view;
		}
	}
}
