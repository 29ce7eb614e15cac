package com.pelmetia.txtw.activity;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melsarel.library.entity.ApplicationInfo;

import java.util.ArrayList;

/**
 * Icons with titles for the drawer and the open folders. In a preset folder, apps not yet
 * installed show the default icon.
 */
public class ApplicationsAdapter extends ArrayAdapter<ApplicationInfo> {
	private final LayoutInflater mInflater;
	private final Launcher mLauncher;
	private final boolean mPreset;
	private int mTextColor = 0;

	public ApplicationsAdapter(Launcher launcher, ArrayList<ApplicationInfo> apps, boolean preset) {
		super(launcher, 0, apps);
		mLauncher = launcher;
		mPreset = preset;
		mInflater = LayoutInflater.from(launcher);
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ApplicationInfo info = getItem(position);
		TextView textView = (TextView) (convertView != null ? convertView : mInflater.inflate(R.layout.application,
				parent, false));
		Drawable icon = info.icon;
		if (icon == null || (mPreset && info.intent == null)) {
			icon = Utilities.getDefaultDesktopAppIcon(mLauncher);
		}
		int size = Utilities.getDesktopIconSize(mLauncher);
		icon.setBounds(0, 0, size, size);
		textView.setCompoundDrawables(null, icon, null, null);
		textView.setText(info.title);
		if (mTextColor != 0) {
			textView.setTextColor(mTextColor);
		}
		if (AlmostNexusSettingsHelper.getUIHideLabels(mLauncher)) {
			textView.setText("");
		}
		return textView;
	}
}
