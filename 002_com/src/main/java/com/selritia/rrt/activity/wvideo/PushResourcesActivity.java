package com.selritia.rrt.activity.wvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

/**
 * Picker screen of the video push: shows the teacher's classes as tabs, lists the students of the
 * selected class and starts TeacherPushActivity again (tag 2) with the chosen ones and the class.
 */
public class PushResourcesActivity extends ActivityBase {

	protected ActionBar actionBar;

	private ViewHolder holder = new ViewHolder();
	private List<DepartmentInfo> departmentInfos = new ArrayList<DepartmentInfo>();
	private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

	private Adapter adapter;
	/** true: the next toggle of the select-all box selects everyone; false: clears them. */
	private Boolean selectAll = true;

	/** The current selection, handed on as a whole. */
	private ArrayList<UserInfo> MultipleChoiceTmp = new ArrayList<UserInfo>();
	private TopBar topBar;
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
	 * Tabs start empty and are filled once the class list arrives.
	 */
	private void topBar() {
		List<Tab> tabs = new ArrayList<Tab>();
		getClassesData(UserData.userInfo.getUserId(), tabs);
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
							}
							selectAll = true;
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						holder.txt_choice_number.setText(MultipleChoiceTmp.size() + "");
					}
				});

		holder.lv_push_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap toggles the student in the selection and the row's check mark.
				UserInfo user = userInfos.get(position);
				if (!contain(user)) {
					MultipleChoiceTmp.add(user);
					user.setChecked(true);
				} else {
					remove(user);
					user.setChecked(false);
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
				if (MultipleChoiceTmp.size() > 0) {
					// tag 2, "list" and "classid" are what TeacherPushActivity.loadExtrasData reads.
					Intent intent = new Intent(activity, TeacherPushActivity.class);
					intent.putExtra("tag", 2);
					intent.putExtra("list", MultipleChoiceTmp);
					intent.putExtra("classid", classid);
					startActivity(intent);
					finish();
				} else {
					Util.showToast(activity, R.string.please_select_push_object);
				}
			}
		});
		actionBar.setRightView(ask);
	}

	private void getStudentsData(Tab tab) {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("classId", tab.id));
		paramList.add(new Param("userType", "50"));// 学生
		UserInfoService.beginUserInfo(paramList, new ActivityBase.ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				userInfos = UserInfoService.getListDataFormString(arg0);
				if (userInfos == null) {
					userInfos = new ArrayList<UserInfo>();
				}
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
				closeProgressDialog();
				departmentInfos = DepartmentService.getListDataFormString(arg0);
				// Only a teacher (40) pushes, so only a teacher's classes become tabs.
				if (UserData.userType == 40 && departmentInfos != null) {
					for (int i = 0; i < departmentInfos.size(); i++) {
						DepartmentInfo departmentInfo = departmentInfos.get(i);
						tabs.add(new Tab(departmentInfo.getDepartmentId(), departmentInfo.getName()));
					}
				}

				topBar = new TopBar(activity, tabs);
				topBar.setOnTabCheckedChangeListener(new TopBar.OnTabCheckedChangeListener() {

					@Override
					public void onCheckedChanged(Tab tab) {
						// One class id goes with the selection, so switching class drops it.
						MultipleChoiceTmp.clear();
						holder.txt_choice_number.setText("0");
						holder.checkbox_pushobject_choice_all.setChecked(false);
						classid = tab.id;
						getStudentsData(tab);
					}
				});
				// Selecting the first tab loads that class's students.
				topBar.setTabSelected(0);
			}
		});
	}

	/**
	 * Whether the selection holds a student with the same user id.
	 */
	private boolean contain(UserInfo ui) {
		for (int i = 0; i < MultipleChoiceTmp.size(); i++) {
			if (MultipleChoiceTmp.get(i).getUserId().equals(ui.getUserId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops the students with the same user id from the selection.
	 */
	private void remove(UserInfo ui) {
		for (int i = MultipleChoiceTmp.size() - 1; i >= 0; i--) {
			if (MultipleChoiceTmp.get(i).getUserId().equals(ui.getUserId())) {
				MultipleChoiceTmp.remove(i);
			}
		}
	}

	class Adapter extends BaseAdapter {

		List<UserInfo> userInfos;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.push_listview_item, null);
			}
			TextView txt_children_name = (TextView) convertView.findViewById(R.id.txt_children_name);
			ImageView img_check = (ImageView) convertView.findViewById(R.id.img_check);

			UserInfo user = userInfos.get(position);
			txt_children_name.setText(user.getName());
			img_check.setImageResource(user.isChecked() ? R.drawable.unit_dep_check_on
					: R.drawable.unit_dep_check_off);
			return convertView;
		}
	}

	protected static class ViewHolder {
		private ListView lv_push_member;
		private CheckBox checkbox_pushobject_choice_all;
		private TextView txt_choice_number;
	}
}
