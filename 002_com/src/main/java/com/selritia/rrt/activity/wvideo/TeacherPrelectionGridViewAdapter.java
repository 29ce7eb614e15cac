package com.selritia.rrt.activity.wvideo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.model.resource.SyncResource;
import com.selritia.rrt.util.AsyncImageLoader;

import java.util.ArrayList;

/**
 * Cells of the hot video grid: preview image, name, duration and play count; a tap opens the video.
 */
public class TeacherPrelectionGridViewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<SyncResource> syncResources;

	public TeacherPrelectionGridViewAdapter(Activity activity, ArrayList<SyncResource> syncResources) {
		this.activity = activity;
		this.syncResources = syncResources;
	}

	@Override
	public int getCount() {
		return syncResources == null ? 0 : syncResources.size();
	}

	@Override
	public Object getItem(int position) {
		return syncResources.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.learn_gridview_item, null);
		}
		ImageView img_courseware = (ImageView) convertView.findViewById(R.id.img_courseware);
		TextView txt_courseware_title = (TextView) convertView.findViewById(R.id.txt_courseware_title);
		TextView txt_browse_name = (TextView) convertView.findViewById(R.id.txt_browse_name);

		final SyncResource syncResource = syncResources.get(position);
		txt_courseware_title.setText(syncResource.getName());
		// pagesOrDuration holds seconds for a video, so 125 shows as 2分5秒.
		int duration = syncResource.getPagesOrDuration();
		txt_browse_name.setText("时长:" + duration / 60 + "分" + duration % 60 + "秒  播放次数:"
				+ syncResource.getBrowseNum());
		int size = (int) (activity.getResources().getDisplayMetrics().density * 100.0F);
		AsyncImageLoader.load(img_courseware, syncResource.getPreviewPath(), size, false);
		// A tap opens the resource's details.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VideoSourceActivity.class);
				intent.putExtra("id", syncResource.getId());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
