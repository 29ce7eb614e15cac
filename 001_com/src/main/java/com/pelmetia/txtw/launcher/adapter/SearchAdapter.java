package com.pelmetia.txtw.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.melsarel.library.entity.ApplicationInfo;

import java.util.ArrayList;

/**
 * 应用搜索列表：按关键字过滤应用名(不区分大小写)，关键字为空时显示全部
 */
public class SearchAdapter extends BaseAdapter implements Filterable {

	private ArrayList<ApplicationInfo> mAllApps;
	private ArrayList<ApplicationInfo> mShowApps = new ArrayList<ApplicationInfo>();
	private LayoutInflater mInflater;
	private AppFilter mFilter;

	public SearchAdapter(ArrayList<ApplicationInfo> apps, Context context) {
		mAllApps = apps;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mShowApps.size();
	}

	@Override
	public ApplicationInfo getItem(int position) {
		return mShowApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(com.melsarel.school.R.id.iv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApplicationInfo info = mShowApps.get(position);
		holder.ivIcon.setImageDrawable(info.icon);
		holder.tvTitle.setText(info.title);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new AppFilter();
		}
		return mFilter;
	}

	private class AppFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			ArrayList<ApplicationInfo> result = new ArrayList<ApplicationInfo>();
			String keyword = constraint == null ? "" : constraint.toString().trim().toLowerCase();
			for (ApplicationInfo info : mAllApps) {
				if (keyword.length() == 0
						|| (info.title != null && info.title.toLowerCase().contains(keyword))) {
					result.add(info);
				}
			}
			FilterResults results = new FilterResults();
			results.values = result;
			results.count = result.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mShowApps = (ArrayList<ApplicationInfo>) results.values;
			notifyDataSetChanged();
		}
	}

	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
	}
}
