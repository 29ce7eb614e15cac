/*
 * Lets the user browse a knowledge-point tree, starting from the list fetched for the
 * csknowledgeId extra. The user ticks entries at the current level and sends them in the
 * MakePaperRequest from the intent, with its book id cleared. Row taps and Back both go through
 * getKnowledgeList, whose asynchronous response replaces knowledgeList, the one list read by the
 * adapter, the select-all box and the make button. recordList holds the parent ids of drilled
 * levels and is popped by Back. A level made of one non-leaf entry is passed straight through to
 * its children.
 */
package com.selritia.rrt.activity.practice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.base.KnowledgeService;
import com.selritia.rrt.dataservice.base.MakePaperRequest;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Knowledge;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

/**
 * 功能描述：选择知识点
 */
public class ChoiseKnowledgeActivity extends ActivityBase {

	ViewHolder holder = new ViewHolder();
	KnowledgeListViewAdapter mAdapter;
	MakePaperRequest request;
	/**
	 * Null until a level loads with entries, and replaced as a whole on each successful load.
	 */
	ArrayList<Knowledge> knowledgeList;
	/**
	 * Parent ids of drilled levels, oldest first.
	 */
	ArrayList<String> recordList = new ArrayList<String>();
	/**
	 * Sent as csKnowledgeId for the starting level, both on first load and from errorReload.
	 */
	String csId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choiseknowledge_main);
		activity = this;

		this.loadExtrasData();
		// 初始化UI
		this.initUI();

		this.initData();
	}

	@Override
	public void loadExtrasData() {
		request = (MakePaperRequest) getIntent().getSerializableExtra(
				"request");
		csId = getIntent().getStringExtra("csknowledgeId");
		if (request == null || csId == null) {
			Util.showToast(activity, "很抱歉，出错了\n  请重试");
			this.finish();
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.lv = (ListView) findViewById(R.id.choiseknowledge_lv);
		holder.btn_make = (Button) findViewById(R.id.choiseknowledge_btn_make);
		holder.cb_all = (CheckBox) findViewById(R.id.choiseknowledge_cb_all);

		holder.btn_make.setOnClickListener(this);

		holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// csId is passed as null so that getKnowledgeList takes the parentId branch for
				// the tapped entry.
				if (!knowledgeList.get(position).isIsLeaf()) {
					getKnowledgeList(null, knowledgeList.get(position).getId());
				}
			}
		});

		holder.cb_all.setOnClickListener(this);
	}

	@Override
	public void initData() {
		this.getKnowledgeList(csId,null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choiseknowledge_cb_all:
			// getView restores each box from isSelect, so updating the flags and redrawing ticks
			// every row. mAdapter exists whenever knowledgeList does, because both are set in the
			// same load.
			if (knowledgeList != null) {
				int size = knowledgeList.size();
				for (int i = 0; i < size; i++) {
					knowledgeList.get(i).isSelect = holder.cb_all.isChecked();
				}
				mAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.choiseknowledge_btn_make:
			// bookId is cleared and only the ticked knowledge points of the level now shown are
			// gathered. Entries already in the list, judged by contains, are skipped.
			request.setBookId(null);
			request.getKnowledges().clear();
			if (knowledgeList != null) {
				for (Knowledge c : knowledgeList) {
					if (c.isSelect && !request.getKnowledges().contains(c)) {
						request.getKnowledges().add(c);
					}
				}
			}
			MakePaperRequest.startMakePaper(request, activity);
			break;

		default:
			break;
		}
	}

	/**
	 * Loads by csId when it is non-empty, otherwise the children of parentId, and replaces the
	 * shown list. parentId is pushed onto recordList once its level loads with entries, unless it
	 * is already there.
	 */
	private void getKnowledgeList(String csId,final String parentId) {
		// csId wins when both ids are given. With neither, the parentId param is still added even
		// though parentId is null.
		final boolean hasCSId = !TextUtils.isEmpty(csId);
		Util.showProgressDialog(activity, "请稍候", "正在加载知识点列表");

		ArrayList<Param> params = new ArrayList<Param>();
		if (hasCSId) {
			params.add(new Param("csKnowledgeId", csId));
		} else {
			params.add(new Param("parentId", parentId));
		}
		KnowledgeService.beginGetList(params, new ActivityBase.ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Util.dismissProgressDialog();
				PageData<Knowledge> pageData = KnowledgeService
						.getPageDataFormString(response);
				// Only a non-empty list replaces the shown level and touches recordList. Otherwise
				// the previous level and the history stay as they were, and a toast reports the
				// case.
				if (pageData != null) {
					if (pageData.getList() != null) {
						if (pageData.getList().size() > 0) {
							// A csId load is not kept in the history, so back from the first
							// drilled level closes the activity.
							if (!hasCSId && !recordList.contains(parentId)) {
								recordList.add(parentId);
							}
							knowledgeList = pageData.getList();

							// The adapter reads knowledgeList directly, so later loads only need
							// notifyDataSetChanged.
							if (mAdapter == null) {
								mAdapter = new KnowledgeListViewAdapter(activity);
								holder.lv.setAdapter(mAdapter);
							}
							// setChecked does not fire the click listener, so clearing select-all
							// leaves the new rows' flags alone.
							holder.cb_all.setChecked(false);
							mAdapter.notifyDataSetChanged();
							// A level holding a single non-leaf item is skipped. Its own id is
							// dropped from recordList and its children are loaded at once, which
							// pushes the child's id onto recordList.
							if(pageData.getList().size() ==1 && (!knowledgeList.get(0).isIsLeaf())){
								// Example: drilling into "X", whose only child is the non-leaf
								// "Y", turns [.., "X"] into [.., "Y"] once Y's children load with
								// entries. A chain of such levels is skipped one step at a time.
								recordList.remove(parentId);
								getKnowledgeList(null, knowledgeList.get(0).getId());
							}
						} else {
							Util.showToast(activity, "知识点列表为空");
						}
					} else {
						Util.showToast(activity, "获取不到知识点列表");
					}
				} else {
					Util.showToast(activity, "获取知识点列表失败");
				}
			}
		});
	}

	// 判断listview的多选按钮是否全被选中了
	private void checkIsAllChecked(boolean change) {
		// Receives a row's new state. A tick sets select-all once every entry is selected, and an
		// untick clears it. Example: with four rows and three ticked, ticking the fourth ticks
		// select-all. setChecked here never triggers onClick, so the rows are not rewritten.
		if (change) {
			boolean isAllCheck = true;
			for (Knowledge c : knowledgeList) {
				if (!c.isSelect) {
					isAllCheck = false;
					break;
				}
			}
			if (isAllCheck) {
				holder.cb_all.setChecked(true);
			}
		} else if (holder.cb_all.isChecked()) {
			holder.cb_all.setChecked(false);
		}
	}

	class KnowledgeListViewAdapter extends BaseAdapter {

		private Context context;

		public KnowledgeListViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return knowledgeList.size();
		}

		@Override
		public Object getItem(int position) {
			return knowledgeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Every row is inflated anew without reusing convertView, so each listener stays tied
			// to its own position.
			View view = LayoutInflater.from(context).inflate(
					R.layout.choise_listview_item, null);

			TextView tv_name = (TextView) view.findViewById(R.id.txt_name);
			CheckBox cb_knowledge = (CheckBox) view
					.findViewById(R.id.cb_choice);
			ImageView img_finish = (ImageView) view
					.findViewById(R.id.iv_finish);

			tv_name.setText(knowledgeList.get(position).getName());

			// The icon marks entries that lead to a further level.
			if (knowledgeList.get(position).isIsLeaf()) {
				img_finish.setVisibility(View.GONE);
			} else {
				img_finish.setVisibility(View.VISIBLE);
			}

			// The listener is attached before setChecked, so restoring a state unlike the layout's
			// default runs it once. That writes back the same isSelect and may tick select-all.
			cb_knowledge
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							knowledgeList.get(position).isSelect = isChecked;
							checkIsAllChecked(isChecked);
						}
					});
			cb_knowledge.setChecked(knowledgeList.get(position).isSelect);

			return view;
		}
	}

	static class ViewHolder {
		ListView lv;
		Button btn_make;
		CheckBox cb_all;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key down so that it steps back through the drilled levels instead of
		// closing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			handleBackEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleBackEvent() {
		// Example: after starting from csId and tapping "A" then "B", recordList is ["A","B"].
		// Back drops "B" and reloads "A", and a second Back finishes. The reloaded id is already
		// stored, so it is not pushed again.
		if (recordList.size() > 1) {
			recordList.remove(recordList.size() - 1);
			getKnowledgeList(null,recordList.get(recordList.size() - 1));
		} else {
			finish();
		}
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("选择知识点"));
	}

	@Override
	public void errorReload() {
		// Reloads from csId, and recordList keeps what it holds.
		this.initData();
	}
}
