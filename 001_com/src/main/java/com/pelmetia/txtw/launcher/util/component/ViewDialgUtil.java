/*
 * Builds a plain dialog with a title header and an empty LinearLayout that callers fill through
 * getLinearLayout. The constructor sizes the dialog (by default 9/10 of the screen width by 7/10
 * of its height), setView inflates the layout and finds the header, title and fill area, and
 * setValue styles them. The static setDialogWidthHeight also supplies ListViewDialogUtil's default
 * size.
 */
package com.pelmetia.txtw.launcher.util.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.study.R;
import com.melsarel.base.utils.ScreenUtil;

public class ViewDialgUtil extends Dialog {

    private TextView tvTitle;

    private View layout = null;

    private LinearLayout llyFillView;
    private LinearLayout llyHeader;

    private String title;

    private Activity mActivity;

    private int mWidth;
    private int mHeight;

    public ViewDialgUtil(String title, Activity activity, int[] widHeight) {
        super(activity, R.style.transparentDialogTheme);
        this.title = title;
        mActivity = activity;

        if (widHeight == null) {
            widHeight = setDialogWidthHeight(mActivity, 9, 7);
        }
        mWidth = widHeight[0];
        mHeight = widHeight[1];

        setView();
        setValue();
    }

    private void setView() {
        layout = mActivity.getLayoutInflater().inflate(com.melsarel.child.R.layout.view_dialog_util, null);
        if (layout != null) {
            this.setContentView(layout,
                    new LinearLayout.LayoutParams(mWidth, mHeight));
        }
        llyHeader = (LinearLayout) layout.findViewById(com.melsarel.child.R.id.lly_header);
        tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        llyFillView = (LinearLayout) layout.findViewById(com.melsarel.child.R.id.lly_fill_view);
    }

    private void setValue() {
        tvTitle.setText(title);
        // The title color is a fixed dark grey, and the backgrounds come from the app's own
        // resources rather than the theme manager that ListViewDialogUtil uses.
        tvTitle.setTextColor(0xFF2F2F2F);
        llyHeader.setBackgroundDrawable(mActivity.getResources().getDrawable(
                com.melsarel.child.R.drawable.dialog_common_use_bkg));
        llyFillView.setBackgroundDrawable(mActivity.getResources().getDrawable(
                com.melsarel.child.R.drawable.dialog_common_use_bkg2));
    }
	
    /**
     * Replaces the title shown in the header; tvTitle is found in the constructor, so this works
     * at any time afterwards.
     */
    public void setTiltle(String title) {
        tvTitle.setText(title);
	}

    /**
     * 关闭对话框
     */
    public void dismissViewDialog() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }
	
	/**
	 * Returns the content area below the header, where callers add their own views.
	 */
	public LinearLayout getLinearLayout() {
		return llyFillView;
	}
	
	public LinearLayout getHeaderLinearLayout() {
		return llyHeader;
	}
	
	/**
	 * 设置全屏Dialog的宽和高
	 * 
	 * @param widthScale 宽度的分成的份数
	 * @param heightScale 高度的分成的份数
	 */
	public static int [] setDialogWidthHeight(Context mContext, int widthScale, int heightScale) {
		int[] widthHeigt = new int[2];
		int height = ScreenUtil.getScreenHeight(mContext);
		int width = ScreenUtil.getScreenWidth(mContext);
		
		widthHeigt[0] = (width / 10) * widthScale;
		widthHeigt[1] = (height / 10) * heightScale;
		
		return widthHeigt;
	}
	
	public View getView() {
		return layout;
	}
}
