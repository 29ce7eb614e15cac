package com.melsarel.child.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melsarel.child.R;
import com.melsarel.child.dao.TimeSchoolDao;
import com.melsarel.child.entity.TimeSchoolEntity;
import com.melsarel.child.listener.TimeSchoolListener;
import com.melsarel.library.util.LibCommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 锁屏界面的课程表：周一到周日每天一页，列出当天启用的校园时间段（开始、结束、保护模式），
 * 打开时显示今天；校园时间段更新时重新读取。
 */
public class ScreenLockScheduleActivity extends ScreenLockBaseActivity {

	/** 页序号对应的星期（0 周日 … 6 周六），周一在前 */
	private static final int[] WEEKS = { 1, 2, 3, 4, 5, 6, 0 };

	private RadioGroup rgSchedule;
	private ViewPager vpSchedule;
	private ImageView mImgBack;
	private TextView mTvTitle;

	private LayoutInflater mLayoutInflater;
	private ArrayList<ScheduleAdapter> adapters = new ArrayList<ScheduleAdapter>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screen_lock_schedule);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		rgSchedule = (RadioGroup) findViewById(R.id.rg_schedule);
		vpSchedule = (ViewPager) findViewById(R.id.vp_schedule);
		mImgBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		mTvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
	}

	private void setValue() {
		mTvTitle.setText(R.string.str_schedule);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String[] weekNames = getResources().getStringArray(R.array.arr_simple_weekday);
		final List<View> views = new ArrayList<View>();
		for (int i = 0; i < WEEKS.length; i++) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setId(i + 1);
			radioButton.setText(weekNames[WEEKS[i]]);
			rgSchedule.addView(radioButton, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

			ListView listView = new ListView(this);
			ScheduleAdapter adapter = new ScheduleAdapter();
			listView.setAdapter(adapter);
			adapters.add(adapter);
			views.add(listView);
		}
		vpSchedule.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(views.get(position));
			}
		});
		refreshSchedule();

		// 今天
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(LibCommonUtil.getServiceTimeOfLocal(this));
		int today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		for (int i = 0; i < WEEKS.length; i++) {
			if (WEEKS[i] == today) {
				rgSchedule.check(i + 1);
				vpSchedule.setCurrentItem(i);
			}
		}
	}

	private void setListener() {
		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rgSchedule.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId > 0) {
					vpSchedule.setCurrentItem(checkedId - 1);
				}
			}
		});
		vpSchedule.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				rgSchedule.check(position + 1);
			}
		});
		TimeSchoolListener.addListener(timeSchoolChangedListener);
	}

	@Override
	protected void onDestroy() {
		TimeSchoolListener.removeListener(timeSchoolChangedListener);
		super.onDestroy();
	}

	private TimeSchoolListener.TimeSchoolChangedListener timeSchoolChangedListener = new TimeSchoolListener.TimeSchoolChangedListener() {

		@Override
		public void onChanged() {
			refreshSchedule();
		}
	};

	/**
	 * 重新读取每天的课程
	 */
	private void refreshSchedule() {
		TimeSchoolDao dao = new TimeSchoolDao(this);
		for (int i = 0; i < WEEKS.length; i++) {
			adapters.get(i).setList(dao.getTimeSchoolEntitiesByWeekday(WEEKS[i]));
		}
	}

	/**
	 * 保护模式的说明
	 */
	private String getProtectType(int mode) {
		switch (mode) {
		case 1:
			return getString(R.string.str_lockscreen);
		case 2:
			return getString(R.string.str_disconnect);
		case 3:
			return getString(R.string.str_lockscreen_and_disconnect);
		default:
			return getString(R.string.str_unlock);
		}
	}

	private class ScheduleAdapter extends BaseAdapter {

		private List<TimeSchoolEntity> list = new ArrayList<TimeSchoolEntity>();

		public void setList(List<TimeSchoolEntity> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.screen_lock_schedule_listitem, null);
				holder = new ViewHolder();
				holder.start = (TextView) convertView.findViewById(R.id.tv_schedule_start);
				holder.end = (TextView) convertView.findViewById(R.id.tv_schedule_end);
				holder.protectType = (TextView) convertView.findViewById(R.id.tv_schedule_protect_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TimeSchoolEntity entity = list.get(position);
			holder.start.setText(entity.getBeginTime());
			holder.end.setText(entity.getEndTime());
			holder.protectType.setText(getProtectType(entity.getMode()));
			return convertView;
		}
	}

	private class ViewHolder {
		TextView start;
		TextView end;
		TextView protectType;
	}
}
