/*
 * Shows a fixed menu of up to three record entries: wrong questions, score curve and ability
 * analysis. The entries are built locally in loadData, not fetched from a server. Each row's icon
 * and click target are chosen by the item's id: 1 opens WrongListActivity with texts that depend
 * on UserData.userType, 2 opens CurveActivity and 3 opens AnalysisActivity. onCreate sets the
 * layout, then runs initUI and initData, and the rest of the list setup is left to
 * ListActivityBase.
 */
package com.selritia.rrt.activity.practice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.model.Simulation;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.DataViewBinder;
import com.selritia.rrt.util.PageDataAdapter;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习记录 错题记录 曲线 分析
 * 
 */
public class RecordActivity extends ListActivityBase<Simulation> implements
		Refreshable {
	private final String TAG = "<RecordSetsActivity>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initUI so that later view lookups resolve against this content
		// view.
		this.setContentView(R.layout.problemsets_list_receive);
		// The activity field is the Context used by the adapter, the row inflater and
		// Util.startActivity.
		this.activity = this;
		initUI();
		initData();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void loadExtrasData() {

	}

	@Override
	protected void initUI() {
		super.initUI();
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity);
	}

	@Override
	public void initAdapter() {
			// The binder ignores convertView and inflates a fresh row on every call. Its click
			// listener closes over the bound item, so the item's id alone decides where a tap
			// leads.
			adapter = new PageDataAdapter<Simulation>(activity,pageData,
				new DataViewBinder<Simulation>() {
				@Override
				public View getView(final Simulation data,View convertView,ViewGroup parent) {
					// The inflater is fetched lazily on the first row and reused for later rows.
					if (inflater == null) {
						inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					}
					View view = inflater.inflate(R.layout.problemsets_listitem_receive, null);
					RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.relayout_msg);
					ImageView img = (ImageView) view.findViewById(R.id.img);
					TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
					TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
					txt_title.setText(data.getTitle());
					txt_content.setText(data.getContent());
					// 图标显示
					if (data.getId() == 1) {
						img.setBackgroundResource(R.drawable.wrong);
					} else if (data.getId() == 2) {
						img.setBackgroundResource(R.drawable.curve);
					} else if (data.getId() == 3) {
						img.setBackgroundResource(R.drawable.analysis);
					}
					//点击事件
					view.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							if(data.getId()== 1){
								Bundle bundle = new Bundle();
								bundle.putString("title", data.getTitle());
								// For user type 40 the target screen gets one action bar label and
								// for 50 another. Any other type adds no "actionbar" key to the
								// bundle.
								if(UserData.userType == 40){
									bundle.putString("actionbar", "班级检测记录");
								}else if(UserData.userType == 50){
									bundle.putString("actionbar", "错题本");
								}
								Util.startActivity(activity, WrongListActivity.class,bundle);
							} else if(data.getId()== 2){
								// Ids 2 and 3 open their screens without extras.
								Util.startActivity(activity, CurveActivity.class);
							} else if(data.getId()== 3){
								Util.startActivity(activity, AnalysisActivity.class);
							}
						}});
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
	
	@Override
	public void errorReload() {
		// A reload after an error reruns the same initData path.
		initData();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void loadData() {
			// For user type 40 or 50, one id 1 entry with type-specific texts is added, and
			// entries 2 and 3 are always added. For example, type 50 gives three rows with ids 1,
			// 2 and 3.
			if(pageData != null){
				List<Simulation> list =new ArrayList<Simulation>();
				if(UserData.userType == 40){
					list.add(new Simulation(1, "班级检测记录","班级测试中所有错题"));
				}else if(UserData.userType == 50){
					list.add(new Simulation(1, "错题本","测试中的错题"));
				}
				list.add(new Simulation(2, "成绩曲线", "每天的测试成绩曲线"));
				list.add(new Simulation(3, "能力分析", "历史测试题目分析"));
				// The entries are appended to the existing list rather than replacing it, and the
				// total is fixed at 3.
				pageData.getList().addAll(list);
				pageData.setTotalNum(3);
				adapter.notifyDataSetChanged();
			}
	}

	@Override
	public void refresh() {
		
	}

}
