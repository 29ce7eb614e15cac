/*
 * Builds a themed dialog that shows a titled ListView fed by a caller-supplied ListAdapter. The
 * constructor first fixes the size, then setView inflates the layout and finds its views, then
 * setValue binds the title, adapter and theme drawables. That order is required because setValue
 * uses the views setView found. The back key closes the dialog through dismissListViewDialog.
 */
package com.pelmetia.txtw.launcher.util.component;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.study.R;
import com.melsarel.launcher.theme.ThemeManager;

public class ListViewDialogUtil extends Dialog {

	private TextView tvTitle;
	private TextView emptyView;

	private View layout = null;

	private LinearLayout llyHeader;
	private LinearLayout llyButtom;

	private String title;
	
	/**
	 * 数据源
	 */
	private ListAdapter mAdapter;
	/**
	 * Exposed through getListView so callers can attach item listeners after construction.
	 */
	protected ListView mListView;
	
	/**
	 * Activity
	 */
	private Activity mActivity;
	
	/**
	 * 宽度
	 */
	private int mWidth;
	
	/**
	 * 高度
	 */
	private int mHeight;

	public ListView getListView() {
		return mListView;
	}

	/**
	 * widHeight is read as {width, height} in pixels, and null selects the default. For a
	 * 1080x1920 screen the default is (1080/10)*9 = 972 by (1920/10)*7 = 1344.
	 */
	public ListViewDialogUtil(String title, ListAdapter adapter, Activity activity, int[] widHeight ) {
		super(activity,R.style.transparentDialogTheme);
		this.title = title;
		this.mAdapter = adapter;
		this.mActivity = activity;
		
		if (widHeight == null) {
			widHeight = ViewDialgUtil.setDialogWidthHeight(mActivity, 9, 7);
		}
		mWidth = widHeight[0];
		mHeight = widHeight[1];
		
		this.setCanceledOnTouchOutside(true);
		setView();
		setValue();
	}

	private void setView() {
		layout = mActivity.getLayoutInflater().inflate(com.pelmetia.txtw.activity.R.layout.dialog_util,
				null);
		// The no-title feature has to be requested before setContentView adds content; requesting
		// it later makes the window throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(false);
		if (layout != null) {
			this.setContentView(layout, new LinearLayout.LayoutParams(mWidth,
					mHeight));
		}
		llyHeader = (LinearLayout) layout.findViewById(com.melsarel.child.R.id.lly_header);
		tvTitle = (TextView) layout.findViewById(R.id.tv_title);
		emptyView = (TextView) layout.findViewById(com.pelmetia.txtw.activity.R.id.tv_empty);
		mListView = (ListView) layout.findViewById(com.pelmetia.txtw.activity.R.id.dialog_list);
		llyButtom = (LinearLayout) layout.findViewById(com.melsarel.child.R.id.lly_bottom);
	}

	private void setValue() {
		
		// The ListView shows this view in place of rows whenever the adapter holds no items.
		mListView.setEmptyView(emptyView);

		tvTitle.setText(title);
		mListView.setAdapter(mAdapter);
		
		// Colors and drawables come from the launcher theme's resource getter, so they follow the
		// active theme rather than fixed app resources.
		tvTitle.setTextColor(ThemeManager.getLauncherThemeResourceGetter().getColor(
				mActivity, com.melsarel.child.R.color.widget_title_text_color));
		llyHeader.setBackgroundDrawable(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mActivity,
				com.melsarel.child.R.drawable.dialog_common_use_bkg));
		llyButtom.setBackgroundDrawable(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mActivity,
				com.melsarel.child.R.drawable.dialog_common_use_bkg2));

		mListView.setBackgroundDrawable(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mActivity,
				com.melsarel.child.R.drawable.dialog_common_used_list_bg));
		mListView.setDivider(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mActivity,
				com.melsarel.child.R.drawable.dialog_common_use_line));
		mListView.setSelector(ThemeManager.getLauncherThemeResourceGetter().getDrawable(mActivity,
				com.melsarel.child.R.drawable.item_selected));
	}
	
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press dismisses the dialog; repeat events from a held key fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dismissListViewDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 关闭对话框
	 */
	public void dismissListViewDialog() {
		// Guarded so that calling this on a dialog that is not showing does nothing.
		if (this.isShowing()) {
			this.dismiss();
		}
	}
}
