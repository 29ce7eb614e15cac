/*
 * Shows a launcher widget listing recommended app-market apps, and lets the user open the market
 * or reload the list. After inflation, onFinishInflate binds the child views, applies themed
 * drawables, attaches listeners and starts the first download, in that order. setAdapter shows the
 * loading panel and asks AppMarketControl for data. dataCallBack then hides that panel and either
 * installs a fresh WidgetMarketAdapter or toasts the returned message. Long presses are handed to
 * the hosting Launcher, so the view's Context must be a Launcher.
 */
package com.pelmetia.txtw.launcher.widgetview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetia.txtw.activity.Launcher;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.adapter.WidgetMarketAdapter;
import com.melsarel.app.market.lib.activity.AppMarketAppDetailsActivity;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.launcher.theme.ThemeManager;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

public class WidgetAppRecommend extends RelativeLayout{
	protected static final String TAG = "WidgetAppRecommend";
	
	private Context mContext = null;
	
	private ImageView ivArrowRight;
    
	private ImageView ivIcon;
	private View ivIconInvisible;
	
	private RelativeLayout rlyContainer;
	private LinearLayout llyHeader;
	private TextView tvRefresh;
	private RelativeLayout rlyPullRefresh;
	private PageListView mListView;
	
	private TextView tvTitle;
	
	public WidgetAppRecommend(Context context) {
		super(context);
		mContext = context;
	}

	public WidgetAppRecommend(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
    
    /**
     * setView must run first, because setValue, setListener and setAdapter all dereference the
     * views it looks up.
     */
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	setView();
    	
    	setValue();
    	setListener();
    	setAdapter();
    }

	private void setView() {
		ivArrowRight = (ImageView) findViewById(R.id.iv_arrow_right);
		mListView = (PageListView) findViewById(com.melsarel.child.R.id.listview);
		ivIcon = (ImageView) findViewById(com.melsarel.school.R.id.iv_icon);
		
		rlyContainer = (RelativeLayout) findViewById(R.id.rly_container);
		llyHeader = (LinearLayout) findViewById(R.id.lly_widget_app_recomm_header);
		
		ivIconInvisible =  findViewById(R.id.iv_icon_invisible);
		tvRefresh = (TextView) findViewById(R.id.btn_refresh);
		rlyPullRefresh = (RelativeLayout) findViewById(R.id.rly_recomm_app_no_infos);
		tvTitle = (TextView) findViewById(com.lanveno.study.R.id.tv_title);
	}

	private void setValue() {
		tvTitle.setText(mContext.getString(com.melsarel.school.R.string.str_app_market_widget));
		
		// 图标
		Drawable d = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.desk_ic_appwidget_app_market_icon);
		// The same themed drawable goes on both the visible icon and its invisible twin, so the
		// two always render the same image.
		ivIcon.setBackgroundDrawable(d);
		ivIconInvisible.setBackgroundDrawable(d);
		// 右箭头
		Drawable di = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.desk_ic_appwidget_arrow_right_gray);
		ivArrowRight.setImageDrawable(di);
		// 内容背景
		Drawable ds = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.widget_sms_content_bg);
		rlyContainer.setBackgroundDrawable(ds);
		// 标题背景
		Drawable dsHeader = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.widget_sms_header_bg);
		llyHeader.setBackgroundDrawable(dsHeader);
		
		// 刷新图标
		Drawable re = ThemeManager.getLauncherThemeResourceGetter().getDrawable(mContext, com.melsarel.child.R.drawable.widget_pushsms_refresh);
		tvRefresh.setCompoundDrawablesWithIntrinsicBounds(re, null, null, null);
	}
	
	public void setListener() {
		ivArrowRight.setOnClickListener(new WidgetOnClickListener());
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Intent intent = new Intent(mContext, AppMarketAppDetailsActivity.class);
				// The item is read back from the adapter and cast to AppMarketApplicationEntity,
				// so any adapter set on mListView must hold that type. Its id travels to the
				// details screen under the "APPLICATION_ID" extra.
				intent.putExtra("APPLICATION_ID", ((AppMarketApplicationEntity) parent.getAdapter().getItem(position)).getId());
				mContext.startActivity(intent);
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast requires the view's Context to be the Launcher activity. Returning
				// false reports the long press as not consumed.
				Launcher launcher = ((Launcher)mContext);
				launcher.onLongClick(WidgetAppRecommend.this);
				return false;
			}
		});
		
		ivArrowRight.setOnLongClickListener(new WidgetOnLongClick());
		tvRefresh.setOnClickListener(new WidgetOnClickListener());
	}
	
	private class WidgetOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Arrow taps open the market's main screen. Refresh taps rerun setAdapter, which
			// starts a new download; other ids fall through and do nothing.
			switch(v.getId()) {
			case R.id.iv_arrow_right:
				Intent intent = new Intent(mContext, AppMarketMainActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.btn_refresh:
				setAdapter();
				break;
			}
		}
	}
	
	private class WidgetOnLongClick implements OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            Launcher launcher = ((Launcher)mContext);
            launcher.onLongClick(WidgetAppRecommend.this);
            return false;
        }
    }
	
	/**
	 * Each call creates a new AppMarketControl and passes the same fixed category, numeric
	 * arguments and keyword. Repeated refreshes therefore repeat the identical request, and the
	 * result arrives through dataCallBack.
	 */
	private void setAdapter() {
		Log.d(TAG, "初始化加载");
		// The refresh button is hidden while a request is pending, which keeps the user from
		// starting another one. dataCallBack shows it again.
		tvRefresh.setVisibility(View.GONE);
		rlyPullRefresh.setVisibility(View.VISIBLE);
		AppMarketControl appMarketControlTemp = new AppMarketControl();
		appMarketControlTemp.downloadAppMarketAppEntitysByKeywordsAndCategory(mContext, 
				AppMarketSystemInfo.TYPE_ID_COMMEND[2], 1, 15, "", dataCallBack);
	}
	
	/**
	 * The loading panel is hidden and refresh is shown before anything else, so a null or empty
	 * map leaves the user with the refresh button and the old list. The load-more and footer calls
	 * at the end run on every path.
	 */
	private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {
		@Override
		public void callBack(Map<String, Object> callBackData) {
			rlyPullRefresh.setVisibility(View.GONE);
			tvRefresh.setVisibility(View.VISIBLE);
			if (null != callBackData && callBackData.size() > 0) {
				// equals(0) compares against a boxed Integer, so success needs "ret" to be an
				// Integer 0. A Long or a String "0" takes the message branch.
				if (callBackData.get("ret").equals(0)) {
					// 加载完数据后
					ArrayList<AppMarketApplicationEntity> listTemp = (ArrayList<AppMarketApplicationEntity>) callBackData
							.get("list");
					WidgetMarketAdapter mAdapter = new WidgetMarketAdapter(mContext, listTemp);
					mListView.setAdapter(mAdapter);
					
					// Refresh is hidden again only after a successful load; on an error it stays
					// visible for a retry.
					tvRefresh.setVisibility(View.GONE);
				} else {
					String msg = callBackData.get("msg").toString();
					ToastUtil.ToastLengthLong(mContext, msg);
				}
			} 
			mListView.onLoadMoreComplete();
			mListView.hideFotterMoreView();
		}
	};
	
}
