package com.garralia.txtw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralia.txtw.R;
import com.garralia.txtw.activity.AbsMainActivity;
import com.garralia.txtw.activity.MainActivity;
import com.garralia.txtw.activity.navigation.EmulateController;
import com.garralia.txtw.event.NavigationBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页一页快捷网址 (navigationInfo 的 [from, to)). 点一项打开网址, 点最后的"添加"添加;
 * 长按进入删除状态: 各项抖动并显示删除标记, 点标记确认删除, BACK 退出删除状态.
 */
public class HomePageAddEasywayAdapter extends BaseAdapter {

	/** 各项的 ViewHolder, 按名称 */
	public static Map<String, ViewHolder> childViewMap = new HashMap<String, ViewHolder>();
	/** 是否在删除状态 */
	public static boolean isShaking;
	/** 删除一项后重建的页是否接着抖动 */
	public static boolean keepShaking;

	public static class ViewHolder {
		public TextView text;
		/** 1 正常, 0 删除状态 */
		public int deleteFlag = 1;
		public View contentView;
		public ImageView del_image;
	}

	private final MainActivity mMainActivity;
	private final int mFrom;
	private final int mTo;

	public HomePageAddEasywayAdapter(MainActivity mainActivity, int from, int to) {
		mMainActivity = mainActivity;
		mFrom = from;
		mTo = to;
	}

	@Override
	public int getCount() {
		return mTo - mFrom;
	}

	@Override
	public NavigationBean getItem(int position) {
		return mMainActivity.navigationInfo.get(mFrom + position);
	}

	@Override
	public long getItemId(int position) {
		return mFrom + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int index = mFrom + position;
		final NavigationBean bean = getItem(position);
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mMainActivity).inflate(R.layout.homepage_easyway_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.contentView = view;
			holder.text = (TextView) view.findViewById(R.id.tv_home_item);
			holder.del_image = (ImageView) view.findViewById(R.id.img_home_item_delete);
			view.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) view.getTag();
		ImageView icon = (ImageView) view.findViewById(R.id.img_home_item);

		if (index == mMainActivity.navigationInfo.size() - 1) {
			// 最后一项: 添加
			icon.setImageResource(R.drawable.add_navigation_icon);
			holder.text.setText(R.string.add_navigation);
			childViewMap.values().remove(holder);
			stop(holder);
			view.setOnLongClickListener(null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isShaking) {
						mMainActivity.showDialog(MainActivity.DIALOG_CUSTOMALERT);
					}
				}
			});
			return view;
		}

		icon.setImageResource(R.drawable.default_navigation_icon);
		holder.text.setText(bean.getNavigationName());
		childViewMap.values().remove(holder);
		childViewMap.put(bean.getNavigationName(), holder);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.deleteFlag == 1) {
					mMainActivity.navigateToUrl(true, bean.getNavigationUrl());
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				startShaking(mMainActivity);
				return true;
			}
		});
		holder.del_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.mainUtils.setCurrentClick(holder, index);
				mMainActivity.showDialog(MainActivity.DIALOG_DELETE);
			}
		});
		if (isShaking && mMainActivity.isOpen.get(index) == 0) {
			shake(holder);
		} else {
			stop(holder);
		}
		return view;
	}

	/** 进入删除状态: 全部项抖动; 记为窗口内的模拟界面, BACK 时退出 */
	public static void startShaking(final MainActivity mainActivity) {
		if (isShaking) {
			return;
		}
		isShaking = true;
		for (int i = 0; i < mainActivity.isOpen.size(); i++) {
			mainActivity.isOpen.set(i, 0);
		}
		for (ViewHolder holder : childViewMap.values()) {
			shake(holder);
		}
		EmulateController.startEmulateActivity(mainActivity, new EmulateController.EmulateActivity() {
			@Override
			public boolean finish() {
				if (!isShaking) {
					return false;
				}
				homeAdapterStopAnimation(mainActivity);
				return true;
			}
		});
	}

	/** 退出删除状态 */
	public static void homeAdapterStopAnimation(Context context) {
		isShaking = false;
		for (ViewHolder holder : childViewMap.values()) {
			stop(holder);
		}
		AbsMainActivity activity = (AbsMainActivity) context;
		for (int i = 0; i < activity.isOpen.size(); i++) {
			activity.isOpen.set(i, 1);
		}
	}

	private static void shake(ViewHolder holder) {
		holder.deleteFlag = 0;
		holder.del_image.setVisibility(View.VISIBLE);
		RotateAnimation animation = new RotateAnimation(-3, 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(120);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
		holder.contentView.startAnimation(animation);
	}

	private static void stop(ViewHolder holder) {
		holder.deleteFlag = 1;
		holder.contentView.clearAnimation();
		holder.del_image.setVisibility(View.GONE);
	}
}
