package com.lanveno.study.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.entity.BookGradeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城按年级筛选的列表：学段标题行（isGrade为false）加粗显示，其余是年级
 */
public class BookCityPopupGradeAdapter extends BaseAdapter {

	private Context mContext;
	public List<BookGradeEntity> entities = new ArrayList<BookGradeEntity>();

	public BookCityPopupGradeAdapter(Context context) {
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
		// 行的根控件id是rl_item_grade，书城按它分辨点的是哪个列表
		convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_book_city_popup_grade, null);
		TextView gradeName = (TextView) convertView.findViewById(R.id.tv_book_city_popup_grade_item);
		BookGradeEntity entity = entities.get(position);
		gradeName.setText(entity.getGradeName());
		if (Boolean.FALSE.equals(entity.getIsGrade())) {
			gradeName.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			gradeName.setTypeface(Typeface.DEFAULT);
		}
		return convertView;
	}
}
