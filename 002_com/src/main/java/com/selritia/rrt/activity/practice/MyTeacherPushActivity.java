/*
 * Shows the paper passed in the "data" extra and lets the teacher choose recipients and push it to
 * them. The add icon opens MyPushResourcesActivity, and onActivityResult takes back the chosen
 * students and class id. It builds the receivers string, which gates submission, and fills the
 * grid. The grid shows at most nine names until expanded with btn_spread. Submitting sends the
 * paper id, name and receivers through ExerciseService.beginPush and closes the screen on result
 * 0.
 */
package com.selritia.rrt.activity.practice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.activity.wvideo.TeacherPushGridViewAdapter;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.exercise.Paper;
import com.selritia.rrt.model.user.UserInfo;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.CustomGridView;

import java.util.ArrayList;

public class MyTeacherPushActivity extends ActivityBase {
	private final String TAG = "< LearnPushActivity >";

	private ViewHolder holder = new ViewHolder();

	private TeacherPushGridViewAdapter studentAdapter;

	/**
	 * Full list from the picker; null until a selection has come back.
	 */
	private ArrayList<UserInfo> students = null;
	/**
	 * First nine of students, shown while the grid is collapsed.
	 */
	private ArrayList<UserInfo> newstudents = new ArrayList<UserInfo>();

	/**
	 * Entries of "classid,userId,name" joined by ";". It stays null until a selection returns,
	 * which blocks submission.
	 */
	private String receivers;

	Paper paper;

	private long classid;
	/**
	 * True while the grid is collapsed, so the next btn_spread press expands it.
	 */
	private boolean isClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_main);
		activity = this;
		initUI();
		// Runs after initUI because it writes into the holder's text views.
		loadExtrasData();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_add_name:
			// Opens the picker with request code 111; the picker replies with 112.
			Util.startActivityForResult(activity, MyPushResourcesActivity.class, 111);
			break;

		case R.id.btn_spread:
			// Expanding and collapsing swap in a new adapter over the full list or over the
			// first-nine list.
			if (isClick) {
				studentAdapter = new TeacherPushGridViewAdapter(activity, students);
				holder.gridView_puash.setAdapter(studentAdapter);
				studentAdapter.notifyDataSetChanged();
				holder.btn_spread.setText("收起");
				isClick = false;
			} else {
				studentAdapter = new TeacherPushGridViewAdapter(activity, newstudents);
				holder.gridView_puash.setAdapter(studentAdapter);
				studentAdapter.notifyDataSetChanged();
				holder.btn_spread.setText("展开");
				isClick = true;
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// The "data" extra is cast to Paper and kept for submission.
			paper = (Paper) intent.getExtras().get("data");

			holder.txt_title.setText(paper.getName());
			holder.txt_grade.setText(paper.getGradeName());
			holder.txt_course.setText(paper.getCourseName());
			holder.txt_time.setText(Util.longToStrng(paper.getCreateTime()));
			holder.txt_total.setText(paper.getTotal() + "");

		}
	}

	/**
	 * Example: classid "7" with students A (id 1) and B (id 2) builds "7,1,A;7,2,B;". The final
	 * separator is then cut, giving "7,1,A;7,2,B".
	 */
	private String getIDAndName(String classid) {
		String name;
		String id;
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < students.size(); i++) {
			name = students.get(i).getName();
			id = students.get(i).getUserId();
			list.append(classid).append(",").append(id).append(",").append(name).append(";");
		}
		return list.substring(0, list.length() - 1);
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.img_add_name = (ImageView) findViewById(R.id.img_add_name);
		holder.gridView_puash = (CustomGridView) findViewById(R.id.gridView_puash);
		holder.btn_spread = (Button) findViewById(R.id.btn_spread);
		holder.gridView_puash.setHaveScrollbar(false);
		// Hidden until a selection has more than nine students.
		holder.btn_spread.setVisibility(View.GONE);
		holder.img_add_name.setOnClickListener(this);
		holder.btn_spread.setOnClickListener(this);
		holder.txt_title = (TextView) findViewById(R.id.txt_title);
		holder.txt_grade = (TextView) findViewById(R.id.txt_grade);
		holder.txt_time = (TextView) findViewById(R.id.txt_time);
		holder.txt_total = (TextView) findViewById(R.id.txt_total);
		holder.txt_course = (TextView) findViewById(R.id.txt_course);
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("推送"));

		TextView ask = new TextView(this);
		ask.setText("提交");
		ask.setTextSize(20);
		ask.setTextColor(Color.parseColor("#3e9ffe"));
		ask.setBackgroundColor(Color.TRANSPARENT);
		ask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (receivers != null) {
					submitPushMemberAndResouces();
				} else {
					Util.showToast(activity, R.string.please_select_push_object);
				}
			}
		});
		actionBar.setRightView(ask);
	}

	@Override
	public void initData() {
		
	}

	private void submitPushMemberAndResouces() {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		// The paper's id and name identify what is pushed; receivers names who gets it.
		paramList.add(new Param("otherId", paper.getId()));
		paramList.add(new Param("name", paper.getName()));
		paramList.add(new Param("receivers", receivers));
		ExerciseService.beginPush(paramList, new ActivityBase.ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				// -1 shows a network error and 0 shows success and closes. Any other value only
				// closes the progress dialog.
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, R.string.network_abnormal);
				} else if (modelBase.getResult() == 0) {
					Util.showToast(activity, R.string.operation_success);
					finish();
				}
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are not checked; any returned data is used. A picker closed
		// without setResult delivers null data, so the earlier selection stays.
		if (data != null) {
			students = (ArrayList<UserInfo>) data.getSerializableExtra("list");
			String classid = data.getStringExtra("classid");
			if (students != null) {
				receivers = getIDAndName(classid);
				// Example: with 12 students the grid shows the first 9 and the button reads "展开";
				// pressing it shows all 12.
				if (students.size() > 9) {
					holder.btn_spread.setVisibility(View.VISIBLE);
					holder.btn_spread.setText("展开");
					isClick = true;
					// Emptied so entries from an earlier selection do not remain.
					newstudents.clear();
					for (int i = 0; i < 9; i++) {
						newstudents.add(students.get(i));
					}
					studentAdapter = new TeacherPushGridViewAdapter(activity, newstudents);
					holder.gridView_puash.setAdapter(studentAdapter);
					studentAdapter.notifyDataSetChanged();
				} else {
					holder.btn_spread.setVisibility(View.GONE);
					studentAdapter = new TeacherPushGridViewAdapter(activity, students);
					holder.gridView_puash.setAdapter(studentAdapter);
					studentAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	protected static class ViewHolder {
		private ImageView img_add_name;
		private CustomGridView gridView_puash;
		private Button btn_spread;
		
		public TextView txt_title;
		public TextView txt_grade;
		public TextView txt_time;
		public TextView txt_total;
		public TextView txt_course;
		
	}

}
