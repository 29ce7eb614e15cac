package com.selritia.rrt.activity.wvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.model.user.UserInfo;

import java.util.ArrayList;

/**
 * Names of the students a resource is pushed to.
 */
public class TeacherPushGridViewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<UserInfo> students;

	public TeacherPushGridViewAdapter(Activity activity, ArrayList<UserInfo> students) {
		this.activity = activity;
		this.students = students;
	}

	@Override
	public int getCount() {
		return students == null ? 0 : students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.gridview_text_item, null);
		}
		TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
		txt_name.setText(students.get(position).getName());
		return convertView;
	}
}
