package com.lanveno.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.entity.BookInfoEntity;

import java.util.List;

/**
 * 我的教材书架：每本已下载的书一格
 */
public class EducationalResourceAdapter extends BaseAdapter {

	private Context mContext;
	private List<BookInfoEntity> mEntities;

	int[] drawables = {R.drawable.book01,R.drawable.book02,R.drawable.book03,R.drawable.book04,R.drawable.book05,R.drawable.book06,
			R.drawable.book07,R.drawable.book08,R.drawable.book09 };

	public EducationalResourceAdapter(Context context, List<BookInfoEntity> entities) {
		mContext = context;
		mEntities = entities;
	}

	public void setEntities(List<BookInfoEntity> entities) {
		mEntities = entities;
	}

	@Override
	public int getCount() {
		return mEntities == null ? 0 : mEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_my_resource, null);
		}
		TextView bookName = (TextView) convertView.findViewById(R.id.tv_my_book_name);
		ImageView bookPic = (ImageView) convertView.findViewById(R.id.iv_my_downloaded_book);
		bookName.setText(mEntities.get(position).getBookName());
		// 封面和书城一样按位置循环使用九张图
		bookPic.setImageResource(drawables[position % 9]);
		// 拖动删除后格子可能还是隐藏的
		convertView.setVisibility(View.VISIBLE);
		return convertView;
	}
}
