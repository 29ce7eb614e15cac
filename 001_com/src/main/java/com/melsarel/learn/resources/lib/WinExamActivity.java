/*
 * Lists exam subjects in two grids, junior (type 1) and college (type 2), with a radio group
 * choosing which grid is visible. Each resume runs book info setup again, and its completion
 * callback asks WinExamControl to load both subject types; setSubjectListData and
 * refreshSubjectList take results back by the same type codes. Tapping a subject opens the book
 * list with the exam type and the subject as extras. WinExamControl must exist before onResume,
 * which is why setValue creates it during onCreate.
 */
package com.melsarel.learn.resources.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.melsarel.learn.resources.lib.adapter.ExamSubjectAdapter;
import com.melsarel.learn.resources.lib.control.BookInfoInitControl;
import com.melsarel.learn.resources.lib.control.WinExamControl;
import com.melsarel.learn.resources.lib.entity.SubjectEntity;
import com.melsarel.library.BaseActivity;

import java.util.ArrayList;

public class WinExamActivity extends BaseActivity {
	private WinExamControl mWinExamControl;

	private RadioGroup mRgTab;
	private GridView mGvExamJunior;
	private GridView mGvExamCollege;

	private ExamSubjectAdapter mExamJuniorSubjectAdapter;
	private ExamSubjectAdapter mExamCollegeSubjectAdapter;

	/**
	 * Loads both types on every completion, so each return to this screen reloads the data for
	 * both grids.
	 */
	private BookInfoInitControl.BookInfoComplete complete = new BookInfoInitControl.BookInfoComplete() {

		@Override
		public void onComplete() {
			// 加载两类考试的科目数据
			mWinExamControl.loadWinExamSubject(1);
			mWinExamControl.loadWinExamSubject(2);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_exam);
		setView();
		setValue();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new control on each resume means book info setup runs again every time the screen
		// comes back to the front.
		BookInfoInitControl bookInfoInitControl = new BookInfoInitControl();
		bookInfoInitControl.init(this, complete);
	}

	private void setView() {
		mRgTab = (RadioGroup) findViewById(R.id.rg_tab_switch_exam);
		mGvExamJunior = (GridView) findViewById(R.id.gv_exam_junior);
		mGvExamCollege = (GridView) findViewById(R.id.gv_exam_college);
	}

	/**
	 * The first tab is checked before setListener runs, so the tab listener is not yet attached to
	 * react to that click and the grids keep the visibility they had before it.
	 */
	private void setValue() {
		// 默认选中初中
		mRgTab.getChildAt(0).performClick();
		mExamJuniorSubjectAdapter = new ExamSubjectAdapter(this);
		mExamCollegeSubjectAdapter = new ExamSubjectAdapter(this);
		mGvExamJunior.setAdapter(mExamJuniorSubjectAdapter);
		mGvExamCollege.setAdapter(mExamCollegeSubjectAdapter);

		mWinExamControl = new WinExamControl(this);
	}

	private void setListener() {
		mRgTab.setOnCheckedChangeListener(onTabCheckedChangeListener);
		mGvExamJunior.setOnItemClickListener(onJuniorSubjectItemClickListener);
		mGvExamCollege
				.setOnItemClickListener(onCollegeSubjectItemClickListener);
	}

	private AdapterView.OnItemClickListener onJuniorSubjectItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SubjectEntity subjectEntity = (SubjectEntity) parent
					.getItemAtPosition(position);
			// The 1 here and the 2 in the college listener are the same exam type codes passed to
			// loadWinExamSubject.
			startBookListActivity(1, subjectEntity);
		}

	};

	private AdapterView.OnItemClickListener onCollegeSubjectItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SubjectEntity subjectEntity = (SubjectEntity) parent
					.getItemAtPosition(position);
			startBookListActivity(2, subjectEntity);
		}

	};

	private RadioGroup.OnCheckedChangeListener onTabCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked id other than the junior button shows the college grid, so the group
			// works as two tabs.
			if (checkedId == R.id.rb_exam_junior) {
				mGvExamJunior.setVisibility(View.VISIBLE);
				mGvExamCollege.setVisibility(View.GONE);
			} else {
				mGvExamJunior.setVisibility(View.GONE);
				mGvExamCollege.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * 启动书籍列表页面
	 * 
	 * @param examType
	 *            考试类型
	 * @param subjectEntity
	 *            科目实体类
	 */
	private void startBookListActivity(int examType,
			SubjectEntity subjectEntity) {
		Intent bookList = new Intent(this, WinExamBookListActivity.class);
		bookList.putExtra("examType", examType);
		bookList.putExtra("subject", subjectEntity);
		startActivity(bookList);
	}

	/**
	 * 设置科目列表数据
	 * 
	 * @param subjectEntities
	 *            科目数据列表
	 * @param type
	 *            考试类型
	 */
	public void setSubjectListData(
			ArrayList<SubjectEntity> subjectEntities, int type) {

		// Only 1 selects the junior adapter; 2 or any other value goes to the college adapter.
		if (type == 1) {
			mExamJuniorSubjectAdapter.setSubjectEntities(subjectEntities);
		} else {
			mExamCollegeSubjectAdapter.setSubjectEntities(subjectEntities);
		}

	}

	/**
	 * 将加载到的最新数据通知刷新显示
	 * 
	 * @param type
	 *            考试类型
	 */
	public void refreshSubjectList(int type) {

		// Same type rule as setSubjectListData: 1 redraws the junior grid, any other value the
		// college grid.
		if (type == 1) {
			mExamJuniorSubjectAdapter.notifyDataSetChanged();
		} else {
			mExamCollegeSubjectAdapter.notifyDataSetChanged();
		}
	}
}
