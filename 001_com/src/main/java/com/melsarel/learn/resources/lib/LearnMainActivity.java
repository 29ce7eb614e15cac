/*
 * Shows the learning-resources home screen: a grid of three modules built from parallel icon and
 * title arrays, each opening its own screen when tapped, plus a back button that closes this
 * screen. After book info setup reports completion, an intent extra can send the user straight
 * into the sync-teaching or exam module, and this screen then finishes. onCreate finds the views,
 * fills them and only then attaches listeners, because the listeners work on the views found
 * first.
 */
package com.melsarel.learn.resources.lib;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanveno.study.activity.EmulationExperiment;
import com.lanveno.study.activity.SynchronizationTeachFirstIn;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.learn.resources.lib.adapter.LearnRescourceModelsAdapter;
import com.melsarel.learn.resources.lib.control.BookInfoInitControl;
import com.melsarel.library.BaseActivity;

public class LearnMainActivity extends BaseActivity {
	private GridView gvModels; // 课程资源模块gridview

	private ImageView ivBack = null;

	public static final String EXTRA_KEY_WHICH = "which";// 直接打开某个功能的EXTRaKEY
	public static final String WHICH_SYNC_TUTORIAL = "syncTutorial";// 同步教学打开，内容为EXTRA_KEY_WHICH的值
	public static final String WHICH_WIN_EXAM = "winExam";// 考满分打开，内容为EXTRA_KEY_WHICH的值

	/**
	 * Parallel to modelTitle: grid position i uses element i of both arrays, and the index
	 * constants below must follow the same order.
	 */
	private int[] modelResources = new int[] { R.drawable.ic_sync_teach,
			R.drawable.ic_win_exam, R.drawable.ic_emulation_experiment };//模块显示图片id
	private int[] modelTitle = new int[] { R.string.str_sync_teach,
			R.string.str_win_exam, R.string.str_emulation_experiment };//模块显示文字id

	// item的索引
	private static final int syncTeach = 0; //同步教学索引
	private static final int winExam = 1; //考满分索引
	private static final int emulationExperiment = 2; //仿真试验索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_resource_main);
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		gvModels = (GridView) findViewById(R.id.gv_learn_resource_model);
		ivBack = (ImageView) findViewById(R.id.iv_back);
	}

	/**
	 * 初始化控件显示内容
	 */
	private void setValue() {

		LearnRescourceModelsAdapter adapter = new LearnRescourceModelsAdapter(
				this, modelResources, modelTitle);
		gvModels.setAdapter(adapter);
		BookInfoInitControl bookInfoInitControl = new BookInfoInitControl();
		// The shortcut is read only when init reports completion, so the target module opens after
		// book info is set up; a missing or unknown which value leaves this screen open as the
		// menu.
		bookInfoInitControl.init(this, new BookInfoInitControl.BookInfoComplete() {

			@Override
			public void onComplete() {
				String which = LearnMainActivity.this.getIntent()
						.getStringExtra(EXTRA_KEY_WHICH);
				if (WHICH_SYNC_TUTORIAL.equals(which)) {
					StartActivityUtil.startActivity(LearnMainActivity.this,
							SynchronizationTeachFirstIn.class);
					// Finishing after the start takes this menu off the back stack, so Back from
					// the opened module does not return here.
					finish();
				} else if (WHICH_WIN_EXAM.equals(which)) {
					StartActivityUtil.startActivity(LearnMainActivity.this,
							WinExamActivity.class);
					finish();
				}
			}
		});
	}

	private void setListener() {
		gvModels.setOnItemClickListener(new GvOnItemClickListener());
		ivBack.setOnClickListener(new WigetOnClickListener());
	}

	/**
	 * 中部资源模块
	 */
	private class GvOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int poistion,
				long arg3) {

			// Positions match the index constants, so the order of the arrays above decides which
			// screen each cell opens; a position with no case does nothing.
			switch (poistion) {
			case syncTeach:
				StartActivityUtil.startActivity(LearnMainActivity.this,
						SynchronizationTeachFirstIn.class);
				break;
			case winExam:
				StartActivityUtil.startActivity(LearnMainActivity.this,
						WinExamActivity.class);
				break;
			case emulationExperiment:
				StartActivityUtil.startActivity(LearnMainActivity.this,
						EmulationExperiment.class);
				break;
			}
		}
	}

	private class WigetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Any other view given this listener is ignored.
			if (v.getId() == R.id.iv_back) {
				finish();
			}
		}

	}
}
