package com.melsarel.app.market.lib.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketSubjectEntity;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.app.market.lib.util.image.AppMarketImageLoader;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专题标签：专题列表（分页）；点专题在本界面显示它的应用（ll_subject_content），iv_go_back 回到专题列表。
 */
public class AppMarketSubjectActivity extends BaseActivity {

	private PageListView plvSubject;
	private View llSubjectContent;
	private TextView tvSubjectTitle;
	private TextView tvSubjectDesc;
	private PageEntity<AppMarketSubjectEntity> mPageEntity = new PageEntity<AppMarketSubjectEntity>();
	private SubjectAdapter mAdapter;
	private AppMarketAppListPage mAppPage;
	private AppMarketControl mControl = new AppMarketControl();
	private AppMarketImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_market_subject_activity);
		imageLoader = new AppMarketImageLoader(getApplicationContext());

		plvSubject = (PageListView) findViewById(R.id.pagelistview_subject);
		llSubjectContent = findViewById(R.id.ll_subject_content);
		// 专题项里也有同名控件，详情头部的控件在 ll_subject_content 里找
		tvSubjectTitle = (TextView) llSubjectContent.findViewById(R.id.tv_subject_title);
		tvSubjectDesc = (TextView) llSubjectContent.findViewById(R.id.tv_subject_desc);

		mAdapter = new SubjectAdapter(mPageEntity.getEntitys());
		plvSubject.setAdapter(mAdapter);
		plvSubject.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!plvSubject.getIsNoMore()) {
					loadSubjects();
				}
			}
		});
		plvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0 && position < mPageEntity.getEntitys().size()) {
					showSubjectApps(mPageEntity.getEntitys().get(position));
				}
			}
		});
		llSubjectContent.findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSubjectApps();
			}
		});
		llSubjectContent.setVisibility(View.GONE);
		plvSubject.prepareForRefreshMore();
		loadSubjects();
	}

	private void loadSubjects() {
		mControl.downloadAppMarketSubjectEntitys(this, mPageEntity.getPageNum(), mPageEntity.getPageSize(), new AppMarketControl.DataCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void callBack(Map<String, Object> map) {
				if (map != null && map.size() > 0) {
					if (map.get("ret").equals(0)) {
						mPageEntity.setCount((Integer) map.get("count"));
						mPageEntity.getEntitys().addAll((ArrayList<AppMarketSubjectEntity>) map.get("list"));
						mPageEntity.setPageNum(mPageEntity.getPageNum() + 1);
						mAdapter.notifyDataSetChanged();
						if (mPageEntity.getCount() <= mAdapter.getCount()) {
							plvSubject.setIsNoMore(true);
							plvSubject.hideFotterMoreView();
						}
						if (mPageEntity.getCount() == 0) {
							plvSubject.setEmptyView(findViewById(R.id.lly_no_info));
						}
					} else {
						ToastUtil.ToastLengthShort(AppMarketSubjectActivity.this, map.get("msg").toString());
					}
				}
				plvSubject.onLoadMoreComplete();
			}
		});
	}

	/**
	 * 显示专题的应用
	 */
	private void showSubjectApps(final AppMarketSubjectEntity subject) {
		tvSubjectTitle.setText(subject.getTitle());
		tvSubjectDesc.setText(StringUtil.isEmpty(subject.getDesc()) ? "" : Html.fromHtml(subject.getDesc()));
		if (mAppPage != null) {
			mAppPage.unregisterBroadCastReceiver();
		}
		mAppPage = new AppMarketAppListPage(this, (PageListView) llSubjectContent.findViewById(R.id.pagelistview), null, AppMarketMainActivity.actionFrom, false,
				new AppMarketAppListPage.PageLoader() {
					@Override
					public void load(AppMarketControl control, int pageNum, int pageSize, AppMarketControl.DataCallBack callBack) {
						control.downloadAppMarketSubjectAppEntitys(AppMarketSubjectActivity.this, subject.getId(), pageNum, pageSize, callBack);
					}
				});
		plvSubject.setVisibility(View.GONE);
		llSubjectContent.setVisibility(View.VISIBLE);
		mAppPage.load();
	}

	private void hideSubjectApps() {
		llSubjectContent.setVisibility(View.GONE);
		plvSubject.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		if (mAppPage != null) {
			mAppPage.unregisterBroadCastReceiver();
		}
		super.onDestroy();
	}

	/**
	 * 专题：图片、名称、描述、应用数
	 */
	private class SubjectAdapter extends BaseAdapter {

		private List<AppMarketSubjectEntity> subjects;

		public SubjectAdapter(List<AppMarketSubjectEntity> subjects) {
			this.subjects = subjects;
		}

		@Override
		public int getCount() {
			return subjects.size();
		}

		@Override
		public Object getItem(int position) {
			return subjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AppMarketSubjectActivity.this).inflate(R.layout.app_market_subject_item, null);
			}
			AppMarketSubjectEntity subject = subjects.get(position);
			ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_subject_image);
			((TextView) convertView.findViewById(R.id.tv_subject_title)).setText(subject.getTitle());
			((TextView) convertView.findViewById(R.id.tv_subject_desc)).setText(StringUtil.isEmpty(subject.getDesc()) ? "" : Html.fromHtml(subject.getDesc()));
			((TextView) convertView.findViewById(R.id.tv_subject_app_count)).setText(
					getString(R.string.str_application_count) + subject.getAppCount());
			String imageUrl = AppMarketUtil.analyLink(AppMarketSubjectActivity.this, subject.getIconUrl());
			ivImage.setTag(imageUrl);
			Bitmap bitmap = imageLoader.loadBitmap(ivImage, imageUrl);
			if (bitmap == null) {
				ivImage.setImageResource(R.drawable.app_market_image_loading);
			} else {
				ivImage.setImageBitmap(bitmap);
			}
			return convertView;
		}
	}
}
