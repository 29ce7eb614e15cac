/*
 * Shows one resource received from the previous screen and sends it as a push to students the user
 * picks. onCreate binds the views first, because loadExtrasData writes the resource image, title,
 * knowledge points and teacher into them. Tapping the add image opens MyPushResourcesActivity with
 * request 111. onActivityResult stores the returned students, builds the receivers string and
 * fills the grid, showing a toggle button when more than nine are picked. The action bar's submit
 * view sends otherId, name and receivers through SyncResourceService and closes the screen when
 * the result is 0. The students, receivers and isClick fields are shared by these steps.
 */
package com.selritia.rrt.activity.learn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.activity.practice.MyPushResourcesActivity;
import com.selritia.rrt.activity.wvideo.TeacherPushGridViewAdapter;
import com.selritia.rrt.dataservice.resource.SyncResourceService;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.resource.SyncResource;
import com.selritia.rrt.model.user.UserInfo;
import com.selritia.rrt.util.AsyncImageLoader;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.CustomGridView;
import com.selritia.rrt.widget.ImageViewProgress;

import java.util.ArrayList;

public class MyTeacherPushActivity extends ActivityBase {
	private final String TAG = "< LearnPushActivity >";
	private ViewHolder holder = new ViewHolder();
	private TeacherPushGridViewAdapter studentAdapter;
	private ArrayList<UserInfo> students = null;
	/**
	 * The first nine selected students, shown in the collapsed grid; cleared and refilled on each
	 * picker result.
	 */
	private ArrayList<UserInfo> newstudents = new ArrayList<UserInfo>();
	private long classid;
	/**
	 * Stays null until a picker result with a student list arrives; while it is null the submit
	 * view only shows a toast.
	 */
	private String receivers;
	/**
	 * True while the grid shows the collapsed nine, so the next tap on btn_spread swaps in the
	 * full list; false after expanding.
	 */
	private boolean isClick = true;
	private SyncResource syncResource;// 存放接收到的同步学资源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.learningpush_main);
		activity = this;
		// initUI has to run before loadExtrasData, which writes into the holder's views.
		initUI();
		loadExtrasData();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_add_name:
			Util.startActivityForResult(activity, MyPushResourcesActivity.class, 111);
			break;
		case R.id.btn_spread:
			if (isClick) {
				studentAdapter = new TeacherPushGridViewAdapter(activity, students);
				holder.gridView_puash.setAdapter(studentAdapter);
				studentAdapter.notifyDataSetChanged();
				holder.btn_spread.setText("收起");
				isClick = false;
			} else {
				studentAdapter = new TeacherPushGridViewAdapter(activity, newstudents);
				holder.gridView_puash.setAdapter(studentAdapter);
				studentAdapter.notifyDataSetChanged();
				holder.btn_spread.setText("展开");
				isClick = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// VideoSourceActivity puts the SyncResource under the key "data" when it opens this
			// screen.
			syncResource = (SyncResource) intent.getExtras().get("data");
			String preViewPath = syncResource.getPreviewPath();// 获取预览图的URL

			// 获取标题，评分和教师名
			holder.img_courseware.getLayoutParams().height = AsyncImageLoader.screenHeight / 3;
			// The image view is set to a third of the screen height, and the image is loaded at a
			// third of the screen's width and height.
			AsyncImageLoader.load(holder.img_courseware, preViewPath, AsyncImageLoader.screenWidth / 3, AsyncImageLoader.screenHeight / 3, false);
			holder.txt_courseware_title.setText(syncResource.getName());
			String[] knowledgeName = syncResource.getKnowledgeName();
			if (knowledgeName != null) {
				// Knowledge names are joined with no separator, so {"A","B"} shows as "AB".
				StringBuilder sb = new StringBuilder("");
				for (int j = 0; j < knowledgeName.length; j++) {
					sb.append(knowledgeName[j]);
				}
				holder.txt_score.setText(sb);

			}
			holder.txt_teacher.setText(syncResource.getCreateUserName());

		}

	}

	// 获取选择的学生的id和昵称(classid,id,name;classid,id,name)
	private String getIDAndName(String classid) {
		// Each student adds "classid,id,name;" and the last character is then cut off, so two
		// students of class 7 give "7,u1,n1;7,u2,n2". An empty list makes substring get the end
		// index -1 and throw.
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < students.size(); i++) {
			String name = students.get(i).getName();
			String id = students.get(i).getUserId();
			list.append(classid).append(",").append(id).append(",").append(name).append(";");
		}
		String liString = list.substring(0, list.length() - 1);// 去掉末尾的分号
		return liString;
	}

	@Override
	protected void initUI() {
		super.initUI();
		holder.img_add_name = (ImageView) findViewById(R.id.img_add_name);
		holder.gridView_puash = (CustomGridView) findViewById(R.id.gridView_puash);
		holder.btn_spread = (Button) findViewById(R.id.btn_spread);
		holder.gridView_puash.setHaveScrollbar(false);
		// The toggle stays hidden until more than nine students are selected.
		holder.btn_spread.setVisibility(View.GONE);
		holder.img_add_name.setOnClickListener(this);
		holder.btn_spread.setOnClickListener(this);

		// 课件信息
		holder.img_courseware = (ImageViewProgress) findViewById(R.id.img_courseware);
		holder.txt_courseware_title = (TextView) findViewById(R.id.txt_courseware_title);
		holder.txt_score = (TextView) findViewById(R.id.txt_score);
		holder.txt_teacher = (TextView) findViewById(R.id.txt_teacher);

	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("推送"));
		TextView ask = new TextView(this);
		ask.setText("提交");
		ask.setTextSize(20);
		ask.setTextColor(Color.parseColor("#3e9ffe"));
		ask.setBackgroundColor(0);
		ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if (receivers != null)
					submitPushMemberAndResouces();
				else {
					Util.showToast(activity, R.string.please_select_push_object);
				}
			}
		});
		actionBar.setRightView(ask);

	}

	@Override
	public void initData() {
	}

	private void submitPushMemberAndResouces() {
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("otherId", syncResource.getId()));// 上传资源的id
		paramList.add(new Param("name", syncResource.getName()));// 上传名称，这里传递课件名称

		// The string comes from getIDAndName in the form classid,id,name;classid,id,name.
		paramList.add(new Param("receivers", receivers));// 接收人classid,id,name;classid,id,name
		SyncResourceService.beginGetAddPush(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("AAA", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
				// A result of -1 shows a network toast, and 0 shows success and closes the screen.
				// Any other value only closes the dialog.
				if (modelBase.getResult() == -1) {
					Util.showToast(activity, R.string.network_abnormal);
				} else if (modelBase.getResult() == 0) {
					Util.showToast(activity, R.string.operation_success);
					finish();
				}
			}
		});

	}

	// 获取从MyPushResourcesActivity传递过来的值
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent is handled, whatever the request or result code.
		if (data != null) {
			students = (ArrayList<UserInfo>) data.getSerializableExtra("list"); // 获取选择的学生信息集合
			String classid = data.getStringExtra("classid"); // 获取班级的id
			if (students != null) {
				receivers = getIDAndName(classid); // 获取所选班级的学生的id和昵称的字符串 格式：classid,id,name;classid,id,name

				// With 12 students, the first 9 go into newstudents and the button reads "展开".
				// Tapping it then shows all 12 and changes the text to "收起".
				if (students.size() > 9) {// 当所选的学生数大于9人时，显示展开的按钮，此时显示展开的文字
					holder.btn_spread.setVisibility(View.VISIBLE);
					holder.btn_spread.setText("展开");
					isClick = true;

					// Cleared so that a second selection does not append to the first nine.
					newstudents.clear();
					for (int i = 0; i < 9; i++) {// 将前9个数据存放到新集合中
						newstudents.add(students.get(i));
					}
					studentAdapter = new TeacherPushGridViewAdapter(activity, newstudents);// 实例化Adapter
					holder.gridView_puash.setAdapter(studentAdapter);
					studentAdapter.notifyDataSetChanged();

				} else {// 显示学生信息展开按钮消失
					holder.btn_spread.setVisibility(View.GONE);
					studentAdapter = new TeacherPushGridViewAdapter(activity, students);
					holder.gridView_puash.setAdapter(studentAdapter);
					studentAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * Holds the views found in initUI, so the click handlers and result handlers can reach them.
	 */
	protected static class ViewHolder {
		private ImageView img_add_name;
		private CustomGridView gridView_puash;
		private Button btn_spread;
		private ImageViewProgress img_courseware;
		private TextView txt_courseware_title;
		private TextView txt_score;
		private TextView txt_teacher;

	}
}
