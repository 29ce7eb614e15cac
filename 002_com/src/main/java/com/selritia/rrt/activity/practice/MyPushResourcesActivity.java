/*
 * Lets the user pick students from a class and hands the choice back to the calling screen. On
 * create, initUI wires the select-all box and row clicks, and topBar() fetches the current user's
 * classes. Each class becomes a tab; picking a tab clears the selection, stores classid and loads
 * that class's students into a new adapter. A selection lives in two places that the handlers keep
 * in step: the MultipleChoiceTmp list and each UserInfo's checked flag, which the adapter reads.
 * The finish button returns the list and classid with result code 112.
 */
package com.selritia.rrt.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.department.DepartmentService;
import com.selritia.rrt.dataservice.system.UserInfoService;
import com.selritia.rrt.model.department.DepartmentInfo;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.model.user.UserInfo;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.topbar.Tab;
import com.selritia.rrt.widget.topbar.TopBar;

import java.util.ArrayList;
import java.util.List;

public class MyPushResourcesActivity extends ActivityBase {
	private final String TAG = "< PushResourcesActivity >";

	protected ActionBar actionBar;

	private ViewHolder holder = new ViewHolder();
	/**
	 * Classes returned for the current user; each is turned into a tab.
	 */
	private List<DepartmentInfo> departmentInfos = new ArrayList<DepartmentInfo>();
	/**
	 * Students of the selected tab. Each fetch swaps in a new list, and the adapter is handed that
	 * same list reference.
	 */
	private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

	private Adapter adapter;
	/**
	 * Decides what the next change of the select-all box does: true checks everyone, false
	 * unchecks everyone. It flips after every change.
	 */
	private Boolean selectAll = true;

