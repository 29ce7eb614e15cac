package com.selritia.rrt.widget.pullrefresh_yxt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.widget.photo.ImageMultiHelper;
import com.selritia.rrt.widget.photo.ImageUtil;
import com.selritia.rrt.widget.photo.PhotoAlbum;
import com.selritia.rrt.widget.photo.PhotoMutilSelectImageActivity;
import com.selritia.rrt.widget.photo.PhotoUtil;

import java.util.ArrayList;

/**
 * Listener for ListViewHelper: pages through the photo albums on the device (album_list_item
 * rows); a tap opens the album's pictures.
 */
public class ListViewListener implements AbstractViewListener {
	protected Activity activity;
	/** Set by the owner once the helper exists; rows are read from its page data. */
	public ListViewHelper listViewHelper;
	private ArrayList<PhotoAlbum> albums;

	public ListViewListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Runs on the helper's worker thread. Page 1 reads the albums again; later pages slice the
	 * list read then.
	 */
	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		if (pageNum == 1 || albums == null) {
			albums = new ImageMultiHelper(activity).getImageAlbumList();
		}
		PageData<PhotoAlbum> pageData = new PageData<PhotoAlbum>();
		int from = (pageNum - 1) * pageSize;
		if (from < albums.size()) {
			pageData.getList().addAll(albums.subList(from, Math.min(from + pageSize, albums.size())));
		}
		pageData.setTotalNum(albums.size());
		return pageData;
	}

	@Override
	public void setItemView(View convertView, int position) {
		PhotoAlbum album = (PhotoAlbum) listViewHelper.getPageData().getList().get(position);
		ImageView photo_iv_image = (ImageView) convertView.findViewById(R.id.photo_iv_image);
		TextView photo_tv_name = (TextView) convertView.findViewById(R.id.photo_tv_name);
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		photo_tv_name.setText(album.name);
		tv_count.setText(album.size() + "");
		int size = ImageUtil.dip2px(80, activity);
		photo_iv_image.setImageBitmap(ImageUtil.decodeBitmapFromFile(album.imageList.get(0).getImagePath(),
				size, size));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PhotoAlbum album = (PhotoAlbum) listViewHelper.getPageData().getList().get(position);
		Intent intent = new Intent(activity, PhotoMutilSelectImageActivity.class);
		intent.putExtra(PhotoUtil.IMAGE_LIST, album.imageList);
		activity.startActivity(intent);
	}
}
