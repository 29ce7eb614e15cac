/*
 * Shows the knowledge-point categories for the grade and course in a MakePaperRequest passed in
 * the intent, and opens ChoiseKnowledgeActivity for the tapped category. The request must be
 * present: loadExtrasData finishes the activity when it is missing, and onCreate then stops before
 * initUI and initData, because the list request reads the grade and course ids from it. The
 * fetched list is kept in csKnowledgeList, which both the adapter and the click handler read by
 * position.
 */
package com.selritia.rrt.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.base.KnowledgeService;
import com.selritia.rrt.dataservice.base.MakePaperRequest;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.CSKnowledge;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

public class ChoiseCSKnowledgeActivity extends ActivityBase {
	ViewHolder holder = new ViewHolder();
	/**
	 * Only assigned from a non-empty reply, and the adapter is only created after that assignment,
	 * so getCount never runs before the list exists.
	 */
	ArrayList<CSKnowledge> csKnowledgeList;
	CSKnowledgeListViewAdapter mAdapter;
	MakePaperRequest request;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choisecsknowledge_main);
		activity = this;
		loadExtrasData();
		// finish() in loadExtrasData does not stop onCreate, so this return is what keeps the
		// remaining setup from running with a null request.
		if (request == null) {
			return;
		}
		// 初始化界面控件
		initUI();
		// 初始化相关数据
		initData();
	}
	
	@Override
	public void loadExtrasData() {
		request = (MakePaperRequest) getIntent().getSerializableExtra("request");
		if (request == null) {
			Util.showToast(activity, "很抱歉，出错了\n  请重试");
			finish();
		}
	}
	
	/**
	 * 初始化控件
	 */
	@Override
	protected void initUI() {
		super.initUI();
		holder.lv = (ListView) findViewById(R.id.choise_csknowledge_lv);
		holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The same request is forwarded with the tapped category's id; position indexes
				// csKnowledgeList directly because the adapter has no header row.
				Intent intent = new Intent(activity, ChoiseKnowledgeActivity.class);
				intent.putExtra("request", request);
				intent.putExtra("csknowledgeId", csKnowledgeList.get(position).getId());
				startActivity(intent);
			}
			
		});
	}
	
	/**
	 * 初始化相关数据
	 */
	@Override
	public void initData() {
		getCSKnowledgeList();
	}
	
	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("选择知识点分类"));
	}
	
	/**
	 * 获取知识点分类列表
	 */
	private void getCSKnowledgeList(){
		Util.showProgressDialog(activity, "请稍候", "正在加载知识点分类列表");
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("gradeId", request.getGradeId()));
		params.add(new Param("courseId", request.getCourseId()));
		KnowledgeService.beginGetCSList(params, new ResponseHandler() {
			@Override
			public void onSuccess(String arg) {
				Util.dismissProgressDialog();
				PageData<CSKnowledge> pageData = KnowledgeService.getCSPageDataFormString(arg);
				// Three failure cases give separate toasts: nothing parsed, a null list, or an
				// empty list. In each of them the previous list and adapter stay unchanged.
				if (pageData != null) {
					if (pageData.getList() != null) {
						if (pageData.getList().size() > 0) {
							csKnowledgeList = pageData.getList();
							// The adapter is created once; later replies only replace the list and
							// notify it.
							if (mAdapter == null) {
								mAdapter = new CSKnowledgeListViewAdapter(activity);
								holder.lv.setAdapter(mAdapter);
							}
							mAdapter.notifyDataSetChanged();
						} else {
							Util.showToast(activity, "知识点分类列表为空");
						}
					} else {
						Util.showToast(activity, "获取不到知识点分类列表");
					}
				} else {
					Util.showToast(activity, "获取知识点分类列表失败");
				}
			}
		});
	}
	
	@Override
	public void errorReload() {
		// Retrying after an error re-runs the same category fetch.
		initData();
	}
	
	/**
	 * 知识点分类列表适配器
	 */
	class CSKnowledgeListViewAdapter extends BaseAdapter {
		private Context context;
	 
		public CSKnowledgeListViewAdapter(Context context) {
			this.context = context;
		}
	 
		@Override
		public int getCount() {
			return csKnowledgeList.size();
		}
	 
		@Override
		public Object getItem(int position) {
			return csKnowledgeList.get(position);
		}
	 
		@Override
		public long getItemId(int position) {
			return position;
		}
	 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        View view = LayoutInflater.from(context).inflate(R.layout.csknowledge_listview_item, null);
	        TextView tv_csknowledge = (TextView) view.findViewById(R.id.txt_csknowledge);
	        tv_csknowledge.setText(csKnowledgeList.get(position).getName());
	        
			return view;
		}
	}
	
	static class ViewHolder {
		ListView lv;
	}
}
