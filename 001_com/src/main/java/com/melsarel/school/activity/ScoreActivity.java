package com.melsarel.school.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.melsarel.library.BaseActivity;
import com.melsarel.school.R;
import com.melsarel.school.factory.SchoolFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 成绩：考试名、科目、分数、考试时间
 */
public class ScoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_layout);
		SchoolActivityHelper.initTitle(this, R.string.str_score_title);
		final ListView lvScore = (ListView) findViewById(R.id.lv_choose);
		SchoolActivityHelper.loadList(this, SchoolFactory.URL_APPEND_SCORE_GET, findViewById(R.id.rl_no_info),
				new SchoolActivityHelper.ListCallBack() {
					@Override
					public void onList(ArrayList<HashMap<String, Object>> list) {
						lvScore.setAdapter(new SimpleAdapter(ScoreActivity.this, list, R.layout.score_popup_list_item,
								new String[]{"exam_name", "subject", "score", "exam_time"},
								new int[]{R.id.tv_title_text, R.id.subject_name, R.id.score, R.id.detail_date}));
					}
				});
	}
}
