package com.melsarel.app.market.lib.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.app.market.lib.util.image.AppMarketImageLoader;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分类标签：三页分别是软件、游戏、教育三个根分类下的二级分类；
 * 点二级分类进入 AppMarketSecondCategoryAppActivity，按它的三级分类分页显示应用。
 */
public class AppMarketCategoryActivity extends BaseActivity {

	/** 根分类：软件、游戏、教育，与 RadioGroup 的按钮顺序一致 */
	private static final int[] ROOT_TYPES = new int[]{1, 2, 3};

	private PageListView[] mListViews = new PageListView[ROOT_TYPES.length];
	private View[] mEmptyViews = new View[ROOT_TYPES.length];
	private ArrayList<ArrayList<AppMarketCategoryEntity>> mCategorys = new ArrayList<ArrayList<AppMarketCategoryEntity>>();
	private CategoryAdapter[] mAdapters = new CategoryAdapter[ROOT_TYPES.length];
	private AppMarketImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_market_category_activity);
		imageLoader = new AppMarketImageLoader(getApplicationContext());

		LayoutInflater inflater = LayoutInflater.from(this);
		View[] views = new View[ROOT_TYPES.length];
		for (int i = 0; i < ROOT_TYPES.length; i++) {
			final int position = i;
			views[i] = inflater.inflate(R.layout.app_market_category_app_item, null);
			mListViews[i] = (PageListView) views[i].findViewById(R.id.pagelistview);
			mEmptyViews[i] = views[i].findViewById(R.id.lly_no_info);
			mCategorys.add(new ArrayList<AppMarketCategoryEntity>());
			mAdapters[i] = new CategoryAdapter(mCategorys.get(i));
			mListViews[i].setAdapter(mAdapters[i]);
			mListViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
					if (item >= 0 && item < mCategorys.get(position).size()) {
						startSecondCategory(mCategorys.get(position).get(item));
					}
				}
			});
		}
		new AppMarketTabPager(this, (RadioGroup) findViewById(R.id.radiogroup_category), (ViewPager) findViewById(R.id.viewPager_category), views,
				new AppMarketTabPager.OnPageShowListener() {
					@Override
					public void onPageShow(int position) {
						loadCategory(position);
					}
				});
	}

	private void loadCategory(final int position) {
		mListViews[position].prepareForRefreshMore();
		new AppMarketControl().downloadAppMarketCategoryEntitys(this, ROOT_TYPES[position], new AppMarketControl.DataCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void callBack(Map<String, Object> map) {
				if (map != null && map.size() > 0) {
					if (map.get("ret").equals(0)) {
						mCategorys.get(position).addAll((ArrayList<AppMarketCategoryEntity>) map.get("list"));
						mAdapters[position].notifyDataSetChanged();
						if (mCategorys.get(position).isEmpty()) {
							mListViews[position].setEmptyView(mEmptyViews[position]);
						}
					} else {
						ToastUtil.ToastLengthShort(AppMarketCategoryActivity.this, map.get("msg").toString());
					}
				}
				// 分类一次取完，没有下一页
				mListViews[position].onLoadMoreComplete();
				mListViews[position].setIsNoMore(true);
				mListViews[position].hideFotterMoreView();
			}
		});
	}

	private void startSecondCategory(AppMarketCategoryEntity category) {
		Intent intent = new Intent(getApplicationContext(), AppMarketSecondCategoryAppActivity.class);
		intent.putExtra(AppMarketMainActivity.ACTION_FROM, AppMarketMainActivity.actionFrom);
		intent.putExtra("parent_categorie", category.getId());
		intent.putExtra("parent_categorie_title", category.getTitle());
		ArrayList<AppMarketCategoryEntity> thirdCategories = category.getChildren();
		intent.putExtra("third_categories", thirdCategories == null ? new ArrayList<AppMarketCategoryEntity>() : thirdCategories);
		startActivity(intent);
	}

	/**
	 * 二级分类：图标、名称，下面列出三级分类名
	 */
	private class CategoryAdapter extends BaseAdapter {

		private ArrayList<AppMarketCategoryEntity> categorys;

		public CategoryAdapter(ArrayList<AppMarketCategoryEntity> categorys) {
			this.categorys = categorys;
		}

		@Override
		public int getCount() {
			return categorys.size();
		}

		@Override
		public Object getItem(int position) {
			return categorys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AppMarketCategoryActivity.this).inflate(R.layout.app_market_category, null);
			}
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			AppMarketCategoryEntity category = categorys.get(position);
			tvTitle.setText(category.getTitle());
			StringBuilder sb = new StringBuilder();
			if (category.getChildren() != null) {
				for (AppMarketCategoryEntity child : category.getChildren()) {
					if (sb.length() > 0) {
						sb.append(" | ");
					}
					sb.append(child.getTitle());
				}
			}
			tvDesc.setText(sb.toString());
			String iconUrl = AppMarketUtil.analyLink(AppMarketCategoryActivity.this, category.getIconUrl());
			ivIcon.setTag(iconUrl);
			Bitmap bitmap = imageLoader.loadBitmap(ivIcon, iconUrl);
			if (bitmap == null) {
				ivIcon.setImageResource(R.drawable.app_market_ic_widget_app_market_folder);
			} else {
				ivIcon.setImageBitmap(bitmap);
			}
			return convertView;
		}
	}
}
