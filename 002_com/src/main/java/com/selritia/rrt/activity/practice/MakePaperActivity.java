/*
 * Lets the user set up an exercise paper: a question count, a difficulty level and a
 * course/publisher pair taken from choices saved in preferences, which are then sent to
 * ExerciseService so the generated paper can be opened. The field choise is loaded in onCreate and
 * reloaded in onResume and onActivityResult. SpinnerAdapter reads that field on every call, so
 * replacing it and calling notifyDataSetChanged refreshes the spinner. The courseId and publishId
 * fields are filled from the selected list entry by the spinner listener, onResume and
 * onActivityResult. onClick then reads them along with total and hard when it builds the request.
 */
package com.selritia.rrt.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.exercise.Paper;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;
import java.util.Map;

public class MakePaperActivity extends ActivityBase {

	/**
	 * Each entry of getCourseAndPublish is read as a Map with the keys courseId, publishId,
	 * courseName and publishName.
	 */
	private CustomChoise choise;
	private String courseId;
	private String publishId;
	private SpinnerAdapter mSpinnerAdapter;
	/**
	 * Difficulty from the level group, 0 to 5. The default 0 is never sent, so the request then
	 * carries no difficulty.
	 */
	private int hard = 0;
	/**
	 * Question count sent as total. The count group switches it between 5 and 10, and any other
	 * checked id leaves it unchanged.
	 */
	private int total = 5;
	private ViewHolder holder = new ViewHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_paper_page);
		activity = this;

		// choise must be loaded before initUI sets the adapter, because getCount dereferences it
		// as soon as the spinner asks for its size.
		choise = CustomChoise.getFormPreference(activity);
		mSpinnerAdapter = new SpinnerAdapter();
		initUI();
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.rg_count = (RadioGroup) findViewById(R.id.makepaper_rg_count);
		holder.rg_level = (RadioGroup) findViewById(R.id.makepaper_rg_level);
		holder.btn_setting = (Button) findViewById(R.id.makepaper_btn_setting);
		holder.btn_ok = (Button) findViewById(R.id.makepaper_btn_ok);
		holder.sp_course = (Spinner) findViewById(R.id.makepaper_sp_course);
		holder.btn_setting.setOnClickListener(this);
		holder.btn_ok.setOnClickListener(this);

		holder.rg_count
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.makepaper_rbtn_count_0:
							total = 5;
							break;
						case R.id.makepaper_rbtn_count_1:
							total = 10;
							break;
						default:
							break;
						}
					}
				});

		holder.rg_level
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.makepaper_rbtn_level_0:
							hard = 0;
							break;
						case R.id.makepaper_rbtn_level_1:
							hard = 1;
							break;
						case R.id.makepaper_rbtn_level_2:
							hard = 2;
							break;
						case R.id.makepaper_rbtn_level_3:
							hard = 3;
							break;
						case R.id.makepaper_rbtn_level_4:
							hard = 4;
							break;
						case R.id.makepaper_rbtn_level_5:
							hard = 5;
							break;
						default:
							break;
						}
					}
				});

		holder.sp_course.setAdapter(mSpinnerAdapter);
		holder.sp_course.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int position, long id) {
						// Copies both ids from the chosen entry, so the next request uses that
						// course and publisher.
						courseId = (String) ((Map) choise.getCourseAndPublish()
								.get(position)).get("courseId");
						publishId = (String) ((Map) choise.getCourseAndPublish()
								.get(position)).get("publishId");
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		choise = CustomChoise.getFormPreference(activity);
		// Only a non-empty list is touched. Each resume moves the spinner back to the first entry
		// and copies that entry's ids.
		if (choise.getCourseAndPublish().size() > 0) {
			holder.sp_course.setSelection(0);
			int pos = holder.sp_course.getSelectedItemPosition();
			// getSelectedItemPosition returns -1 when nothing is selected, and indexing the list
			// with it would throw.
			if (pos > -1) {
				courseId = (String) ((Map) choise.getCourseAndPublish().get(pos))
						.get("courseId");
				publishId = (String) ((Map) choise.getCourseAndPublish().get(pos))
						.get("publishId");
			}
		}
		// Notifying after the reload makes the spinner redraw from the newly loaded list.
		mSpinnerAdapter.notifyDataSetChanged();
	}

	@Override
	public void initActionBar() {
		this.actionBar = new ActionBar(activity, true);
		this.actionBar.setCenterView(this.actionBar.getTextView("智能组卷"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.makepaper_btn_setting:
			startActivity(new Intent(activity, CustomChoiseActivity.class));
			break;
		case R.id.makepaper_btn_ok:
			// The progress dialog stays open until onSuccess closes it.
			openProgressDialog();
			ArrayList<Param> paramList = new ArrayList<Param>();
			paramList.add(new Param("total", total + ""));
			// Example: checking level_3 adds hard=3, while level_0 sends no hard parameter at all.
			if (hard > 0) {
				paramList.add(new Param("hard", hard + ""));
			}
			paramList.add(new Param("gradeId", choise.getGradeId()));
			paramList.add(new Param("courseId", courseId));
			paramList.add(new Param("publishId", publishId));
			ExerciseService.beginGetUserPaper(paramList,
					new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							closeProgressDialog();
							Paper paper = null;
							// A parse exception is caught here and leaves paper null, so the code
							// then reaches the else branch below as well.
							try {
								paper = ExerciseService
										.getItemDataFormString(response);
							} catch (Exception e) {
								e.printStackTrace();
								Util.showToast(activity, "很抱歉，试卷智能组成失败\n请稍候重试或修改条件");
							}
							if (paper != null) {
								Bundle bundle = new Bundle();
								// Only the paper id is handed on, under the key "id".
								bundle.putString("id", paper.getId());
								Util.startActivity(activity,
										ProblemDetailActivity.class, bundle);
							} else {
								Util.showToast(activity, R.string.no_data);
							}
						}
					});
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1001 the preferences are reloaded but the current spinner position is
		// kept, unlike onResume, which resets it to 0.
		if (requestCode == 1001) {
			choise = CustomChoise.getFormPreference(activity);
			if (choise.getCourseAndPublish().size() > 0) {
				int pos = holder.sp_course.getSelectedItemPosition();
				if (pos > -1) {
					courseId = (String) ((Map) choise.getCourseAndPublish().get(pos))
							.get("courseId");
					publishId = (String) ((Map) choise.getCourseAndPublish().get(pos))
							.get("publishId");
				}
			}
			mSpinnerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Backs the course spinner directly with choise, without copying the list.
	 */
	private class SpinnerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return choise.getCourseAndPublish().size();
		}

		@Override
		public Object getItem(int position) {
			return choise.getCourseAndPublish().get(position);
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

			String courseName = (String) ((Map) choise.getCourseAndPublish()
					.get(position)).get("courseName");
			String publishName = (String) ((Map) choise.getCourseAndPublish()
					.get(position)).get("publishName");

			// The row shows the course and publisher together, so names Math and A give the text
			// "Math(A)".
			tv_course_name.setText(courseName + "(" + publishName + ")");
			return view;
		}
	}

	/**
	 * Holds the views found once in initUI so the listeners and lifecycle methods can reach them.
	 */
	static class ViewHolder {
		Spinner sp_course;
		RadioGroup rg_count, rg_level;
		Button btn_ok, btn_setting;
	}
}
