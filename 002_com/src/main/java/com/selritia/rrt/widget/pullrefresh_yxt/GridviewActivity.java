/*
 * Shows a paged album grid. The helper finds R.id.gridview itself, and the listener gets a
 * back-reference to the helper. Each page holds 10 items, the no-data views and footer load-more
 * are on, and the first load shows no dialog.
 */
package com.selritia.rrt.widget.pullrefresh_yxt;

import android.app.Activity;
import android.os.Bundle;

import com.selritia.rrt.R;

public class GridviewActivity extends Activity {
	private GridViewHelper gHelper;
	private GridViewListener gListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_gridview);

		gListener = new GridViewListener(this);
		gHelper = new GridViewHelper(this, R.layout.album_grid_item, gListener);
		gListener.gridHelp = gHelper;

		gHelper.setPageSize(10);
		gHelper.setShowNoData(true);
		gHelper.setRefreshGridView(false, true);
		gHelper.bindData(false);
	}

}
