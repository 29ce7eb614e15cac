package com.melsarel.learn.resources.lib.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsarel.learn.resources.lib.R;
import com.melsarel.learn.resources.lib.entity.SubjectEntity;

import java.util.ArrayList;

/**
 * 考满分的科目格子：显示科目中文名。setSubjectEntities 后由调用者 notifyDataSetChanged。
 */
public class ExamSubjectAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<SubjectEntity> subjectEntities = new ArrayList<SubjectEntity>();

	public ExamSubjectAdapter(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * null 当作没有科目
	 */
	public void setSubjectEntities(ArrayList<SubjectEntity> subjectEntities) {
		this.subjectEntities = subjectEntities == null ? new ArrayList<SubjectEntity>() : subjectEntities;
	}

	@Override
	public int getCount() {
		return subjectEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return subjectEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.win_exam_griditem, null);
			convertView.findViewById(R.id.iv_icon).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_subject_name)).setText(subjectEntities.get(position).getChinese());
		return convertView;
	}
}
