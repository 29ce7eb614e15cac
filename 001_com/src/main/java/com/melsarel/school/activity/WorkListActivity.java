package com.melsarel.school.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.melsarel.library.BaseActivity;
import com.melsarel.school.R;
import com.melsarel.school.factory.SchoolFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 作业：标题、老师、布置时间、截止时间、提交状态，点开看作业内容
 */
public class WorkListActivity extends BaseActivity {

	/** 状态文字的 key（由 state 0/1/2 换成未提交/已提交/已批阅） */
	private static final String STATE_TEXT = "state_text";

	private ListView lvWork;
	private ArrayList<HashMap<String, Object>> works = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_list);
		SchoolActivityHelper.initTitle(this, R.string.str_homework_title);
		lvWork = (ListView) findViewById(R.id.lv_work_list);
		lvWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> work = works.get(position);
				new AlertDialog.Builder(WorkListActivity.this)
						.setTitle(String.valueOf(work.get("title")))
						.setMessage(String.valueOf(work.get("content")))
						.setPositiveButton(R.string.str_dialog_confirm, null)
						.show();
			}
		});
		SchoolActivityHelper.loadList(this, SchoolFactory.URL_APPEND_HOMEWORK_GET, findViewById(R.id.rl_no_info),
				new SchoolActivityHelper.ListCallBack() {
					@Override
					public void onList(ArrayList<HashMap<String, Object>> list) {
						works = list;
						for (HashMap<String, Object> work : works) {
							work.put(STATE_TEXT, getStateText(String.valueOf(work.get("state"))));
						}
						lvWork.setAdapter(new SimpleAdapter(WorkListActivity.this, works, R.layout.work_item,
								new String[]{"title", "teacher", "publish_time", "end_time", STATE_TEXT},
								new int[]{R.id.work_title, R.id.teacher_name, R.id.work_date, R.id.tv_end_time, R.id.work_state}));
					}
				});
	}

	private String getStateText(String state) {
		if ("1".equals(state)) {
			return getString(R.string.str_commit_state_commited);
		} else if ("2".equals(state)) {
			return getString(R.string.str_commit_state_examine);
		}
		return getString(R.string.str_commit_state_uncommit);
	}
}
