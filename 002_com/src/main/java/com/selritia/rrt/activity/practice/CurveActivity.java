/*
 * Shows a score trend line chart. Teachers (userType 40) pick a class and students (userType 50)
 * pick a course from the spinner. onCreate, and errorReload on a retry, load the spinner list for
 * the user type. Picking a real row sends the trend request. The response is drawn by getView, and
 * tapping a point writes that exam's details into txt_info. The classes and courses lists are
 * shared by the adapters and the spinner listener, so a row index always means the same list entry
 * in both.
 */
package com.selritia.rrt.activity.practice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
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
import com.selritia.rrt.model.exercise.Exam;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.achartengine.Achartengine;

import java.util.ArrayList;

public class CurveActivity extends ActivityBase
{
	private final String      TAG = "< CurveActivity >";
	/**
	 * Filled by getCourseData and read by StudentAdapter and the spinner listener. Spinner row n
	 * maps to index n - 1 because row 0 is a placeholder.
	 */
	private ArrayList<Course> courses = new ArrayList<Course>();
	/**
	 * Replaced by getGradeData and read by TeacherAdapter and the spinner listener, with the same
	 * one-row offset as courses.
	 */
	private ArrayList<DepartmentInfo> classes = new ArrayList<DepartmentInfo>();
	private String gradeId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content. Android throws if
		// this call comes after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.curve_page_home);
		
		app           = (MyApplication) getApplication();
		