	/**
	 * Users chosen so far. Its size is shown in the counter and it is returned as the "list"
	 * extra.
	 */
	private ArrayList<UserInfo> MultipleChoiceTmp = new ArrayList<UserInfo>();
	private TopBar topBar;
	/**
	 * Id of the currently selected tab, returned as the "classid" extra.
	 */
	private String classid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pushobjectactivity_main);
		activity = this;
		initUI();
		initData();
		topBar();
	}

	/**
	 * The tabs list is still empty here; getClassesData fills it in its response callback.
	 */
	private void topBar() {
		List<Tab> tabs = new ArrayList<Tab>();
		getClassesData(UserData.userInfo.getUserId(), tabs);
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
		holder.lv_push_member = (ListView) findViewById(R.id.lv_push_member);
		holder.txt_choice_number = (TextView) findViewById(R.id.txt_choice_number);
		holder.checkbox_pushobject_choice_all = (CheckBox) findViewById(R.id.checkbox_pushobject_choice_all);
		holder.checkbox_pushobject_choice_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Cleared first so that after select-all the list holds each student once.
						// For example, with 5 students the counter reads 5 after checking and 0
						// after unchecking.
						MultipleChoiceTmp.clear();
						if (selectAll) {
							for (int i = 0; i < userInfos.size(); i++) {
								userInfos.get(i).setChecked(true);
								MultipleChoiceTmp.add(userInfos.get(i));
							}
							selectAll = false;
						} else {
							for (int i = 0; i < userInfos.size(); i++) {
								userInfos.get(i).setChecked(false);
								MultipleChoiceTmp.remove(userInfos.get(i));
							}
							selectAll = true;
						}
						// The adapter is null until the first student list arrives.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						holder.txt_choice_number.setText(MultipleChoiceTmp.size() + "");
					}
				});

		holder.lv_push_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes userInfos, the same list the adapter displays.
				UserInfo user = userInfos.get(position);
				// Toggles membership: an absent user is added and flagged, a present one is
				// removed and unflagged. Both go through the same row.
				if (contain(user) == false) {
					MultipleChoiceTmp.add(user);
					userInfos.get(position).setChecked(true);
				} else {
					MultipleChoiceTmp.remove(user);
					userInfos.get(position).setChecked(false);
				}

				adapter.notifyDataSetChanged();
				holder.txt_choice_number.setText(MultipleChoiceTmp.size() + "");

			}
		});

	}

	@Override
	public void initActionBar() {

		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("推送对象"));

		TextView ask = new TextView(this);
		ask.setText("完 成");
		ask.setTextSize(20);
		ask.setTextColor(Color.parseColor("#3e9ffe"));
		ask.setBackgroundColor(Color.TRANSPARENT);

		ask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a non-empty selection is returned. MyTeacherPushActivity.onActivityResult
				// reads the "list" and "classid" extras.
				if (MultipleChoiceTmp != null && MultipleChoiceTmp.size() > 0) {
					Intent intent = new Intent(activity, MyTeacherPushActivity.class);
					intent.putExtra("list", MultipleChoiceTmp);
					intent.putExtra("classid", classid);
					setResult(112, intent);
					finish();
				} else if (MultipleChoiceTmp == null || MultipleChoiceTmp.size() == 0) {
					Util.showToast(activity, R.string.please_select_push_object);
				}
			}
		});
		actionBar.setRightView(ask);
	}

	@Override
	public void initData() {

	}

	/**
	 * Requests the users of class tab.id with userType "50". A new adapter is built because
	 * userInfos is reassigned rather than mutated.
	 */
	private void getStudentsData(Tab tab) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("classId", tab.id));
		paramList.add(new Param("userType", "50"));// 学生
		UserInfoService.beginUserInfo(paramList, new ActivityBase.ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				Log.i("1111", "arg0:" + arg0);
				closeProgressDialog();
				userInfos = UserInfoService.getListDataFormString(arg0);
				adapter = new Adapter(activity, userInfos);
				holder.lv_push_member.setAdapter(adapter);
			}
		});
	}

	private void getClassesData(String userid, final List<Tab> tabs) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("userId", userid));
		DepartmentService.beginClassesByUserId(paramList, new ActivityBase.ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				Log.i("1111", "arg0:" + arg0);
				closeProgressDialog();
				departmentInfos = DepartmentService.getListDataFormString(arg0);
				// Tabs are added only when userType is 40; otherwise TopBar receives an empty
				// list.
				if (UserData.userType == 40) {
					for (int i = 0; i < departmentInfos.size(); i++) {
						DepartmentInfo departmentInfo = departmentInfos.get(i);
						tabs.add(new Tab(departmentInfo.getDepartmentId(), departmentInfo.getName()));
					}
				}

				topBar = new TopBar(activity, tabs);
				topBar.setOnTabCheckedChangeListener(new TopBar.OnTabCheckedChangeListener() {

					@Override
					public void onCheckedChanged(Tab tab) {
						System.out.println("tab:" + tab.name);
						// Switching class resets the selection and the counter to 0 before the new
						// students load, so no choice carries over between classes.
						if (MultipleChoiceTmp != null) {
							MultipleChoiceTmp.clear();
							holder.txt_choice_number.setText("0");
							holder.checkbox_pushobject_choice_all.setChecked(false);
						}
						// Saved before loading so the classid returned on finish matches the shown
						// students.
						classid = tab.id;
						getStudentsData(tab);
					}
				});
				topBar.setTabSelected(0);
			}
		});
	}

	/**
	 * Matches by userId, not by object identity, so a UserInfo from a reloaded list still counts
	 * as selected. Scans the whole list in the worst case.
	 */
	public boolean contain(UserInfo ui) {
		boolean ishave = false;
		for (int i = 0; i < MultipleChoiceTmp.size(); i++) {
			if (MultipleChoiceTmp.get(i).getUserId().equals(ui.getUserId())) {
				ishave = true;
				break;
			}
		}
		return ishave;
	}

	/**
	 * Shows each user's name with an on or off check image taken from isChecked. It does not track
	 * the selection itself.
	 */
	class Adapter extends BaseAdapter {

		List<UserInfo> userInfos = new ArrayList<UserInfo>();
		Context context;

		Adapter(Context context, List<UserInfo> userInfos) {
			this.context = context;
			this.userInfos = userInfos;
		}

		@Override
		public int getCount() {
			return userInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return userInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call instead of reusing convertView.
			View view = LayoutInflater.from(context).inflate(R.layout.push_listview_item, null);
			TextView txt_children_name = (TextView) view.findViewById(R.id.txt_children_name);
			ImageView img_check = (ImageView) view.findViewById(R.id.img_check);

			UserInfo user = userInfos.get(position);
			txt_children_name.setText(user.getName());
			boolean isSelected = user.isChecked();

			if (isSelected) {
				img_check.setImageResource(R.drawable.unit_dep_check_on);
			} else {
				img_check.setImageResource(R.drawable.unit_dep_check_off);
			}
			return view;
		}

	}

	/**
	 * Holds the activity's view references, not per-row views.
	 */
	protected static class ViewHolder {
		private ListView lv_push_member;
		public CheckBox checkbox_pushobject_choice_all;
		public TextView txt_choice_number;

	}

}
