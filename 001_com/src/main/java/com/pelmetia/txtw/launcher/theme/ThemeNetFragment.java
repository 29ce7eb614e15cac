package com.pelmetia.txtw.launcher.theme;

import android.content.Context;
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
import com.pelmetia.txtw.launcher.factory.ThemeFactory;
import com.melsarel.app.market.lib.util.DownloadUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络主题：从服务器取主题列表，点击未安装的主题开始下载(下载完成后在下载管理中安装)
 */
public class ThemeNetFragment extends Fragment {

	private ListView mListView;
	private TextView tvLoading;
	private List<Map<String, String>> mThemes = new ArrayList<Map<String, String>>();
	private ThemeAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.theme_choose_main, container, false);
		mListView = (ListView) rootView.findViewById(com.melsarel.child.R.id.listview);
		tvLoading = (TextView) rootView.findViewById(R.id.tv_theme_choose_loading);
		mAdapter = new ThemeAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				downloadTheme(mThemes.get(position));
			}
		});
		loadThemes();
		return rootView;
	}

	private void loadThemes() {
		final Context context = getActivity().getApplicationContext();
		tvLoading.setVisibility(View.VISIBLE);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new ThemeFactory().getNetThemes(context);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Map<String, Object> result) {
				if (getActivity() == null) {
					return;
				}
				tvLoading.setVisibility(View.GONE);
				if (RetStatus.isAccessServiceSucess(result)) {
					mThemes.clear();
					mThemes.addAll((List<Map<String, String>>) result.get(ThemeFactory.LIST));
					mAdapter.notifyDataSetChanged();
				} else if (result != null && result.get(RetStatus.MSG) != null) {
					ToastUtil.ToastLengthShort(getActivity(), result.get(RetStatus.MSG).toString());
				}
			}
		}, null);
	}

	private void downloadTheme(Map<String, String> theme) {
		Context context = getActivity();
		if (ApplicationManageUtil.checkIsIntalledByPkgName(context, theme.get(ThemeFactory.PACKAGE_NAME))) {
			return;
		}
		String url = theme.get(ThemeFactory.APK_URL);
		if (DownloadTaskManager.getInstance(context).getDownloadTask(url) != null) {
			ToastUtil.ToastLengthShort(context, context.getString(com.melsarel.child.R.string.str_task_exist));
			return;
		}
		DownloadEntity entity = new DownloadEntity();
		entity.setUrl(url);
		entity.setDisplayName(theme.get(ThemeFactory.TITLE));
		entity.setPackageName(theme.get(ThemeFactory.PACKAGE_NAME));
		entity.setAutoChooseFilePath(1);
		DownloadTaskManager.getInstance(context).startDownloadEntitys(entity,
				DownloadUtil.getDownloadFileCompleteListener(context));
		ToastUtil.ToastLengthShort(context, context.getString(com.melsarel.child.R.string.str_add_to_download_manager));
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
			Map<String, String> theme = mThemes.get(position);
			((TextView) convertView.findViewById(R.id.ThemeTitle)).setText(theme.get(ThemeFactory.TITLE));
			boolean installed = ApplicationManageUtil.checkIsIntalledByPkgName(mContext, theme.get(ThemeFactory.PACKAGE_NAME));
			((ImageView) convertView.findViewById(R.id.ThemeApply)).setImageResource(
					installed ? R.drawable.theme_choose_selected : R.drawable.theme_choose_unselected);
			return convertView;
		}
	}
}
