/*
 * Shows pushed papers as a paged list, loading 20 items per request through
 * ExerciseService.beginGetPush into the shared pageData. Each row opens ProblemDetailActivity to
 * take the test, or WrongDetailActivity once the push has an exam id. A receiver registered in
 * onCreate and unregistered in onDestroy listens for the "ProblemTestActivity" broadcast. It
 * copies the new examId onto the matching push, so the row switches to its completed look without
 * a reload.
 */
package com.selritia.rrt.activity.practice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.common.util.DensityUtil;
import com.selritia.common.util.Logger;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.exercise.Exam;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.DataViewBinder;
import com.selritia.rrt.util.PageDataAdapter;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

/**
 * 老师推送
 */
public class PushActivity extends ListActivityBase<Exam> implements Refreshable
{
	/**
	 * Makes the first call to refresh() do nothing except clear this flag.
	 */
	private boolean isFirst = true;
	private final String TAG = "<PushActivity>" ;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherpush_list_receive);
		activity = this;
		registerReceiver();
		initUI();
		initData();
	}
	@Override
	public void onClick(View v)
	{
	}
	@Override
	protected void initUI()
	{
		super.initUI();
		// loadData narrows this to onlyDownRefresh once a page comes back with fewer than 20
		// items.
		bothRefresh();
	}
	@Override
	public void initActionBar()
	{
		actionBar = new ActionBar(activity);
	}
	@Override
	public void initAdapter()
	{
		adapter = new PageDataAdapter<Exam>(activity, pageData, new DataViewBinder<Exam>()
		{
			@Override
			public View getView(final Exam data, View view, ViewGroup parent)
			{
				if (inflater == null)
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view_item = inflater.inflate(R.layout.teacherpush_listitem_receive, null);

				RelativeLayout rlayout = (RelativeLayout) view_item.findViewById(R.id.rlayout);
				TextView txt_papertag = (TextView) view_item.findViewById(R.id.txt_papertag);
				TextView txt_title = (TextView) view_item.findViewById(R.id.txt_title);
				TextView txt_content = (TextView) view_item.findViewById(R.id.txt_content);
				TextView txt_name = (TextView) view_item.findViewById(R.id.txt_name);
				TextView txt_time = (TextView) view_item.findViewById(R.id.txt_time);

				// A non-empty id marks a push that already has an exam record. Such rows get the
				// output_box background with 10dp padding and open WrongDetailActivity when
				// tapped.
				final String id = data.getId();
				if (!("".equals(id)) && id != null)
				{

					rlayout.setBackgroundResource(R.drawable.output_box);
					int padding = DensityUtil.dipToPx(activity, 10);
					rlayout.setPadding(padding, padding, padding, padding);

				}

				String papertagName = data.getPaperTagName();

				// Only the three known tag names get a color; other non-empty names keep the
				// default color, and a null or empty name hides the tag.
				if (txt_papertag != null && papertagName != null && !papertagName.equals(""))
				{

					txt_papertag.setText(papertagName);
					if (papertagName.equals("基础练习"))
					{
						txt_papertag.setTextColor(Color.parseColor("#8acee3"));
					}
					else
						if (papertagName.equals("专题练习"))
							txt_papertag.setTextColor(Color.parseColor("#a4cf51"));
						else
							if (papertagName.equals("综合测试"))
								txt_papertag.setTextColor(Color.parseColor("#e3a27f"));
				}
				else
				{
					txt_papertag.setVisibility(View.GONE);
				}

				txt_title.setText(data.getPaperName());

				txt_content.setText(data.getGradeName() + " " + data.getCourseName());

				// When userType is 40, the teacher name is hidden.
				if (UserData.userType == 40)
				{
					txt_name.setVisibility(View.GONE);
				}
				else
				{
					txt_name.setText("老师:" + data.getPushUserName());
				}

				txt_time.setText(Util.longToStrng(data.getPushTime()));

				view_item.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						// A push without an id has not been taken yet, so paperId and pushId are
						// handed on to ProblemDetailActivity.
						if (!("".equals(id)) && id != null)
						{
							Bundle bundle = new Bundle();
							bundle.putString("title", data.getPaperName());
							bundle.putString("id", id);
							Util.startActivity(activity, WrongDetailActivity.class, bundle);
						}
						else
						{
							Bundle bundle = new Bundle();
							bundle.putString("id", data.getPaperId());
							bundle.putString("pushId", data.getPushId());
							Util.startActivity(activity, ProblemDetailActivity.class, bundle);
						}
					}
				});
				return view_item;
			}

		});
		setListAdapter(adapter);

	}
	@Override
	public void initData()
	{
		super.initData();
	}

	@Override
	public void loadData()
	{
		Util.showProgressDialog(this.getParent());

		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", String.valueOf(pageNum)));
		// The page size of 20 must match the fewer-than-20 check below.
		paramList.add(new Param("pageSize", "20"));
		ExerciseService.beginGetPush(paramList, new ResponseHandler()
		{
			@Override
			public void onSuccess(String response)
			{
				Util.dismissProgressDialog();
				Logger.i("arg0:" + response);
				PageData<Exam> pd = ExerciseService.getStudentsAVGDataFormString(response);
				if (pd != null && pd.getList() != null && pd.getList().size() > 0)
				{
					// New items are appended, so refresh must clear the list before reloading page
					// 1.
					pageData.getList().addAll(pd.getList());
					pageData.setTotalNum(pd.getTotalNum());
					adapter.notifyDataSetChanged();
				}
				else
				{
					Util.showToast(activity, R.string.no_data);
				}
				PushActivity.this.onRefreshComplete();
				// A missing or short page counts as the last one; for example, 13 items switches
				// the list to onlyDownRefresh.
				if (pd == null || pd.getList() == null || pd.getList().size() < 20)
					onlyDownRefresh();
			}
		});
	}

	/**
	 * Each entry whose pushId matches the broadcast gets the examId as its id. On the next bind
	 * the row is drawn as completed and opens WrongDetailActivity.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{

			if (intent == null)
			{
				return;
			}
			else
			{
				String pushId = intent.getStringExtra("pushId");
				String examId = intent.getStringExtra("examId");
				for (int i = 0; i < pageData.getList().size(); i++)
				{
					Exam e = pageData.getList().get(i);
					if (pushId != null && pushId.equals(e.getPushId()))
					{
						e.setId(examId);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	private void registerReceiver()
	{
		IntentFilter filter = new IntentFilter();
		// This must equal the action set in ProblemTestActivity.sendBroadcast.
		filter.addAction("ProblemTestActivity");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (receiver != null)
		{
			unregisterReceiver(receiver);
		}
	}
	@Override
	public void errorReload()
	{
		super.errorReload();
		initData();
	}
	/**
	 * After the first call, each refresh resets to page 1, empties the list, notifies the adapter
	 * and reloads through initData.
	 */
	@Override
	public void refresh()
	{
		if (!isFirst)
		{
			pageNum = 1;
			pageData.getList().clear();
			adapter.notifyDataSetChanged();
			initData();
		}

		isFirst = false;
	}

}
