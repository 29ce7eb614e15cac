package com.melsarel.app.market.lib.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.app.market.lib.util.image.AppMarketImageLoader;

import java.util.ArrayList;

/**
 * 全屏查看截图：左右滑动切换，点图片关闭；tv_image 显示"当前/总数"。
 */
public class ImageShowcase {

	private Activity mActivity;
	private Dialog mDialog;
	private ViewPager vpImage;
	private TextView tvImage;
	private ArrayList<String> imgList = new ArrayList<String>();
	private AppMarketImageLoader imageLoader;

	public ImageShowcase(Activity activity) {
		this.mActivity = activity;
		this.imageLoader = new AppMarketImageLoader(activity.getApplicationContext());
	}

	/**
	 * 图片地址，与截图的显示顺序一致
	 */
	public void setData(ArrayList<String> imgList) {
		this.imgList = imgList;
	}

	/**
	 * 从第 index 张开始显示；超出范围时不显示
	 */
	public void showImage(int index) {
		if (index < 0 || index >= imgList.size()) {
			return;
		}
		if (mDialog == null) {
			mDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			mDialog.setContentView(R.layout.app_market_image_showcase);
			vpImage = (ViewPager) mDialog.findViewById(R.id.vp_image);
			tvImage = (TextView) mDialog.findViewById(R.id.tv_image);
			vpImage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					showIndex(position);
				}
			});
		}
		vpImage.setAdapter(new ImagePagerAdapter());
		vpImage.setCurrentItem(index);
		showIndex(index);
		mDialog.show();
	}

	private void showIndex(int position) {
		tvImage.setText((position + 1) + "/" + imgList.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mActivity);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(R.drawable.app_market_image_loading);
			String url = imgList.get(position);
			imageView.setTag(url);
			imageLoader.loadBitmap(imageView, url, new AppMarketImageLoader.OnImageLoadListener() {
				@Override
				public void onSuccess(ImageView view, String imageUrl, Bitmap bitmap) {
					if (bitmap != null && imageUrl.equals(view.getTag())) {
						// 横图转成竖图，与详情里的截图一致
						if (bitmap.getWidth() > bitmap.getHeight()) {
							bitmap = AppMarketUtil.rotateImage(bitmap, 90);
						}
						view.setImageBitmap(bitmap);
					}
				}
			});
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
