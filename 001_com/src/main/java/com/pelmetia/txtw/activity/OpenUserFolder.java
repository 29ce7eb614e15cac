package com.pelmetia.txtw.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The open folder panel (layout user_folder): title, the folder's apps, and the loading hint shown
 * while a preset folder fetches its apps.
 */
public class OpenUserFolder extends LinearLayout {
	/** loading hint of the folder open now */
	private static View sLoading;
	private View mLoading;

	private TextView mTitle;
	private FolderAppSlidingView mContent;
	private OpenFolderInfo mInfo;

	public OpenUserFolder(Context context) {
		super(context);
	}

	public OpenUserFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static OpenUserFolder fromXml(Launcher launcher) {
		return (OpenUserFolder) LayoutInflater.from(launcher).inflate(R.layout.user_folder, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTitle = (TextView) findViewById(R.id.folder_name);
		mContent = (FolderAppSlidingView) findViewById(R.id.folder_content);
		mLoading = findViewById(R.id.tv_app_loading);
		mLoading.setVisibility(View.GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		sLoading = mLoading;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (sLoading == mLoading) {
			sLoading = null;
		}
		super.onDetachedFromWindow();
	}

	void bind(OpenFolderInfo info) {
		mInfo = info;
		info.setOpened(true);
		mTitle.setText(info.getDisplayName());
		mContent.setUserFolderInfo(info);
	}

	OpenFolderInfo getInfo() {
		return mInfo;
	}

	public static void showPbVisibility() {
		if (sLoading != null) {
			sLoading.setVisibility(View.VISIBLE);
		}
	}

	public static void hiddenPbVisibility() {
		if (sLoading != null) {
			sLoading.setVisibility(View.GONE);
		}
	}
}
