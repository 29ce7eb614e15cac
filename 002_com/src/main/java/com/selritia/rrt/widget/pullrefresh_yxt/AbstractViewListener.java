/*
 * Callbacks a paged view helper needs: fetch one page of PageData, fill an item view for a
 * position, and handle item clicks.
 */
package com.selritia.rrt.widget.pullrefresh_yxt;

import android.view.View;
import android.widget.AdapterView;

import com.selritia.rrt.model.PageData;

public interface AbstractViewListener {
	PageData getPageData(int pageSize, int pageNum);
	void setItemView(View convertView, int position);
	void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
