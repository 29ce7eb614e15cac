package com.lanveno.study.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanveno.study.R;
import com.lanveno.study.entity.BookInfoEntity;
import com.lanveno.study.face.OnDeleteListenner;
import com.lanveno.study.utils.StudySystemInfo;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.util.DialogConfirm;

import java.util.List;

/**
 * 我的教材书架：长按一本书（1秒）后可拖动，拖动时显示底部的删除栏；
 * 在删除栏上（屏幕底部StudySystemInfo.mDeleteBarHeight高的区域）松手并确认后回调onDelete。
 */
public class EducationalResourceGridView extends GridView {

	private Handler mHandler = new Handler();
	private Runnable mLongClickRunnable;// 长按后开始拖动
	private long mDragResponseMS = 1000;// 长按的时间
	private boolean isDrag = false;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowLayoutParams;// 快照的位置
	private ImageView mDragImageView;// 拖动的书的快照
	private int mStatusHeight;// 状态栏高度

	private int mDragPosition;// 拖动的书的位置
	private View mStartDragItemView;// 拖动的书的格子
	private int mPoint2ItemTop;// 按下点到格子上边的距离
	private int mPoint2ItemLeft;// 按下点到格子左边的距离
	private boolean mOverDeleteBar;// 手指是否在删除栏上

	private View mDeleteBar;
	private List<BookInfoEntity> mEntities;
	private OnDeleteListenner mOnDeleteListenner;
	private DialogConfirm dialogConfirm;
	private Context mContext;

	public EducationalResourceGridView(Context context) {
		super(context);
		init(context);
	}

	public EducationalResourceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void setDeleteBar(View deleteBar) {
		mDeleteBar = deleteBar;
	}

	public void setEntities(List<BookInfoEntity> entities) {
		mEntities = entities;
	}

	public void setOnDeleteListenner(OnDeleteListenner onDeleteListenner) {
		mOnDeleteListenner = onDeleteListenner;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			final int downX = (int) ev.getX();
			final int downY = (int) ev.getY();
			final int rawX = (int) ev.getRawX();
			final int rawY = (int) ev.getRawY();
			mDragPosition = pointToPosition(downX, downY);
			if (mDragPosition != GridView.INVALID_POSITION && mEntities != null
					&& mDragPosition < mEntities.size()) {
				mStartDragItemView = getChildAt(mDragPosition - getFirstVisiblePosition());
				mPoint2ItemTop = downY - mStartDragItemView.getTop();
				mPoint2ItemLeft = downX - mStartDragItemView.getLeft();
				mLongClickRunnable = new Runnable() {
					@Override
					public void run() {
						isDrag = true;
						startDrag(rawX, rawY);
					}
				};
				mHandler.postDelayed(mLongClickRunnable, mDragResponseMS);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 长按前手指移出格子就不拖动
			if (!isDrag && mStartDragItemView != null && !isTouchInItem(mStartDragItemView, (int) ev.getX(), (int) ev.getY())) {
				mHandler.removeCallbacks(mLongClickRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mLongClickRunnable);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			onDragItem((int) ev.getRawX(), (int) ev.getRawY());
			break;
		case MotionEvent.ACTION_UP:
			onDragItem((int) ev.getRawX(), (int) ev.getRawY());
			onStopDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			mOverDeleteBar = false;
			onStopDrag();
			break;
		}
		return true;
	}

	private boolean isTouchInItem(View itemView, int x, int y) {
		return x >= itemView.getLeft() && x <= itemView.getRight() && y >= itemView.getTop()
				&& y <= itemView.getBottom();
	}

	/**
	 * 生成快照，隐藏格子，显示删除栏
	 */
	private void startDrag(int rawX, int rawY) {
		Rect frame = new Rect();
		((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		mStatusHeight = frame.top;

		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mStartDragItemView.getWidth()),
				Math.max(1, mStartDragItemView.getHeight()), Bitmap.Config.ARGB_8888);
		mStartDragItemView.draw(new Canvas(bitmap));

		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowLayoutParams.x = rawX - mPoint2ItemLeft;
		mWindowLayoutParams.y = rawY - mPoint2ItemTop - mStatusHeight;
		mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mDragImageView = new ImageView(getContext());
		mDragImageView.setImageBitmap(bitmap);
		mWindowManager.addView(mDragImageView, mWindowLayoutParams);

		mStartDragItemView.setVisibility(View.INVISIBLE);
		if (mDeleteBar != null) {
			mDeleteBar.setSelected(false);
			mDeleteBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 快照跟着手指移动；手指在删除栏上时删除栏为选中状态
	 */
	private void onDragItem(int rawX, int rawY) {
		mOverDeleteBar = rawY > ScreenUtil.getScreenHeight(mContext) - StudySystemInfo.mDeleteBarHeight;
		if (mDeleteBar != null) {
			mDeleteBar.setSelected(mOverDeleteBar);
		}
		if (mDragImageView != null) {
			mWindowLayoutParams.x = rawX - mPoint2ItemLeft;
			mWindowLayoutParams.y = rawY - mPoint2ItemTop - mStatusHeight;
			mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
		}
	}

	/**
	 * 松手：去掉快照，显示格子，隐藏删除栏；在删除栏上松手时确认删除
	 */
	private void onStopDrag() {
		isDrag = false;
		if (mDragImageView != null) {
			mWindowManager.removeView(mDragImageView);
			mDragImageView = null;
		}
		mStartDragItemView.setVisibility(View.VISIBLE);
		if (mDeleteBar != null) {
			mDeleteBar.setSelected(false);
			mDeleteBar.setVisibility(View.GONE);
		}
		if (mOverDeleteBar) {
			mOverDeleteBar = false;
			confirmDelete(mDragPosition);
		}
	}

	private void confirmDelete(final int position) {
		DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(null, null, null);
		dialogConfirmConfig.setTitle(mContext.getResources().getString(R.string.delete_confirm));
		dialogConfirmConfig.setMessage(mContext.getResources().getString(R.string.educational_delete_message));
		dialogConfirmConfig.setLeftButtonText(mContext.getResources().getString(R.string.delete));
		dialogConfirmConfig.setLeftButtonTextColor(Color.RED);
		dialogConfirmConfig.setRightButtonText(mContext.getResources().getString(R.string.cancel));
		dialogConfirmConfig.setOnSubmitClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogConfirm.dismiss();
				if (mOnDeleteListenner != null) {
					mOnDeleteListenner.onDelete(position);
				}
			}
		});
		dialogConfirm = new DialogConfirm(mContext, dialogConfirmConfig);
		dialogConfirm.setCancelable(false);
		dialogConfirm.setCanceledOnTouchOutside(false);
		dialogConfirm.show();
	}
}
