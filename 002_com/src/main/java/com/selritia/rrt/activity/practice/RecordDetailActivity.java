/*
 * Shows a detail list whose contents are chosen by the integer "id" extra. Only id 1 fills the
 * list, with three hardcoded entries. onCreate reads the extras before initUI and initData, so id
 * and the action bar title are set before the UI and data setup run. Rows show a title and a
 * content line, and tapping them does nothing.
 */
package com.selritia.rrt.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.model.Simulation;
import com.selritia.rrt.util.DataViewBinder;
import com.selritia.rrt.util.PageDataAdapter;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailActivity extends ListActivityBase<Simulation> {
	private final String TAG = "<DetailActivity>";
	/**
	 * The id stays 0 when no extras arrive, and 0 matches no case in loadData, so the list stays
	 * empty.
	 */
	private int id = 0;
	private String actionbar="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.detail_list_receive);
		this.activity = this;
		loadExtrasData();
		initUI();
		initData();
	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Bundle.getInt returns 0 when the key is absent.
				id=bundle.getInt("id");
				// Bundle.getString returns null when the key is absent, which replaces the
				// empty-string default.
				actionbar=bundle.getString("actionbar");
			}
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		// The centre of the action bar shows the text passed in by the calling screen.
		actionBar.setCenterView(actionBar.getTextView(actionbar));
	}
	
	@Override
	public void errorReload() {
		initData();
	}

	@Override
	public void initAdapter() {
			adapter = new PageDataAdapter<Simulation>(activity,pageData,
				new DataViewBinder<Simulation>() {
				@Override
				public View getView(final Simulation data,View convertView,ViewGroup parent) {
					if (inflater == null) {
						inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					}
					// A new row is inflated per call without reusing convertView. The click
					// listener below is empty, so the rows do not navigate.
					View view = inflater.inflate(R.layout.problem_detail_listitem_receive, null);
					TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
					TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
					txt_title.setText(data.getTitle());
					txt_content.setText(data.getContent());
					// 点击事件
					view.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {

						}
					});
					return view;
				}
			});
			setListAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		super.initData();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void loadData() {
		// 更新数据
		switch(id){
			case 1:
				if(pageData != null){
					List<Simulation> list =new ArrayList<Simulation>();
					list.add(new Simulation(1, "三年级上册综合测试","三年级语文"));
					list.add(new Simulation(2, "100*100=?", "三年级数学"));
					list.add(new Simulation(3, "hello tomo", "三年级英语"));
					// The entries are appended to pageData's list, and the total is fixed at 3 to
					// match them.
					pageData.getList().addAll(list);
					pageData.setTotalNum(3);
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

}
