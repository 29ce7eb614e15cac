/*
 * Shows the user's saved exercise collections as a list and lets them open or delete each entry.
 * Results from ExerciseCollectionService are kept in the shared pageData list, which the
 * PageDataAdapter built in initAdapter renders row by row. loadData appends fetched entries to
 * pageData. deleteCollection removes matching entries from it once the server confirms. refresh
 * clears the list and calls initData again, but skips its first call.
 */
package com.selritia.rrt.activity.practice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.common.util.Logger;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.dataservice.collection.ExerciseCollectionService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.collection.ExerciseCollection;
import com.selritia.rrt.util.DataViewBinder;
import com.selritia.rrt.util.PageDataAdapter;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

public class CollectionActivity extends ListActivityBase<ExerciseCollection> implements Refreshable{
	private final String TAG = "<CollectionActivity>";
	/**
	 * Lets refresh ignore its first call: the first call only sets this to false, and every later
	 * call clears and reloads.
	 */
	private boolean isFirst = true;
	/**
	 * Call when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectactivity_main);
		activity = this;
		initUI();
		initData();
	}

	public void onClick(View v) {
	}

	protected void initUI() {
		super.initUI();
		disableRefresh();
	}

	@Override
	public void initActionBar() {
		// An ActionBar object is still created, but the included global action bar view is hidden,
		// so this screen shows none.
		actionBar = new ActionBar(this);
		findViewById(R.id.include_global_actionbar).setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	public void initAdapter() {
		adapter = new PageDataAdapter<ExerciseCollection>(activity, pageData,
				new DataViewBinder<ExerciseCollection>() {

					@Override
					public View getView(final ExerciseCollection data,
							View convertView, ViewGroup parent) {
						// The inflater is looked up once and reused for every later row.
						if (inflater == null) {
							inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						}
						// Each row is inflated fresh and convertView is ignored, so visibility and
						// colour set for one row never carry over to another.
						View itemView = inflater.inflate(
								R.layout.collection_listitem, null);
						TextView txt_papertag = (TextView) itemView
								.findViewById(R.id.txt_papertag);
						TextView txt_title = (TextView) itemView
								.findViewById(R.id.txt_title);
						TextView txt_content = (TextView) itemView
								.findViewById(R.id.txt_content);
						TextView txt_name = (TextView) itemView
								.findViewById(R.id.txt_name);
						TextView txt_time = (TextView) itemView
								.findViewById(R.id.txt_time);
						ImageView img_delete = (ImageView) itemView.findViewById(R.id.img_delete);
						// 试卷标签
						String paperTagName = data.getPaperTagName();
						// 标签为空时隐藏
						if (paperTagName == null || paperTagName.equals("")) {
	
							txt_papertag.setVisibility(View.GONE);
							
						} else {
							txt_papertag.setText(paperTagName);
							// Only these three tag names get a fixed colour; any other tag keeps
							// the layout's default text colour.
							if (paperTagName.equals("基础练习"))
							{
								txt_papertag.setTextColor(Color.parseColor("#8acee3"));
							}
							else if (paperTagName.equals("专题练习")) 
							{
								txt_papertag.setTextColor(Color.parseColor("#a4cf51"));
							}
							else if (paperTagName.equals("综合测试")) 
							{
								txt_papertag.setTextColor(Color.parseColor("#e3a27f"));
							}
						}
						// 题名
						txt_title.setText(data.getPaperName());
						// 年级与课程
						txt_content.setText(data.getGradeName() + " "
								+ data.getCourseName());
						// 创建人
						txt_name.setText(data.getPaperCreateUserName());
						// 创建时间
						txt_time.setText(Util.longToStrng(data.getCreateTime()));
						
						// 条目点击
						itemView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								// The detail screen receives the collection's parentId under the
								// key "id", the same id that deletion sends.
								bundle.putString("id",data.getParentId());
								Util.startActivity(activity, ProblemDetailActivity.class, bundle);
							}
						});
						img_delete.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// Deletion is not immediate: the id is passed to a confirmation
								// dialog that calls deleteCollection only when confirmed.
								setDeleteResoucesDialog(data.getParentId());
							}
						});
	
						return itemView;
					}
				});
		setListAdapter(adapter);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		super.initData();
	}
	
	/**
	 * Sends the parentId to the delete endpoint. A result of 0 counts as success: matching local
	 * rows are dropped and the server's "data" text is shown as a toast. Any other result shows
	 * the network error toast and leaves the list unchanged.
	 */
	private void deleteCollection(final String id){
		@SuppressWarnings("rawtypes")
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("parentId", id));
		ExerciseCollectionService.beginGetDeleteById(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Logger.i("arg0:" + response);
				JSONObject jsonObject = JSONObject.parseObject(response);
				String ar = jsonObject.getString("data");
				int result = jsonObject.getIntValue("result");
				if (result == 0) {
					// Entries whose parentId equals the deleted id are removed directly from the
					// adapter's backing list, so notifyDataSetChanged below redraws without them.
					for (int i = 0; i < pageData.getList().size(); i++) {
						if (pageData.getList().get(i).getParentId().equals(id)) {
							pageData.getList().remove(i);
						}
					}
					adapter.notifyDataSetChanged();
					Util.showToast(activity, ar);
					return;
				}
				Util.showToast(activity, R.string.network_abnormal);
			
			}
		});
	}
	
	private void setDeleteResoucesDialog(final String id) {
		// The dialog is shown on the parent activity, the same host that loadData uses for its
		// progress dialog.
		Util.showDialogDelete(activity.getParent(), new Runnable() {
			
			@Override
			public void run() {
				deleteCollection(id);
			}
		}, null);
	}
	

	/**
	 * 请求网络数据
	 */
	public void loadData() {
		// The progress dialog is dismissed only inside onSuccess.
		Util.showProgressDialog(getParent());
		ArrayList<Param> paramList = new ArrayList<Param>();
		// The list request is sent with no parameters.
		ExerciseCollectionService.beginGetListData(paramList,
				new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Util.dismissProgressDialog();
						Logger.i("arg0:" + response);
						PageData<ExerciseCollection> pd = ExerciseCollectionService
								.getExerciseCollectionDataFormString(response);
						if (pd != null && pd.getList() != null
								&& pd.getList().size() > 0) {
							// New entries are appended rather than replacing the list; refresh
							// clears pageData before reloading so entries are not duplicated.
							pageData.getList().addAll(pd.getList());
							adapter.notifyDataSetChanged();
						} else {
							// A null page, a missing list or an empty list all end here, leaving
							// pageData as it was and showing a "no data" toast.
							Util.showToast(activity, R.string.no_data);
						}
					}
				});
	}

	@Override
	public void errorReload() {
		initData();
	}

	@Override
	public void refresh() {
		// For example, the first call just sets isFirst to false, while the second call empties
		// the list, redraws it and calls initData.
		if (!isFirst) {
			pageData.getList().clear();
			adapter.notifyDataSetChanged();
			initData();
		}
		isFirst = false;
	}
}
