package com.melsarel.app.market.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带百分比文字的进度条：进度改变时把 "N%" 写到 setTvPercentage 给出的 TextView
 */
public class PercentageProgressBar extends ProgressBar {

	private TextView tvPercentage;

	public PercentageProgressBar(Context context) {
		super(context);
	}

	public PercentageProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentageProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTvPercentage(TextView tvPercentage) {
		this.tvPercentage = tvPercentage;
		showPercentage();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		showPercentage();
	}

	private void showPercentage() {
		if (tvPercentage != null) {
			int max = getMax();
			int percentage = max > 0 ? getProgress() * 100 / max : 0;
			tvPercentage.setText(percentage + "%");
		}
	}
}
