package com.lanveno.study.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.entity.BookVersionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城按版本筛选的列表
 */
public class BookCityPopupVersionAdapter extends BaseAdapter {

	private Context mContext;
	public List<BookVersionEntity> entities = new ArrayList<BookVersionEntity>();

	public BookCityPopupVersionAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 行的根控件id是rl_item_version，书城按它分辨点的是哪个列表
		convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_book_city_popup_version, null);
		TextView versionName = (TextView) convertView.findViewById(R.id.tv_book_city_popup_version_item);
		versionName.setText(entities.get(position).getVersionName());
		return convertView;
	}
}
