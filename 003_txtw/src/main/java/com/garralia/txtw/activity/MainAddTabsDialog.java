package com.garralia.txtw.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garralia.txtw.R;

import java.util.List;

/**
 * 标签列表: 点标题切换到该标签, 点 × 关闭它, "新建标签"开一个首页标签.
 */
public class MainAddTabsDialog extends Dialog {

	protected final MainActivity mMainActivity;
	private final TabsAdapter mAdapter = new TabsAdapter();

	public MainAddTabsDialog(MainActivity mainActivity, int theme) {
		super(mainActivity, theme);
		mMainActivity = mainActivity;
		setContentView(R.layout.addtabs_dialog);
		((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
		findViewById(R.id.menu_addtab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.mTabs.addTab();
				mMainActivity.setTabsCount();
				dismiss();
			}
		});
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 按现在的标签重列 */
	public void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	private class TabsAdapter extends BaseAdapter {

		private List<Tab> getTabs() {
			return mMainActivity.getTabs();
		}

		@Override
		public int getCount() {
			return getTabs().size();
		}

		@Override
		public Tab getItem(int position) {
			return getTabs().get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.addtabs_inner_onepage_item, parent, false);
			}
			Tab tab = getItem(position);
			TextView title = (TextView) view.findViewById(R.id.tab_title);
			String text = tab.getTitle() != null ? tab.getTitle() : tab.getUrl();
			title.setText(tab.isHome() || text == null ? mMainActivity.getString(R.string.label_tab_default) : text);
			view.setBackgroundColor(tab == mMainActivity.mTabs.getCurrentTab() ? Color.rgb(0xd8, 0xee, 0xd4) : Color.TRANSPARENT);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMainActivity.switchTab(position);
					dismiss();
				}
			});
			view.findViewById(R.id.close_addtab_tv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMainActivity.removeTab(position);
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}
}
