/*
 * Forwards download progress to a row's progress bar, writing the percentage only while position
 * lies within the list's visible range; setProgressBar swaps the bar that later updates write to.
 */
package com.lanveno.study.Listener;

import android.widget.ProgressBar;

import com.melsarel.base.utils.download.interfaces.ProgressUpateListener;
import com.melsarel.library.view.PageListView;

public class BookCityProgressUpateListener implements ProgressUpateListener {
	private ProgressBar progressBar;
	private PageListView listView;
	private int position;
	
	public BookCityProgressUpateListener(ProgressBar progressBar,
			PageListView listView, int position) {
		super();
		this.progressBar = progressBar;
		this.listView = listView;
		this.position = position;
	}

	@Override
	public boolean onProgressUpdate(int percentage, long bytePerSecond) {
		int firstPosition = listView.getFirstVisiblePosition();
		int lastPosition = listView.getLastVisiblePosition();
		if (position >= firstPosition && position <= lastPosition) {
			progressBar.setProgress(percentage);
		}
		// Returns true on every update, whether or not the bar was touched.
		return true;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
}
