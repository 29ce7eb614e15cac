/*
 * Shows one exercise paper's details and lets the user start it, collect it or push it onward.
 * onCreate binds the views, reads the "id" and "pushId" extras, then asks the server for the paper
 * by that id. The success handler stores the parsed Paper in the shared field and fills the views.
 * Start and push depend on that field, so they ignore clicks until a load succeeds, while collect
 * uses only the extra id. errorReload repeats the same request.
 */
package com.selritia.rrt.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selritia.common.util.Logger;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.collection.ExerciseCollectionService;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.exercise.Paper;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

/**
 * 详细界面
 */
public class ProblemDetailActivity extends ActivityBase
{

	private final String TAG = "< ProblemDetailActivity >";

	private String id;
	private String pushId;
	/**
	 * Created with the activity so initUI can fill it and the response handlers can read it later.
	 */
	private ViewHolder holder = new ViewHolder();
	private String title = "";
	/**
	 * Null until initData's response parses successfully; onClick checks it before starting or
	 * pushing.
	 */
	private Paper paper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Title栏
		setContentView(R.layout.test_page_home);
		activity = this;
		initUI();
		// Must run before initData, because the request sends the id read here.
		loadExtrasData();
	    initData();
	}

	@Override
	public void onClick(View v)
	{
		// 点击处理事件
		switch (v.getId())
		{
		case R.id.btn_start:
			if (paper == null)
			{
				break;
			}
			Bundle bundle = new Bundle();
			// Uses the id from the loaded paper, not the extra.
			bundle.putString("id", paper.getId());
			bundle.putString("pushId", pushId);
			Util.startActivity(activity, ProblemTestActivity.class, bundle);
			break;
		case R.id.btn_collect:
			// Needs only the extra id, so it works even when the paper failed to load.
			collection(id);
			break;
		case R.id.btn_push:
			if (paper == null)
			{
				break;
			}
			push();
			break;
		default:
			break;
		}
	}

	

	@Override
	public void loadExtrasData()
	{
		// 加载传递过来的值
		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				id = bundle.getString("id");
				pushId=bundle.getString("pushId");
			}
		}
	}

	@Override
	protected void initUI()
	{
		super.initUI();
		holder.txt_title = (TextView) findViewById(R.id.txt_title);
		holder.txt_grade = (TextView) findViewById(R.id.txt_grade);
		holder.txt_time =(TextView) findViewById(R.id.txt_time);
		holder.txt_total=(TextView) findViewById(R.id.txt_total);
		holder.txt_course=(TextView) findViewById(R.id.txt_course);
		holder.btn_push=(Button) findViewById(R.id.btn_push);
		holder.btn_start=(Button) findViewById(R.id.btn_start);
		holder.btn_start.setOnClickListener(this);
		holder.btn_collect=(Button) findViewById(R.id.btn_collect);
		holder.btn_collect.setOnClickListener(this);
		// Only the 40 branch attaches a push listener, so for any other value the push button
		// never reaches onClick; values other than 50 or 40 keep the layout's own text and
		// visibility.
		if(UserData.userType == 50)
		{
			holder.btn_push.setVisibility(View.INVISIBLE);
			holder.btn_start.setText("开始测试");
		}
		else if(UserData.userType == 40)
		{
			holder.btn_push.setVisibility(View.VISIBLE);
			holder.btn_push.setOnClickListener(this);
			holder.btn_start.setText("查看题目");
		}
	}

	@Override
	public void errorReload()
	{
		this.initData();
	}

	@Override
	public void initActionBar()
	{
		actionBar = new ActionBar(activity, true);// 构造 actionBar
		actionBar.setCenterView(actionBar.getTextView("练习详细"));
	}

	@Override
	public void initData()
	{
		// 加载数据
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", id));
		ExerciseService.beginPagerById(paramList, new ActivityBase.ResponseHandler()
		{
			@Override
			public void onSuccess(String arg0)
			{
				// 处理返回的结果
				closeProgressDialog();
				Logger.i("arg0:" + arg0);
				paper =ExerciseService.getItemDataFormString(arg0);
				// A null parse leaves the views unchanged, though the progress dialog has already
				// closed.
				if(paper!=null)
				{
					holder.txt_title.setText(paper.getName());
					holder.txt_grade.setText(paper.getGradeName());
					holder.txt_course.setText(paper.getCourseName());
					holder.txt_time.setText(Util.longToStrng(paper.getCreateTime()));
					// Appending "" makes a string, so the TextView does not treat the number as a
					// resource id.
					holder.txt_total.setText(paper.getTotal()+"");
					// A paper that is already collected hides the collect button.
					if(paper.isIsCollection()){
						holder.btn_collect.setVisibility(View.INVISIBLE);
					}else{
						holder.btn_collect.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	private void collection(String id){
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("parentId", id));
		ExerciseCollectionService.beginPaperCollectionAdd(paramList, new ActivityBase.ResponseHandler()
		{
			@Override
			public void onSuccess(String arg0)
			{
				// 处理返回的结果
				closeProgressDialog();
				Logger.i("arg0:" + arg0);
				com.alibaba.fastjson.JSONObject json=com.alibaba.fastjson.JSONObject.parseObject(arg0);
				String msg=json.getString("data");
				// fastjson's getIntValue gives 0 when the key is absent, so a reply with no
				// "result" also counts as success.
				int result=json.getIntValue("result");
				// On result 0, the "data" field is shown as the message and the button is hidden
				// so the paper is not collected twice; any other code shows the generic network
				// error.
				if(result == 0)
				{
					Util.showToast(activity, msg);
					holder.btn_collect.setVisibility(View.INVISIBLE);
				}
				else
				{
					Util.showToast(activity, R.string.network_abnormal);
				}
			}
		});
	}
	
	private void push(){
		Bundle bundle = new Bundle();
		// Passes the whole loaded paper, which must therefore be Serializable.
		bundle.putSerializable("data", paper);
		Util.startActivity(activity, MyTeacherPushActivity.class, bundle);
	}

	/**
	 * The Class ViewHolder.
	 */
	protected static class ViewHolder
	{

		/**
		 * Each field is set once in initUI; btn_push gets its listener only in the 40 branch.
		 */
		public TextView txt_title;
		public TextView txt_grade;
		public TextView txt_time;
		public TextView txt_total;
		public TextView txt_course;
		public Button btn_collect;
		public Button btn_push;
		public Button btn_start;
	}

}
