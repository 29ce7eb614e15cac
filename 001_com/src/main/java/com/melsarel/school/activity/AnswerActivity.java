package com.melsarel.school.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseActivity;
import com.melsarel.school.R;
import com.melsarel.school.factory.SchoolFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 答题卡：选一份答题卡，按题号顺序填答案（如 ABCDA）提交，显示答对、答错的题数
 */
public class AnswerActivity extends BaseActivity {

	private ArrayList<HashMap<String, Object>> sheets = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> currentSheet;
	private ListView lvSheet;
	private View answerLayout;
	private TextView tvSheetTitle;
	private EditText etAnswer;
	private Button btnAnswer;
	private TextView tvResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_main);
		SchoolActivityHelper.initTitle(this, R.string.str_answer_title);
		lvSheet = (ListView) findViewById(R.id.lv_choose);
		answerLayout = findViewById(R.id.answer_layout);
		tvSheetTitle = (TextView) findViewById(R.id.tv_choose_the_answer);
		etAnswer = (EditText) findViewById(R.id.et_answer_text);
		btnAnswer = (Button) findViewById(R.id.answer_btn);
		tvResult = (TextView) findViewById(R.id.tv_answer_result);
		answerLayout.setVisibility(View.GONE);

		lvSheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentSheet = sheets.get(position);
				tvSheetTitle.setText(String.valueOf(currentSheet.get("title")));
				etAnswer.setText("");
				tvResult.setText("");
				answerLayout.setVisibility(View.VISIBLE);
			}
		});
		btnAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		SchoolActivityHelper.loadList(this, SchoolFactory.URL_APPEND_ANSWER_GET, findViewById(R.id.rl_no_info),
				new SchoolActivityHelper.ListCallBack() {
					@Override
					public void onList(ArrayList<HashMap<String, Object>> list) {
						sheets = list;
						for (HashMap<String, Object> sheet : sheets) {
							sheet.put("display", sheet.get("title") + "（" + sheet.get("question_count") + "）");
						}
						lvSheet.setAdapter(new SimpleAdapter(AnswerActivity.this, sheets, R.layout.answer_item,
								new String[]{"display"}, new int[]{R.id.answer_item_tv}));
					}
				});
	}

	/**
	 * 答案为空时只提示
	 */
	private void submit() {
		final String answers = etAnswer.getText().toString().trim().toUpperCase();
		if (currentSheet == null || StringUtil.isEmpty(answers)) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_the_answer));
			return;
		}
		final int sheetId = StringUtil.stringToInt(String.valueOf(currentSheet.get("id")), 0);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				btnAnswer.setEnabled(false);
				tvResult.setText(R.string.str_answer_result_sending);
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new SchoolFactory().submitAnswer(AnswerActivity.this, sheetId, answers);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				btnAnswer.setEnabled(true);
				if (result != null && Integer.valueOf(0).equals(result.get("ret"))) {
					tvResult.setText(getString(R.string.str_answer_result_right) + result.get("right") + "  "
							+ getString(R.string.str_answer_result_wrong) + result.get("wrong"));
				} else {
					tvResult.setText("");
					if (result != null && result.get("msg") != null) {
						ToastUtil.ToastLengthShort(AnswerActivity.this, result.get("msg").toString());
					}
				}
			}
		}, null);
	}
}
