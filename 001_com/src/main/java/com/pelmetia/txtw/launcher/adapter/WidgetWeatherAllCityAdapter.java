package com.pelmetia.txtw.launcher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmetia.txtw.launcher.entity.CityEntity;

import java.util.ArrayList;

/**
 * 天气小部件选城市的网格：可按关键字过滤城市名
 */
public class WidgetWeatherAllCityAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CityEntity> mAllCitys;
	private ArrayList<CityEntity> mShowCitys;

	public WidgetWeatherAllCityAdapter(Context context, ArrayList<CityEntity> citys) {
		mContext = context;
		mAllCitys = citys;
		mShowCitys = new ArrayList<CityEntity>(citys);
	}

	/**
	 * 只显示名字含关键字的城市，关键字为空时显示全部
	 */
	public void filterKeywordsCitys(String keywords) {
		mShowCitys = new ArrayList<CityEntity>();
		String key = keywords == null ? "" : keywords.trim();
		for (CityEntity city : mAllCitys) {
			if (key.length() == 0 || (city.getCityName() != null && city.getCityName().contains(key))) {
				mShowCitys.add(city);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShowCitys.size();
	}

	@Override
	public Object getItem(int position) {
		return mShowCitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvCity;
		if (convertView == null) {
			tvCity = new TextView(mContext);
			tvCity.setPadding(8, 16, 8, 16);
			tvCity.setGravity(android.view.Gravity.CENTER);
			tvCity.setTextColor(mContext.getResources().getColor(com.pelmetia.txtw.activity.R.color.widget_weather_choose_city_item_text_color));
			convertView = tvCity;
		} else {
			tvCity = (TextView) convertView;
		}
		tvCity.setText(mShowCitys.get(position).getCityName());
		return convertView;
	}
}