		activity      = this;
		// The grade comes from saved preferences and is empty when none was chosen. Only the
		// student branch needs it.
		CustomChoise choise = CustomChoise.getFormPreference(activity);
		gradeId=choise.getGradeId();
		// Runs before any request starts, because every response callback writes through holder.
		initUI();
			
		
		// Each user type loads a different spinner list. Any other type only gets a toast, and the
		// spinner stays empty.
		if(UserData.userType == 40)//老师
		{
			getGradeData();
		}
		else if(UserData.userType == 50)//学生
		{
			if (TextUtils.isEmpty(gradeId)) {
				Util.showToast(activity, "请设置年级后再查看！");
			}else {
				getCourseData(gradeId);
			
			}
		}else {
			Util.showToast(activity,R.string.user_info_lose);
			}	
	   	}
	
    /**
     * Repeats the onCreate dispatch, so a retry sends the same request for the same user type.
     */
    @Override
    public void errorReload() 
    { 
    	if(UserData.userType == 40)//老师
    	{
    		getGradeData();
    	}
    	else if(UserData.userType == 50)//学生
    	{
    		if (TextUtils.isEmpty(gradeId)) {
				Util.showToast(activity, "请设置年级后再查看！");
			}else {
				 getCourseData(gradeId);
			}
    	}else {
    		Util.showToast(activity,R.string.user_info_lose);
		}
    	
    }
	
		
	
	
    
    /**
     * Lists the classes behind a leading "choose a class" row. getCount adds one for that row.
     * With 3 classes there are 4 rows, and row 2 shows classes.get(1).
     */
    class TeacherAdapter extends BaseAdapter{
    	
		
		@Override
		public int getCount() 
		{
			return classes.size() + 1;
		}

		@Override
		public Object getItem(int arg0)
		{
			return arg0 == 0? null : classes.get(arg0 - 1);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) 
		{
			View view = LayoutInflater.from(activity).inflate(R.layout.problemlistcourse_spinner_item, null);
			
			TextView tv_course_name = (TextView) view.findViewById(R.id.problemlistcourse_tv_course_name);
			 
		   if(arg0 == 0)
				tv_course_name.setText("请选择班级");
			else
				tv_course_name.setText(classes.get(arg0 - 1).getName());
			
			return view;
		}
    	
    }
    
    
    
    /**
     * Same layout as TeacherAdapter but over courses, with a leading "choose a subject" row.
     */
    class StudentAdapter extends BaseAdapter{
    	
		
		@Override
		public int getCount() 
		{
			return courses.size() + 1;
		}

		@Override
		public Object getItem(int arg0)
		{
			return arg0 == 0? null : courses.get(arg0 - 1);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) 
		{
			View view = LayoutInflater.from(activity).inflate(R.layout.problemlistcourse_spinner_item, null);
			
			TextView tv_course_name = (TextView) view.findViewById(R.id.problemlistcourse_tv_course_name);
			 
		   if(arg0 == 0)
				tv_course_name.setText("请选择科目");
			else
				tv_course_name.setText(courses.get(arg0 - 1).getName());
			
			return view;
		}
    	
    }
    
	/**
	 * Holds the three views looked up once in initUI, so callbacks don't search the layout again.
	 */
	protected static class ViewHolder 
	{
		public LineChart lineChart;
		public Spinner sp_course;
		public TextView  txt_info;
	}

	private ViewHolder holder = new ViewHolder();
	
	@Override
	protected void initUI() 
	{
		super.initUI();
		holder.lineChart   = (LineChart) findViewById(R.id.lineChart);
		holder.lineChart.setNoDataText("暂时没有数据");
		holder.sp_course   = (Spinner)   findViewById(R.id.sp_course);
		holder.txt_info    = (TextView)  findViewById(R.id.txt_info);
		
		
		holder.lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			
			@Override
			public void onValueSelected(Entry e, int dataSetIndex) {
				// The cast needs every chart entry to carry the Exam it plots as its data.
				Exam d = (Exam) e.getData();
				StringBuffer sb = new StringBuffer();
				// Teachers see the paper name, average, highest and lowest score. Students see the
				// start time, paper name and their own score. The &nbsp; runs indent the lines,
				// because Html.fromHtml collapses plain spaces.
				if(UserData.userType == 40)//老师
		    	{
					sb.append("<p>"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;试卷名称："+d.getPaperName()+"</p>"+"<p>"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;检测平均分："+d.getAvgScore()+"分"+"</p>"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;试卷最高分："+d.getHeighest()+"分"+"&nbsp;&nbsp;&nbsp;&nbsp;"+"试卷最低分："+d.getLowest()+"分");
		    	}else {
		    		sb.append("<p>"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;检测时间："+Util.longToStrng(d.getStartTime())+"</p>"+"<p>"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;试卷名称："+d.getPaperName()+"</p>"+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;试卷成绩："+d.getTotalScore()+"分");

				}
				
				// Html.fromHtml turns the <p> blocks into separate paragraphs in the text view.
				holder.txt_info.setText(Html.fromHtml(sb.toString()));
				holder.txt_info.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onNothingSelected() {
				
			}
		});
		
		holder.sp_course.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// Row 0 is the placeholder, so picking it sends no request.
				if(arg2 == 0)return;
				// Any user type other than 40 reads from courses here.
				if(UserData.userType == 40)//老师
		    	{
					getTeacherLineData(classes.get(arg2 - 1).getDepartmentId());
		    	}else {
		    		getStudentLineData(courses.get(arg2 - 1).getId());
				}
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}

	@Override
	public void initData() {}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		
		actionBar.setCenterView(actionBar.getTextView("成绩曲线"));
	}

	/**
	 * 学生趋势
	 */
	private void getStudentLineData(String courseId) 
	{
		// The progress dialog is closed first thing in onSuccess. An empty or null page clears the
		// chart, hides the details text and shows a no-data toast instead of drawing.
		openProgressDialog();
		ArrayList<Param> list = new ArrayList<Param>();
		list.add(new Param("courseId", courseId));
		ExerciseService.beginGetStudentsAVG(list, new ResponseHandler() 
		{
			@Override
			public void onSuccess(String arg0) 
			{
				closeProgressDialog();
				Logger.i("arg0:" + arg0);
				PageData<Exam> pd = ExerciseService.getStudentsAVGDataFormString(arg0);
						  
				if(pd == null || pd.getList() == null || pd.getList().size()<= 0)
				{
					holder.lineChart.clear();
					holder.txt_info.setVisibility(View.INVISIBLE);
					Util.showToast(activity, R.string.no_data);
					return;
				}
				// true makes getView plot each exam's own total score.
				getView(pd.getList(),true);
			}
		});
	}
	
	/**
	 * 老师趋势
	 */
	private void getTeacherLineData(String classesId) 
	{
		openProgressDialog();
		ArrayList<Param> list = new ArrayList<Param>();
		list.add(new Param("classesId", classesId));
		ExerciseService.beginGetTeacherAVG(list, new ResponseHandler() 
		{
			@Override
			public void onSuccess(String arg0) 
			{
				closeProgressDialog();
				Logger.i("arg0:" + arg0);
				// Teacher data goes through the same parser as student data, and false makes
				// getView plot average scores.
				PageData<Exam> pd = ExerciseService.getStudentsAVGDataFormString(arg0);
						  
				if(pd == null || pd.getList() == null || pd.getList().size() <= 0)
				{
					holder.lineChart.clear();
					holder.txt_info.setVisibility(View.INVISIBLE);
					Util.showToast(activity, R.string.no_data);
					return;
				}
				
				getView(pd.getList(),false);
			}
		});
	}
	
	/**
	 * 请求老师班级
	 */
	private void getGradeData()
	{
		openProgressDialog();
		ArrayList<Param> list = new ArrayList<Param>();
		list.add(new Param("userId", UserData.userInfo.getUserId()));
		DepartmentService.beginClassesByUserId(list,new ResponseHandler()
		{

			@Override
			public void onSuccess(String arg0)
			{
				closeProgressDialog();
				
				// A null or empty result leaves the spinner without a new adapter, so the class
				// list shown before stays.
				classes = DepartmentService.getListDataFormString(arg0);
				
				if(classes == null || classes.size() <= 0)
					return;
				
				holder.sp_course.setAdapter(new TeacherAdapter());
			}
			
		});
	}
	
	/**
	 * 生成曲线图
	 */
	private void getView(ArrayList<Exam> list, boolean student) {
		
		// Builds one value and one month-day label per exam, in list order. For two exams,
		// value[0] and xTitle[0] both come from the first exam. The y title defaults to the
		// student text, and the teacher branch swaps it.
		Achartengine chart = Achartengine.getInstance();
		try {
			String yTitle = "每日平均分";
			float[] value = new float[list.size()];
			String[] xTitle = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				long date = list.get(i).getStartTime();
				
				// Students plot getTotalScore converted with Float.valueOf, and teachers plot
				// getAvgScore.
				value[i] = student ? Float.valueOf(list.get(i).getTotalScore()) :list.get(i).getAvgScore();
				xTitle[i] = Util.longToStrng(date, "MM-dd");
			}
			if (!student) {
				yTitle = "成绩曲线";
			}
			Achartengine.Line line = chart.new Line(yTitle,Color.BLACK,value,xTitle);
			chart.DrawLineView(holder.lineChart, line,list);
		} catch (Exception e) {
			holder.lineChart.clear();
			holder.txt_info.setVisibility(View.INVISIBLE);
			Util.showToast(activity, R.string.no_data);
		}
		
	}
	
	/**
	 * 请求学生年级下的课程
	 */
	private void getCourseData(String gradeId)
	{
		openProgressDialog();
		ArrayList<Param> list = new ArrayList<Param>();
		list.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(list,new ResponseHandler()
		{

			@Override
			public void onSuccess(String arg0)
			{
				closeProgressDialog();
				
				PageData<Course> csPageData  = CourseService.getPageDataFormString(arg0);
				
				// When the parsed list is null or empty, no adapter is set and the spinner keeps
				// its previous content.
				courses = csPageData.getList();
				
				if(courses == null || courses.size() <= 0)
					return;
				
				holder.sp_course.setAdapter(new StudentAdapter());
			}
			
		});
	}
}
