package com.melsarel.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.base.utils.image.SyncImageLoader;

/**
 * 行中带网络图片的列表。适配器实现 AsyncImageAdapter，交出它加载图片用的加载器。
 */
public class AsyncImageListView extends ListView {

	/** 异步加载图片的适配器 */
	public interface AsyncImageAdapter {
		/** 按地址异步加载、带缓存的图片加载器 */
		public AsyncImageLoader getImageLoader();

		/** 按行回调的图片加载器，没有时为 null */
		public SyncImageLoader getAsyncImageLoader();
	}

	public AsyncImageListView(Context context) {
		super(context);
	}

	public AsyncImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
