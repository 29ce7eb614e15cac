/*
 * Searches papers by name within a category id and loads them page by page from the server into
 * the list. onCreate reads the "id" and optional "serchContact" extras; it never calls initData
 * itself, so loading starts at once only when a search term arrives in the extras. The search
 * button reads the text box, clears the shown results and requests again with the new term. Each
 * response appends its papers, and a page shorter than pagesize turns refreshing off. Tapping a
 * row opens ProblemDetailActivity with that paper's id.
 */
package com.selritia.rrt.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.exercise.Paper;
import com.selritia.rrt.util.DataViewBinder;
import com.selritia.rrt.util.PageDataAdapter;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

/**
 * 搜索
 */
public class SearchingActivity extends ListActivityBase<Paper> {
	private final String TAG = "< SearchingActivity >";
	private String id;//类别ID
	private String serchContact;//搜索内容
	/**
	 * The holder keeps the text box and button found in initUI, which onClick reads from.
	 */
	private ViewHolder holder = new ViewHolder();
	/**
	 * The page size is sent with each request and also marks the last page when fewer items come
	 * back.
	 */
	private int pagesize = 10;	
	protected ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.searchactivity_page_home);
		this.activity = this;
		loadExtrasData();
		initUI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// The input is trimmed, so text made only of spaces counts as empty and shows a toast
			// instead.
			serchContact = holder.et_serchContact.getText().toString().trim();
			if(!TextUtils.isEmpty(serchContact)){
				// Old results are cleared first so that a new search does not append to the
				// previous one.
				pageData.getList().clear();
				adapter.notifyDataSetChanged();
				getListData();
			}else{
				Util.showToast(activity, R.string.please_input_content);
			}
			break;
		}
	}
	
	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				id = bundle.getString("id");
				serchContact = bundle.getString("serchContact");
				// An incoming search term starts loading right away; without one, the screen waits
				// for the button.
				if (!TextUtils.isEmpty(serchContact)) {
					initData();
				}
			}
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		onlyUpRefresh();

		// 主页面关联
		holder.et_serchContact = (EditText) findViewById(R.id.et_serchContact);
		holder.btn_search = (Button) findViewById(R.id.btn_search);
		holder.btn_search.setOnClickListener(this);
	}
	
	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("搜索"));
	}

	@Override
	public void initAdapter() {
		adapter = new PageDataAdapter<Paper>(activity, pageData,
				new DataViewBinder<Paper>() {
					@SuppressWarnings("unused")
					@Override
					public View getView(final Paper data, View convertView,
							ViewGroup parent) {
						if (inflater == null) {
							inflater = activity.getLayoutInflater();
						}
						View view = inflater.inflate(R.layout.problem_detail_listitem_receive, null);
						
						TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
						TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
						txt_title.setText(data.getName());
						// Missing course or grade names become empty strings. For example, course
						// "数学" with a null grade shows "数学" followed by two spaces.
						String content =(data.getCourseName() == null ? "" : data.getCourseName()) 
								+ "  " + (data.getGradeName() == null ? "" : data.getGradeName());
						txt_content.setText(content);
						view.setOnClickListener(new View.OnClickListener() {// 点击事件

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("id", data.getId());
								Util.startActivity(activity, ProblemDetailActivity.class, bundle);
							}
						});
						return view;
					}
				});
		setListAdapter(adapter);
	}
			
	/**
	 * 错误重载
	 */
	@Override
	public void errorReload() {
		initData();
	};

	@Override
	public void initData() {
		super.initData();
	}
		
	@Override
	public void loadData() {
			getListData();
	}

	private void getListData() {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		// pageNum comes from the base class and is sent as a string.
		paramList.add(new Param("pageNum", pageNum + ""));
		// 一页加载条目条数
		paramList.add(new Param("pageSize", pagesize + ""));
		// 搜索内容
		paramList.add(new Param("name", serchContact));
		//类别ID
		paramList.add(new Param("paperTagId", id));
		// 获取年级ID
		CustomChoise choise = CustomChoise.getFormPreference(activity);
		// The grade comes from stored preferences and is sent only when it is non-empty.
		String gradeId = choise.getGradeId();
		if(!TextUtils.isEmpty(gradeId)){
			paramList.add(new Param("gradeId", gradeId));
		}
		ExerciseService.beginGetPaperPageData(paramList,
				new ResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i("AAA", "arg0:" + response);
						closeProgressDialog();
						PageData<Paper> pd = ExerciseService.getPaperPageDataFormString(response);
						// Only a non-empty page is appended; an empty or unparsable response shows
						// the no-data toast.
						if (pd != null && pd.getList() != null && pd.getList().size() > 0) {
							pageData.getList().addAll(pd.getList());
							adapter.notifyDataSetChanged();
						} else {
							Util.showToast(activity, R.string.no_data);
						}
						onRefreshComplete();
						// Refreshing is turned off when a page has fewer items than pagesize. For
						// example, 7 of 10 ends paging, while exactly 10 keeps it on, so the next
						// request may come back empty.
						if (pd == null || pd.getList() == null || pd.getList().size() < pagesize)
							disableRefresh();
					}
				});
	}

	protected static class ViewHolder {
		private EditText et_serchContact;
		private Button btn_search;
	}
	
}
