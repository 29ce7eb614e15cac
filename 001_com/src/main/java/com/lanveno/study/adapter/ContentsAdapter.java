package com.lanveno.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.entity.ContentsParentEntity;

import java.util.List;

/**
 * 目录：一级目录是组，二级目录是子项；正在读的那一项用选中色显示。
 * 没有二级目录的一级目录（contentLev为1）也给出一个同名子项，因为目录界面只监听子项点击。
 */
public class ContentsAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<ContentsParentEntity> mContents;
	private int mParent;// 正在读的一级目录
	private int mChild;// 正在读的二级目录

	public ContentsAdapter(Context context, List<ContentsParentEntity> contents, int parent, int child) {
		mContext = context;
		mContents = contents;
		mParent = parent;
		mChild = child;
	}

	@Override
	public int getGroupCount() {
		return mContents == null ? 0 : mContents.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ContentsParentEntity entity = mContents.get(groupPosition);
		if (entity.getContentLev() == 1 || entity.getList() == null) {
			return 1;
		}
		return entity.getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mContents.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ContentsParentEntity entity = mContents.get(groupPosition);
		if (entity.getContentLev() == 1 || entity.getList() == null) {
			return entity;
		}
		return entity.getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_contents_group, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_contents_group_name);
		name.setText(mContents.get(groupPosition).getName());
		name.setTextColor(mContext.getResources().getColor(
				groupPosition == mParent ? R.color.text_seleted : R.color.text_unselete));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_expandable_list_item_1, null);
		}
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		ContentsParentEntity entity = mContents.get(groupPosition);
		if (entity.getContentLev() == 1 || entity.getList() == null) {
			name.setText(entity.getName());
		} else {
			name.setText(entity.getList().get(childPosition).getName());
		}
		name.setTextColor(mContext.getResources().getColor(
				groupPosition == mParent && childPosition == mChild ? R.color.text_seleted : R.color.text_unselete));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
