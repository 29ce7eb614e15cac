/*
 * Lets the user browse a book's chapter tree one level at a time, tick chapters at the current
 * level and send them on in the MakePaperRequest received through the intent. Row taps and Back
 * both go through getChapterList. Its asynchronous response replaces chapterList, the single list
 * that the adapter, the select-all box and the make button all read. recordList keeps the parent
 * id of each level shown so far, with the top level stored as null, and Back pops it to reload the
 * previous level.
 */
package com.selritia.rrt.activity.practice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.selritia.rrt.dataservice.base.BookService;
import com.selritia.rrt.dataservice.base.MakePaperRequest;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Chapter;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

/**
 * 功能描述：选择章节
 */
public class ChoiseChapterActivity extends ActivityBase {

	ViewHolder holder = new ViewHolder();
	ChapterListViewAdapter mAdapter;
	MakePaperRequest request;
	/**
	 * Null until the first level loads with entries, and replaced as a whole on each later
	 * successful load.
	 */
	ArrayList<Chapter> chapterList;
	/**
	 * Parent ids of the levels visited, oldest first; the top level is stored as null.
	 */
	ArrayList<String> recordList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choisechapter_main);
		activity = this;

		this.loadExtrasData();
		// loadExtrasData has already called finish when the extra is missing, and returning here
		// keeps initUI and initData from using a null request.
		if (request == null) {
			return;
		}
		// 初始化UI
		this.initUI();

		this.initData();
	}

	@Override
	public void loadExtrasData() {
		request = (MakePaperRequest) getIntent().getSerializableExtra(
				"request");
		if (request == null) {
			Util.showToast(activity, "很抱歉，出错了\n  请重试");
			this.finish();
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.lv = (ListView) findViewById(R.id.choisechapter_lv);
		holder.btn_make = (Button) findViewById(R.id.choisechapter_btn_make);
		holder.cb_all = (CheckBox) findViewById(R.id.choisechapter_cb_all);

		holder.btn_make.setOnClickListener(this);

		holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Leaf rows change only through their checkbox. A non-leaf row opens its children,
				// and the current level stays on screen if that load fails or comes back empty.
				if (!chapterList.get(position).isIsLeaf()) {
					getChapterList(chapterList.get(position).getId());
				}
			}
		});

		holder.cb_all.setOnClickListener(this);
	}

	@Override
	public void initData() {
		this.getChapterList(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choisechapter_cb_all:
			// Setting isSelect and redrawing is enough, because getView restores each row's box
			// from isSelect. mAdapter is non-null here because it is created in the same step that
			// first assigns chapterList.
			if (chapterList != null) {
				int size = chapterList.size();
				for (int i = 0; i < size; i++) {
					chapterList.get(i).isSelect = holder.cb_all.isChecked();
				}
				mAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.choisechapter_btn_make:
			// Only ticked chapters of the level now on screen are collected; ticks on levels left
			// earlier are not gathered. Chapters already in the list, judged by contains, are
			// skipped.
			request.getChapters().clear();
			if (chapterList != null) {
				for (Chapter c : chapterList) {
					if (c.isSelect && !request.getChapters().contains(c)) {
						request.getChapters().add(c);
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
	 * Loads the children of parentId, or the top-level chapters of the book when parentId is null
	 * or empty, and replaces the shown list. The id is pushed onto recordList once the level loads
	 * with entries, and only if it is not already there, so returning to a visited level does not
	 * add it twice.
	 */
	private void getChapterList(final String parentId) {
		Util.showProgressDialog(activity, "请稍候", "正在加载章节列表");

		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("bookId", request.getBookId()));
		// The top level is requested with bookId alone, and a child level adds parentId.
		if (!TextUtils.isEmpty(parentId)) {
			params.add(new Param("parentId", parentId));
		}
		BookService.beginGetChapterList(params, new ActivityBase.ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Util.dismissProgressDialog();
				PageData<Chapter> pageData = BookService
						.getChapterPageDataFormString(response);
				if (pageData != null) {
					if (pageData.getList() != null) {
						if (pageData.getList().size() > 0) {
							// Reloading a level that is already in the history, as Back does,
							// leaves the stack unchanged.
							if (!recordList.contains(parentId)) {
								recordList.add(parentId);
							}
							chapterList = pageData.getList();

							// The adapter reads chapterList directly, so once it exists a new list
							// only needs notifyDataSetChanged.
							if (mAdapter == null) {
								mAdapter = new ChapterListViewAdapter(activity);
								holder.lv.setAdapter(mAdapter);
							}
							// setChecked does not fire the box's click listener, so clearing it
							// here changes no row's isSelect.
							holder.cb_all.setChecked(false);
							mAdapter.notifyDataSetChanged();
						} else {
							Util.showToast(activity, "章节列表为空");
						}

					} else {
						Util.showToast(activity, "获取不到章节列表");
					}
				} else {
					Util.showToast(activity, "获取章节列表失败");
				}
			}

			@Override
			public void onFailure(Throwable error) {
				Util.dismissProgressDialog();
				Log.e("getChapterList--onFailure", error.toString());
				Util.showToast(activity, "获取章节列表出错");
			}
		});
	}

	// 判断listview的多选按钮是否全被选中了
	private void checkIsAllChecked(boolean change) {
		// Receives a row's new state. A tick sets select-all once every row is selected, and an
		// untick clears it. Example: with three rows and two ticked, ticking the third ticks
		// select-all. Since setChecked never triggers onClick, the rows are not rewritten.
		if (change) {
			boolean isAllCheck = true;
			for (Chapter c : chapterList) {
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

	class ChapterListViewAdapter extends BaseAdapter {

		private Context context;

		public ChapterListViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return chapterList.size();
		}

		@Override
		public Object getItem(int position) {
			return chapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is not reused, so each
			// listener stays bound to its own position.
			View view = LayoutInflater.from(context).inflate(
					R.layout.choise_listview_item, null);

			TextView tv_chapterName = (TextView) view
					.findViewById(R.id.txt_name);
			CheckBox cb_chapter = (CheckBox) view.findViewById(R.id.cb_choice);
			ImageView img_finish = (ImageView) view
					.findViewById(R.id.iv_finish);

			tv_chapterName.setText(chapterList.get(position).getName());

			// The icon marks rows that open a further level when tapped.
			if (chapterList.get(position).isIsLeaf()) {
				img_finish.setVisibility(View.GONE);
			} else {
				img_finish.setVisibility(View.VISIBLE);
			}

			// The listener is attached before setChecked. Restoring a state that differs from the
			// layout's default therefore runs it once, which writes back the same isSelect and may
			// tick select-all.
			cb_chapter
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							chapterList.get(position).isSelect = isChecked;
							checkIsAllChecked(isChecked);
						}
					});
			cb_chapter.setChecked(chapterList.get(position).isSelect);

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
		// Back is handled on key down so that it walks up the chapter levels instead of closing
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			handleBackEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleBackEvent() {
		// Example: recordList [null, "A", "B"] drops "B" and reloads "A", and with only [null]
		// left the activity finishes. The reloaded id is already stored, so getChapterList does
		// not push it again.
		if (recordList.size() > 1) {
			recordList.remove(recordList.size() - 1);
			getChapterList(recordList.get(recordList.size() - 1));
		} else {
			finish();
		}
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("选择章节"));
	}

	@Override
	public void errorReload() {
		// Reloads the top level, and recordList keeps its entries.
		this.initData();
	}
}
