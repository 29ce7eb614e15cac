package com.selritia.rrt.activity.wvideo;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.model.category.Grade;

import java.util.ArrayList;

/**
 * Grade names of the grade/course dialog; the selected grade is highlighted.
 */
public class GradeDialogGridViewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<Grade> grades;
	/** Highlighted position, -1 for none. */
	private int selection = -1;

	public GradeDialogGridViewAdapter(Activity activity, ArrayList<Grade> grades) {
		this.activity = activity;
		this.grades = grades;
	}

	/**
	 * Highlights the grade at position; callers then call notifyDataSetChanged.
	 */
	public void setSeclection(int position) {
		selection = position;
	}

	@Override
	public int getCount() {
		return grades == null ? 0 : grades.size();
	}

	@Override
	public Object getItem(int position) {
		return grades.get(position);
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
		txt_name.setText(grades.get(position).getName());
		if (position == selection) {
			txt_name.setTextColor(Color.WHITE);
			txt_name.setBackgroundColor(Color.parseColor("#3e9ffe"));
		} else {
			txt_name.setTextColor(Color.parseColor("#333333"));
			txt_name.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
}
