/*
 * Runs a timed multiple-choice test for one paper: loadExtrasData reads the paper and push ids,
 * initData fetches the questions through ExerciseService, and each question's HTML is shown in the
 * WebView. The fields list, curIndex and answers are shared state; answers[i] holds the letter
 * picked for list.get(i), which onCheckedChanged writes and onClick reads back when moving between
 * questions. A Timer counts remainTime down once a second. When the time runs out, or on submit or
 * back, onBackPressed grades every answer, posts the result, broadcasts the new examId and opens
 * ScoreActivity.
 */
package com.selritia.rrt.activity.practice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.Logger;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.FragmentActivityBase;
import com.selritia.rrt.config.AppConfig;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.exercise.Exercise;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统题目
 */
public class ProblemTestActivity extends FragmentActivityBase implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Holds one letter A to D per question, at the same index as list; a null entry means
	 * unanswered. The array is created only after a successful load and is replaced on every later
	 * one.
	 */
	private String[] answers;
	private Button btn_submit;
	private Button btn_pre;
	private Button btn_next;
	private TextView txt_count;
	private TextView txt_title;

	private RadioGroup radioGroup;

	private WebView web_content;

	/**
	 * The paper id from the "id" extra, sent as paperId both when loading and when submitting.
	 */
	private String id;
	private String pushId;

	/**
	 * The timer treats limitTime and remainTime as seconds. A limitTime of 0 also marks that the
	 * header values have not yet been read from the first exercise.
	 */
	private int limitTime;
	private int remainTime;
	private String title;
	private String examId;// 练习记录表的ID
	private long startMilliSecond;

	private int curIndex = 0;
	private List<Exercise> list = new ArrayList<Exercise>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem_test_page_home);
		activity = this;
		// Extras must be read before initData, which puts id and pushId into the request.
		loadExtrasData();
		initUI();
		initData();
	}

	@Override
	public void errorReload()
	{
		initData();
	}

	@Override
	public void loadExtrasData()
	{
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null)
		{
			id = intent.getExtras().getString("id");
			pushId = intent.getExtras().getString("pushId");
		}
	}

	@Override
	protected void initUI()
	{
		super.initUI();
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_count = (TextView) findViewById(R.id.txt_count);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		btn_pre = (Button) findViewById(R.id.btn_pre);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		web_content = (WebView) findViewById(R.id.web_content);

		// Low and medium density screens get a default WebView font size of 20; every other
		// density keeps 16.
		int DEFAULTFONTSIZE = 16;
		int dpi = getResources().getDisplayMetrics().densityDpi;
		switch (dpi)
		{
		case DisplayMetrics.DENSITY_LOW:
			DEFAULTFONTSIZE = 20;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			DEFAULTFONTSIZE = 20;
			break;
		}

		web_content.getSettings().setDefaultFontSize(DEFAULTFONTSIZE);
		btn_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// Every RadioButton reports to this activity, so onCheckedChanged can map its child index
		// to a letter.
		for (int i = 0; i < radioGroup.getChildCount(); i++)
			((RadioButton) radioGroup.getChildAt(i)).setOnCheckedChangeListener(this);
	}

	@Override
	public void initData()
	{
		super.initData();

		openProgressDialog();

		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("paperId", id));
		// When userType is 40, an empty pushId is sent; all other users send the pushId from the
		// extras.
		if (UserData.userType == 40)
			paramList.add(new Param("pushId", ""));
		else
			paramList.add(new Param("pushId", pushId));
		paramList.add(new Param("userId", String.valueOf(UserData.userInfo.getUserId())));

		ExerciseService.beginGetExerciseListData(paramList, new FragmentActivityBase.ResponseHandler()
		{
			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
			}

			@Override
			public void onSuccess(String response)
			{
				closeProgressDialog();
				Logger.i("arg0:" + response);
				PageData<Exercise> pd = ExerciseService.getExercisePageDataFormString(response);
				if (pd != null && pd.getList() != null && !pd.getList().isEmpty())
				{
					list.addAll(pd.getList());

					// Title, time limit, examId and start time are taken from the first exercise
					// only while limitTime is still 0.
					if (limitTime == 0)
					{
						title = list.get(0).getPaperName();
						limitTime = list.get(0).getLimitTime();
						examId = list.get(0).getExamId();
						startMilliSecond = list.get(0).getStartMilliSecond();

						txt_title.setText(title);
						remainTime = limitTime;
						txt_count.setText(limitTime + "");
					}

					web_content.loadDataWithBaseURL(null, ToHtmlAddHead(list.get(curIndex).getOriginalQuestion()), "text/html", "utf-8", null);

					// Answers are sized only after list is filled, so onClick and onCheckedChanged
					// stay inactive until this point.
					answers = new String[list.size()];

					// With a single question there is nothing to step to, so submit is shown at
					// once.
					if (list.size() == 1)
					{
						btn_next.setVisibility(View.GONE);
						btn_submit.setVisibility(View.VISIBLE);
					}

					if (UserData.userType == 40)
					{
						radioGroup.setVisibility(View.GONE);
					}
					else
					{
						// TimerTask runs on a background thread, so each tick posts to the main
						// looper before touching views. For example, remainTime 125 shows "02:05"
						// and then becomes 124. After "00:00" is shown it drops to -1, the timer
						// is cancelled and onBackPressed submits the paper.
						final Timer timer = new Timer();
						// 每秒更新显示的时间
						timer.scheduleAtFixedRate(new TimerTask()
						{
							public void run()
							{
								new Handler(Looper.getMainLooper()).post(new Runnable()
								{
									public void run()
									{
										// This stops the ticks once the activity is finishing, so
										// they no longer update views or submit.
										if (ProblemTestActivity.this.isFinishing())
											timer.cancel();
										else
										{
											txt_count.setText(String.format("%02d:%02d", remainTime / 60, remainTime % 60));
											remainTime--;
											if (remainTime < 0)
											{
												timer.cancel();
												onBackPressed();
											}
										}
									}
								});

							}
						}, new Date(), 1000);
					}
				}
			}

		});
	}

	@Override
	public void initActionBar()
	{
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("测试中心"));
	}

	@Override
	public void onClick(View v)
	{
		// answers stays null until a paper with questions has loaded
		if (answers == null)
			return;
		switch (v.getId())
		{
		case R.id.btn_pre:
			if (curIndex > 0)
				web_content.loadDataWithBaseURL(null, ToHtmlAddHead(list.get(--curIndex).getOriginalQuestion()), "text/html", "utf-8", null);
			break;
		case R.id.btn_next:
			if (curIndex < list.size() - 1)
				web_content.loadDataWithBaseURL(null, ToHtmlAddHead(list.get(++curIndex).getOriginalQuestion()), "text/html", "utf-8", null);
			break;
		}

		// For example, with 3 questions at index 2, next is hidden and submit is shown; at index
		// 0, pre is disabled.
		btn_pre.setEnabled(!(curIndex == 0));
		btn_next.setVisibility((curIndex == list.size() - 1) ? View.GONE : View.VISIBLE);
		btn_submit.setVisibility((curIndex == list.size() - 1) ? View.VISIBLE : View.GONE);

		// This restores the saved choice. clearCheck fires onCheckedChanged only with isChecked
		// false, which stores nothing. check() stores the same letter again.
		String str = answers[curIndex];
		if (str == null)
			radioGroup.clearCheck();
		else
		{
			// Any letter other than A, B or C selects the fourth button.
			if (str.equals("A"))
				radioGroup.check(radioGroup.getChildAt(0).getId());
			else if (str.equals("B"))
				radioGroup.check(radioGroup.getChildAt(1).getId());
			else if (str.equals("C"))
				radioGroup.check(radioGroup.getChildAt(2).getId());
			else
				radioGroup.check(radioGroup.getChildAt(3).getId());
		}
	}

	@Override
	public void onBackPressed()
	{
		try
		{
			// When userType is 40, or when no questions were loaded, the screen closes without
			// submitting.
			if (UserData.userType == 40)
			{
				super.onBackPressed();
				return;
			}
			if (list.size() == 0)
			{
				super.onBackPressed();
				return;
			}
			// The dialog cannot be dismissed by the user; only the response callbacks close it.
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setTitle("交卷");
			dialog.setMessage("正在交卷...");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			ArrayList<Param> params = new ArrayList<Param>();
			params.add(new Param("id", examId));
			params.add(new Param("paperId", id));
			params.add(new Param("isValid", String.valueOf(true)));
			params.add(new Param("startMilliSecond", String.valueOf(startMilliSecond)));

			JSONArray examJSON = new JSONArray();
			StringBuilder sb = new StringBuilder();
			int error = 0;
			// Each question is compared with its stored answer. An unanswered one is null, and
			// equals(null) is false, so it counts as wrong. wrongDetail lists wrong questions
			// 1-based, so missing the 2nd and 5th gives "2,5".
			for (int i = 0; i < list.size(); i++)
			{
				Exercise exercise = list.get(i);
				boolean isRight = exercise.getAnswer().equals(answers[i]);
				if (!isRight)
				{
					error++;
					sb.append(sb.length() == 0 ? i + 1 : ("," + (i + 1)));
				}

				JSONObject ob = new JSONObject();
				ob.put("answer", exercise.getAnswer());
				// stripToEmpty sends "" for an unanswered question instead of null.
				ob.put("answerSubmit", StringUtils.stripToEmpty(answers[i]));
				ob.put("paperDetailId", exercise.getPaperDetailId());
				ob.put("isRight", isRight ? "1" : "0");
				examJSON.put(ob);
			}

			final int correct = list.size() - error;
			// Integer division truncates: 2 correct out of 3 gives 200 / 3 = 66.
			final int score = correct * 100 / list.size();
			params.add(new Param("totalScore", String.valueOf(score)));
			params.add(new Param("wrongNum", String.valueOf(error)));
			params.add(new Param("wrongDetail", sb.toString()));
			params.add(new Param("limitTime", String.valueOf(limitTime)));
			params.add(new Param("examJSON", examJSON.toString()));
			ExerciseService.beginGetExamListData(params, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(String response)
				{
					Logger.i("arg0:" + response);
					if (dialog.isShowing())
						dialog.dismiss();
					// The broadcast lets PushActivity attach this examId to the matching push in
					// its list.
					sendBroadcast();
					Util.showToast(activity, R.string.operation_success);
					Intent intent = new Intent(ProblemTestActivity.this, ScoreActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("examId", examId);
					intent.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					intent.putExtra("score", score);
					intent.putExtra("correct", correct);
					intent.putExtra("total", list.size());
					// The time used in seconds is shown as mm:ss. For example, limitTime 600 and
					// remainTime 455 give 145, which shows as "02:25".
					intent.putExtra("use_time", String.format("%02d:%02d", (limitTime - remainTime) / 60, (limitTime - remainTime) % 60));
					intent.putExtra("paperId", id);
					startActivity(intent);
					finish();
				}

				@Override
				public void onFailure(Throwable throwable, String content)
				{
					super.onFailure(throwable, content);
					dialog.dismiss();
					Util.showToast(ProblemTestActivity.this, R.string.network_abnormal);
				}
			});
		}
		catch (JSONException e)
		{
			// JSONObject.put declares JSONException, so it is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The isChecked filter skips the callback for the button being unchecked.
		if (isChecked && answers != null)
		{
			// Child indexes 0 to 3 map to A to D; any other index stores nothing.
			switch (radioGroup.indexOfChild(buttonView))
			{
			case 0:
				answers[curIndex] = "A";
				break;
			case 1:
				answers[curIndex] = "B";
				break;
			case 2:
				answers[curIndex] = "C";
				break;
			case 3:
				answers[curIndex] = "D";
				break;
			}
		}
	}

	/**
	 * The base href makes relative URLs in the question HTML resolve against AppConfig.baseUrl.
	 */
	private String ToHtmlAddHead(String content)
	{
		String str = "<html><head><base href=\"" + AppConfig.baseUrl + "\"/>"
				+ "</head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";
		return str += content + "</html>";
	}

	/**
	 * The action string must match the filter that PushActivity registers.
	 */
	private void sendBroadcast()
	{
		Intent intent = new Intent();
		intent.putExtra("pushId", pushId);
		intent.putExtra("examId", examId);
		intent.setAction("ProblemTestActivity");
		sendBroadcast(intent);
	}
}
