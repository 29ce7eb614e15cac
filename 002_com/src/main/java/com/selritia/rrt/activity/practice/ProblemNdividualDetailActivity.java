/*
 * Shows a generated practice paper and lets the user start it or add it to their collection.
 * onCreate registers a receiver for "broadcast_CustomChoiseActivity", builds the views and then
 * requests a token through UserData, which reports back through the handler. Handler message 100
 * calls getPape, message 291 carries the Paper that fills the views, and message 404 triggers the
 * action bar's error reload. getPape builds a paper request from the stored grade, but only when a
 * course has been set. Each broadcast shows a progress dialog and generates a new paper; the
 * receiver is unregistered in onDestroy.
 */
package com.selritia.rrt.activity.practice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.common.util.Logger;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.base.MakePaperRequest;
import com.selritia.rrt.dataservice.collection.ExerciseCollectionService;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.exercise.Paper;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

public class ProblemNdividualDetailActivity extends ActivityBase {
	private final String TAG = "< ProblemDetailActivity >";
	private Paper paper;
	private String pushId;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so there is exactly one registration
	 * per activity instance.
	 */
	private CustomChoiseBroadCast broadCast = new CustomChoiseBroadCast();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_page_home);
		activity = this;
		registerCustomChoiseBroadCast();
		initUI();

		// Called after initUI because the handler's results write into the holder views.
		loadExtrasData();
	}

	private void registerCustomChoiseBroadCast() {
		IntentFilter filter = new IntentFilter(
				"broadcast_CustomChoiseActivity");
		registerReceiver(broadCast, filter);
	}

	private void unRegisterCustomChoiseBroadCast() {
		unregisterReceiver(broadCast);
	}

	class CustomChoiseBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Util.showProgressDialog((Activity) context);
			getPape();
		}

	}

	/**
	 * Holds the view references found once in initUI and reused by initData.
	 */
	protected static class ViewHolder {
		public TextView txt_title, txt_grade, txt_time, txt_total, txt_course;
		public Button btn_push, btn_start, btn_collect;
	}

	private ViewHolder holder = new ViewHolder();
	private String title = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start: {
			// Taps that come before a paper has arrived do nothing.
			if (paper != null) {
				Bundle bundle = new Bundle();
				bundle.putString("id", paper.getId());
				bundle.putString("pushId", pushId);
				Util.startActivity(activity, ProblemTestActivity.class,
						bundle);
			}
		}
			break;
		case R.id.btn_collect: {
			if (paper != null) {
				collection(paper.getId());
			}
			break;
		}
		}
	}

	UserData data;

	@Override
	public void loadExtrasData() {
		// UserData is given the handler, so its results come back as handler messages.
		data = new UserData(activity, handler);
		data.initRequestToken(UserData.AppKey_tbkt_ttl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterCustomChoiseBroadCast();

	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.txt_title = (TextView) findViewById(R.id.txt_title);
		holder.txt_grade = (TextView) findViewById(R.id.txt_grade);
		holder.txt_time = (TextView) findViewById(R.id.txt_time);
		holder.txt_total = (TextView) findViewById(R.id.txt_total);
		holder.txt_course = (TextView) findViewById(R.id.txt_course);
		holder.btn_push = (Button) findViewById(R.id.btn_push);
		holder.btn_start = (Button) findViewById(R.id.btn_start);
		holder.btn_start.setOnClickListener(this);
		holder.btn_collect = (Button) findViewById(R.id.btn_collect);
		holder.btn_collect.setOnClickListener(this);
		// The push button is hidden and the start button relabelled for this screen.
		holder.btn_push.setVisibility(View.INVISIBLE);
		holder.btn_start.setText("开始测试");
	}

	@Override
	public void errorReload() {
		// A retry repeats the token request, which starts the whole chain again.
		loadExtrasData();
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("练习详细"));
	}

	/**
	 * Created as a field, so it runs on the thread that creates the activity. The message codes
	 * are the ones used by UserData and MakePaperRequest.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				getPape();
				break;
			case 291: {
				// For this code, msg.obj must be a Paper; any other type throws
				// ClassCastException.
				paper = (Paper) msg.obj;
				initData();
			}
				break;
			case 404:
				actionBar.doErrorReload();
				break;
			default:
				break;
			}
		}
	};

	private void getPape() {
		// When no course has been set, nothing is requested and the views stay empty.
		if (CustomChoise.checkHasSetCourse(activity)) {
			MakePaperRequest request = new MakePaperRequest();
			CustomChoise choise = CustomChoise.getFormPreference(activity);
			request.setGradeId(choise.getGradeId());
			// The paper is always requested with 10 questions, hard set to 0 and shareLevels set
			// to 0.
			request.setTotal(10);
			request.setHard(0);
			request.setShareLevels(0);
			MakePaperRequest.getPaper(request, activity, handler);
		}
	}

	@Override
	public void initData() {
		if (paper != null) {
			holder.txt_title.setText(paper.getName());
			holder.txt_grade.setText(paper.getGradeName());
			holder.txt_course.setText(paper.getCourseName());
			holder.txt_time.setText(Util.longToStrng(paper.getCreateTime()));
			holder.txt_total.setText(paper.getTotal() + "");
			// An already collected paper hides the collect button so it cannot be collected twice.
			if (paper.isIsCollection()) {
				holder.btn_collect.setVisibility(View.INVISIBLE);
			} else {
				holder.btn_collect.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void collection(String id) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("parentId", id));
		ExerciseCollectionService.beginPaperCollectionAdd(paramList,
				new ResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						closeProgressDialog();
						Logger.i("arg0:" + arg0);
						// A result of 0 shows the server's data text and hides the collect button;
						// any other result shows the network error message.
						JSONObject jsonObject = JSONObject.parseObject(arg0);
						String ar = jsonObject.getString("data");
						int result = jsonObject.getIntValue("result");
						if (result == 0) {
							Util.showToast(activity, ar);
							holder.btn_collect.setVisibility(View.INVISIBLE);
						} else {
							Util.showToast(activity, R.string.network_abnormal);
						}
					}

				});
	}

}
