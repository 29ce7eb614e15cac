package com.selritia.rrt.widget.topbar;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.rrt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tabs in the activity's LinearLayout R.id.llayout_topbar, one equal-width cell per tab.
 * The selected tab is shown in blue on a light background; selecting another tab (by touch or
 * setTabSelected) tells the listener.
 */
public class TopBar {

	private static final int COLOR_SELECTED = Color.parseColor("#3e9ffe");
	private static final int COLOR_NORMAL = Color.DKGRAY;

	private List<Tab> tabs;
	private List<TextView> tabViews = new ArrayList<TextView>();
	private int selectedIndex = -1;
	private OnTabCheckedChangeListener listener;

	public TopBar(Activity activity, List<Tab> tabs) {
		this.tabs = tabs;
		LinearLayout host = (LinearLayout) activity.findViewById(R.id.llayout_topbar);
		host.removeAllViews();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				activity.getResources().getDisplayMetrics());
		for (int i = 0; i < tabs.size(); i++) {
			final int index = i;
			TextView view = new TextView(activity);
			view.setText(tabs.get(i).name);
			view.setGravity(Gravity.CENTER);
			view.setSingleLine(true);
			view.setPadding(0, padding, 0, padding);
			view.setTextColor(COLOR_NORMAL);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTabSelected(index);
				}
			});
			host.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			tabViews.add(view);
		}
	}

	public void setOnTabCheckedChangeListener(OnTabCheckedChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Selects the tab at index; the listener hears of it only when the selection changes.
	 */
	public void setTabSelected(int index) {
		if (index < 0 || index >= tabs.size() || index == selectedIndex) {
			return;
		}
		selectedIndex = index;
		for (int i = 0; i < tabViews.size(); i++) {
			TextView view = tabViews.get(i);
			view.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
			view.setBackgroundColor(i == index ? Color.parseColor("#e8f3ff") : Color.TRANSPARENT);
		}
		if (listener != null) {
			listener.onCheckedChanged(tabs.get(index));
		}
	}

	public interface OnTabCheckedChangeListener {
		void onCheckedChanged(Tab tab);
	}
}
