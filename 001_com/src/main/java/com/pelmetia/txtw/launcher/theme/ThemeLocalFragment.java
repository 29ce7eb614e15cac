package com.pelmetia.txtw.launcher.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.receiver.ChangeThemeReceiver;
import com.melsarel.launcher.theme.ThemeSharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地主题：本应用自带的主题和已安装的主题包(包名以 com.pelmetia.txtw.theme. 开头)，点一项即应用
 */
public class ThemeLocalFragment extends Fragment {

	/** 主题包的包名前缀 */
	public static final String THEME_PACKAGE_PREFIX = "com.pelmetia.txtw.theme.";

	private ListView mListView;
	private TextView tvLoading;
	private ThemeAdapter mAdapter;
	private List<PackageInfo> mThemes = new ArrayList<PackageInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.theme_choose_main, container, false);
		mListView = (ListView) rootView.findViewById(com.melsarel.child.R.id.listview);
		tvLoading = (TextView) rootView.findViewById(R.id.tv_theme_choose_loading);
		tvLoading.setVisibility(View.GONE);
		mAdapter = new ThemeAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				applyTheme(mThemes.get(position).packageName);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadThemes();
	}

	private void loadThemes() {
		Context context = getActivity();
		mThemes.clear();
		PackageManager pm = context.getPackageManager();
		try {
			mThemes.add(pm.getPackageInfo(context.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			if (info.packageName.startsWith(THEME_PACKAGE_PREFIX)) {
				mThemes.add(info);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 本应用自带的主题发 NativeTheme 广播，主题包发 RegTheme 广播 */
	private void applyTheme(String packageName) {
		Context context = getActivity();
		Intent intent = new Intent();
		if (context.getPackageName().equals(packageName)) {
			intent.setAction(ChangeThemeReceiver.ACTION_THEME_RECEIVER_NATIVE);
		} else {
			intent.setAction(ChangeThemeReceiver.ACTION_THEME_RECEIVER_REG);
		}
		intent.putExtra(ChangeThemeReceiver.EXTRA_CHANGE_THEME_PACKAGENAME, packageName);
		context.sendBroadcast(intent);
		ThemeSharedPreference.setThemePackageName(context, packageName);
		mAdapter.notifyDataSetChanged();
	}

	private class ThemeAdapter extends BaseAdapter {
		private Context mContext;

		ThemeAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mThemes.size();
		}

		@Override
		public Object getItem(int position) {
			return mThemes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.theme_choose_item, null);
			}
			PackageInfo info = mThemes.get(position);
			PackageManager pm = mContext.getPackageManager();
			((ImageView) convertView.findViewById(R.id.ThemeIcon)).setImageDrawable(info.applicationInfo.loadIcon(pm));
			((TextView) convertView.findViewById(R.id.ThemeTitle)).setText(info.applicationInfo.loadLabel(pm));
			String current = ThemeSharedPreference.getThemePackageName(mContext, mContext.getPackageName());
			ImageView ivState = (ImageView) convertView.findViewById(R.id.ThemeApply);
			ivState.setImageResource(info.packageName.equals(current) ? R.drawable.theme_choose_current : R.drawable.theme_choose_unselected);
			return convertView;
		}
	}
}
