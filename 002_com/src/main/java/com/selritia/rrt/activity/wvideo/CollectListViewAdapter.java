/*
 * Binds a list of ResourceCollection items to recycled rows of collect_listview_item, keeping a
 * view holder as each row's tag. The adapter reads the constructor's list directly, so changes the
 * caller makes to that list appear after notifyDataSetChanged. Tapping a row's delete icon deletes
 * nothing here: it posts a message with what 7 and the item's id to the handler passed in, and
 * whoever owns that handler does the removal.
 */
package com.selritia.rrt.activity.wvideo;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.model.collection.ResourceCollection;
import com.selritia.rrt.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectListViewAdapter extends BaseAdapter {


	/**
	 * The constructor replaces this with the caller's list, so the adapter works on that list, not
	 * a copy.
	 */
	List<ResourceCollection> list = new ArrayList<ResourceCollection>();// 在class上声明
	Handler activityHandler;
	Context context;

	public CollectListViewAdapter(Context context, List<ResourceCollection> list, Handler activityHandler) {
		this.context = context;
		this.list = list;
		this.activityHandler = activityHandler;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored, because BaseAdapter's observable throws
		// IllegalArgumentException when asked to unregister null.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so a row's id shifts when items before it are removed.
		return position;
	}

	/**
	 * Holds a row's child views, so findViewById runs only when the row is first inflated.
	 */
	private final class CollectViewHolder {

		ImageView img_courseware ;
		TextView txt_courseware_name ;
		LinearLayout ll_isstudent ;
		TextView txt_course_teacher ;
		TextView txt_teacher;
		TextView txt_browseuum ;
		ImageView img_delete;




	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectViewHolder cvhHolder;

		if (convertView == null) {
			cvhHolder = new CollectViewHolder();
			convertView = View.inflate(context, R.layout.collect_listview_item,
					null);// 将XML文件转换成view对象
			cvhHolder.img_courseware = (ImageView) convertView
					.findViewById(R.id.img_courseware);
			cvhHolder.txt_courseware_name = (TextView) convertView
					.findViewById(R.id.txt_courseware_name);
			cvhHolder.ll_isstudent = (LinearLayout) convertView
					.findViewById(R.id.ll_isstudent);
			cvhHolder.txt_course_teacher = (TextView) convertView
					.findViewById(R.id.txt_course_teacher);
			cvhHolder.txt_teacher = (TextView) convertView
					.findViewById(R.id.txt_teacher);
			cvhHolder.txt_browseuum=(TextView)convertView.findViewById(R.id.txt_browseuum);
			cvhHolder.img_delete=(ImageView)convertView.findViewById(R.id.img_delete);

			// 使用缓存记住已经找到的在convertView上面的子元素, 他很大程度上节省了 getView 被调用时的计算,
			// 加快了 view 的渲染。

			convertView.setTag(cvhHolder);
		} else {
			cvhHolder = (CollectViewHolder) convertView.getTag();
		}

		final ResourceCollection resourceCollection = list.get(position);
		// These are hidden on every bind, new or recycled, so a row never shows the teacher
		// fields.
		cvhHolder.ll_isstudent.setVisibility(View.GONE);
		cvhHolder.txt_teacher.setVisibility(View.GONE);
		cvhHolder.txt_course_teacher.setVisibility(View.GONE);

		String imageUrl = resourceCollection.getPreviewPath();
		// This height is overridden when the square LayoutParams below replace the image's params.
		// The image ends up 100 dp square (300 px at density 3.0), while the loader is still asked
		// for screenHeight / 5.
		cvhHolder.img_courseware.getLayoutParams().height = AsyncImageLoader.screenHeight / 5;

		AsyncImageLoader.load(cvhHolder.img_courseware, imageUrl,
				AsyncImageLoader.screenHeight / 5, false);
		int widthAndHeight = (int) (context.getResources().getDisplayMetrics().density * 100.0F);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				widthAndHeight, widthAndHeight);
		layout.topMargin = 10;
		layout.bottomMargin = 10;
		layout.leftMargin = 10;
		layout.gravity = Gravity.CENTER;
		cvhHolder.img_courseware.setLayoutParams(layout);
		cvhHolder.img_courseware.setScaleType(ScaleType.CENTER_CROP);

		cvhHolder.txt_courseware_name.setText(resourceCollection
				.getResourceName());
		cvhHolder.txt_browseuum.setText(resourceCollection.getResourceBrowseNum());

		// A new listener is set on each bind, so a recycled row's delete icon carries the current
		// item's id rather than the one it showed before.
		cvhHolder.img_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// obtainMessage takes a Message from the pool already targeted at this handler,
				// and what 7 with the id in obj is the only information sent.
				Message msg=activityHandler.obtainMessage();
				msg.what=7;
				msg.obj=resourceCollection.getId();
				activityHandler.sendMessage(msg);
			}
		});
		return convertView;

	}

}
