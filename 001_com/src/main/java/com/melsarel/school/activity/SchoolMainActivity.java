package com.melsarel.school.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseActivity;
import com.melsarel.school.R;
import com.melsarel.school.factory.SchoolFactory;
import com.melsarel.school.util.SchoolCommonUtils;

import java.util.Map;

/**
 * 学校版主界面：学生姓名，信息中心（带未读数）、作业、成绩、答题卡四个入口
 */
public class SchoolMainActivity extends BaseActivity {

	private TextView tvCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_main);
		SchoolActivityHelper.initTitle(this, R.string.application_name);
		((TextView) findViewById(R.id.tv_username)).setText(SchoolCommonUtils.getStudentName(this));
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvCount.setVisibility(View.GONE);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.img_message) {
					StartActivityUtil.startActivity(SchoolMainActivity.this, MessageActivity.class);
				} else if (id == R.id.img_work) {
					StartActivityUtil.startActivity(SchoolMainActivity.this, WorkListActivity.class);
				} else if (id == R.id.img_score) {
					StartActivityUtil.startActivity(SchoolMainActivity.this, ScoreActivity.class);
				} else if (id == R.id.img_answer) {
					StartActivityUtil.startActivity(SchoolMainActivity.this, AnswerActivity.class);
				}
			}
		};
		findViewById(R.id.img_message).setOnClickListener(listener);
		findViewById(R.id.img_work).setOnClickListener(listener);
		findViewById(R.id.img_score).setOnClickListener(listener);
		findViewById(R.id.img_answer).setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadUnreadCount();
	}

	/**
	 * 未读数大于 0 时显示在信息中心入口上
	 */
	private void loadUnreadCount() {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new SchoolFactory().getMessageUnreadCount(SchoolMainActivity.this);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if (result != null && Integer.valueOf(0).equals(result.get("ret")) && result.get(SchoolFactory.COUNT) != null) {
					int count = (Integer) result.get(SchoolFactory.COUNT);
					tvCount.setText(String.valueOf(count));
					tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				}
			}
		}, null);
	}
}
