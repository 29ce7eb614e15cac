package com.lanveno.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.entity.BookmarkInfoEntity;

import java.util.List;

/**
 * 书签列表
 */
public class BookmarkAdapter extends BaseAdapter {

	private Context mContext;
	private List<BookmarkInfoEntity> mList;

	public BookmarkAdapter(Context context, List<BookmarkInfoEntity> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * 换成新的书签列表并刷新
	 */
	public void setData(List<BookmarkInfoEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_bookmark, null);
		}
		BookmarkInfoEntity entity = mList.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.tv_bookmark_name);
		TextView preview = (TextView) convertView.findViewById(R.id.tv_bookmark_content_preview);
		TextView date = (TextView) convertView.findViewById(R.id.tv_bookmark_date);
		TextView time = (TextView) convertView.findViewById(R.id.tv_bookmark_time);
		TextView pageNum = (TextView) convertView.findViewById(R.id.tv_bookmark_pageNum);
		name.setText(entity.getTitle());
		// 删除书签时从这里取书签的ID
		name.setTag(Integer.valueOf(entity.getId()));
		preview.setText(entity.getContent());
		date.setText(entity.getDate());
		time.setText(entity.getTime());
		pageNum.setText(String.valueOf(entity.getPageNum()));
		return convertView;
	}
}
