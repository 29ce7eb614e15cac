package com.selritia.rrt.activity.learn;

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
 * Cells of the hot learning-resource grid: preview image, name and read count; a tap opens the
 * resource.
 */
public class LeanringGridViewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<SyncResource> syncResources;

	public LeanringGridViewAdapter(Activity activity, ArrayList<SyncResource> syncResources) {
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
		txt_browse_name.setText("阅读次数:" + syncResource.getBrowseNum());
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
