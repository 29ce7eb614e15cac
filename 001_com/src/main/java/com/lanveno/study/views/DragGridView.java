/*
 * A GridView whose items can be long-pressed and dragged as a floating snapshot, with a drop zone
 * at the bottom of the screen that asks to delete the experiment. dispatchTouchEvent records the
 * press, takes a bitmap of the item's picture and schedules a delayed runnable; moving off the
 * item or lifting before the delay cancels it. Once the runnable sets isDrag, onTouchEvent
 * consumes events, moves the overlay through onDragItem and ends with onStopDrag. Drag rights and
 * deletion both read and write the shared StudySystemInfo.mState array, indexed by adapter
 * position. The context must be an Activity, since it is cast to one.
 */
package com.lanveno.study.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanveno.study.R;
import com.lanveno.study.dao.ExperimentInfoDao;
import com.lanveno.study.entity.ExperimentInfoEntity;
import com.lanveno.study.utils.StudySystemInfo;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.library.util.DialogConfirm;

import java.io.File;

public class DragGridView extends GridView {

	/**
	 * Bound to the looper of the thread that builds the view; it posts and cancels the long-press
	 * runnable.
	 */
	public Handler mHandler = new Handler();
	public Runnable mLongClickRunnable;// 用户保存异步任务
	public ImageView mDragImageView;// 拖动item的快照

	public WindowManager.LayoutParams mWindowLayoutParams;// item的快照参数
	public Bitmap mDragBitMap; // screenshot

	public int mPoint2ItemTop;// 按下的点到所在item的上边缘的距离
	public int mPoint2ItemLeft;// 按下的点到所在item的左边缘的距离

	public WindowManager mWindowManager;//windowManager
	public int mStatusHeight;// 状态栏高度

	public int mDownX;// 按下点的x
	public int mDownY;// 按下点的y
	public int mAbsoluteX;// 在屏幕中的X
	public int mAbsoluteY;// 在屏幕中的Y

	/**
	 * The default one-second hold before a press becomes a drag; setDragResopnseMS replaces it.
	 */
	public long mDragResponseMS = 1000;// 执行拖动操作的延迟时间
	/**
	 * Set only by the long-press runnable and cleared on UP or CANCEL; while true, onTouchEvent
	 * swallows events.
	 */
	public boolean isDrag = false;

	public int mDragPosition;// 正在拖拽的position

	public View mStartDragItemView = null;// 刚开始拖拽的item对应的View

	/**
	 * Guards DrogBottom so only one confirm dialog is built per prompt; either dialog button sets
	 * it back to true.
	 */
	public boolean mIsFirstCreate = true;
	private DialogConfirm dialogConfirm;

	public Context mContext;// context
	
	public DragGridView(Context context) {
		super(context);
		this.mContext = context;
		// Each constructor caches the window manager and the status bar height used to place the
		// overlay.
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mStatusHeight = getStatusHeight(context);// 获取状态栏高度
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mStatusHeight = getStatusHeight(context);// 获取状态栏高度
	}
	
	public DragGridView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.mContext = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mStatusHeight = getStatusHeight(context);// 获取状态栏高度
	}

	/**
	 * 获取状态栏的高度
	 * @param context
	 */
	private static int getStatusHeight(Context context) {
		// Uses the top of the decor view's visible frame first; if that is 0, it reads the
		// status_bar_height dimen through reflection, and any failure is printed and leaves 0.
		int statusHeight = 0;
		Rect localRect = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(localRect);
		statusHeight = localRect.top;
		if (0 == statusHeight) {
			Class<?> localClass;
			try {
				localClass = Class.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				int i5 = Integer.parseInt(localClass
						.getField("status_bar_height").get(localObject)
						.toString());
				statusHeight = context.getResources()
						.getDimensionPixelSize(i5);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	/**
	 * Takes a boxed Long, so passing null throws NullPointerException on unboxing.
	 */
	public void setDragResopnseMS(Long dragResponseMS){
		this. mDragResponseMS= dragResponseMS;
	}
	/**
	 * 创建拖动的图片
	 * @param bitmap
	 * @param x
	 * @param y
	 */
	protected void createDragImage(Bitmap bitmap, int x, int y) {
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; 
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;// 让该图片显示在正确的位置上
		mWindowLayoutParams.x = x;
		mWindowLayoutParams.y = y;
		mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so touches keep reaching this grid while the snapshot
		// follows them.
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mDragImageView = new ImageView(getContext());// 显示的图片控件
		mDragImageView.setImageBitmap(bitmap);// 显示截出来的bitmap
		// The added window stays until removeDragImage removes it.
		mWindowManager.addView(mDragImageView, mWindowLayoutParams);// 显示View
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			mDragPosition = pointToPosition(mDownX, mDownY);
			// The child index is the adapter position minus the first visible one; it may be null
			// when the press hits no item, which isTouchInItem tolerates.
			mStartDragItemView = getChildAt(mDragPosition- getFirstVisiblePosition());
			
			// 非Delete状态才能拖拽
			if(mDragPosition != GridView.INVALID_POSITION && 
				(StudySystemInfo.mState[mDragPosition] == 0 
				|| StudySystemInfo.mState[mDragPosition] == 3)){
				if (mDragPosition == GridView.INVALID_POSITION) {
					return super.dispatchTouchEvent(ev);
				}
				
				View rlEmulationExperiment=mStartDragItemView
						.findViewById(R.id.rl_emulation_experiment_item);
				View ivSubjectPircture = rlEmulationExperiment
						.findViewById(R.id.iv_subject_pircture);
				
				// The finger's offset inside the item's container, e.g. down y 250, item top 200,
				// container top 10 gives 40.
				mPoint2ItemTop = mDownY - mStartDragItemView.getTop()- rlEmulationExperiment.getTop();
				mPoint2ItemLeft = mDownX - mStartDragItemView.getLeft()- rlEmulationExperiment.getLeft();
				mAbsoluteX = (int) (ev.getRawX() - mPoint2ItemLeft);
				// With raw y 400, offset 40 and status bar 24, the overlay y is 336, so the
				// snapshot's corner sits where the container's corner was relative to the finger.
				mAbsoluteY = (int) (ev.getRawY() - mPoint2ItemTop - mStatusHeight);
				
				ivSubjectPircture.setDrawingCacheEnabled(true);
				// The bitmap is taken at press time, before the item is hidden, and is reused when
				// the delay elapses.
				mDragBitMap = loadBitmapFromView(ivSubjectPircture, true);//获取截图
				
				// Runs only if not removed before the delay: it marks the drag, shows the overlay
				// and hides the real item.
				mLongClickRunnable = new Runnable() {
					@Override
					public void run(){
						isDrag = true; 
						createDragImage(mDragBitMap, mAbsoluteX, mAbsoluteY);// 生成快照
						mStartDragItemView.setVisibility(View.INVISIBLE);
					}
				};
				// 长按才能拖拽
				mHandler.postDelayed(mLongClickRunnable, mDragResponseMS);
				// 销毁图片
				ivSubjectPircture.destroyDrawingCache();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			// 如果手指划出Item范围，取消监听任务，不会触发任何回调方法，比如onItemClick等方法都不会触发
			if (!isTouchInItem(mStartDragItemView, moveX, moveY)) {
				mHandler.removeCallbacks(mLongClickRunnable);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mHandler.removeCallbacks(mLongClickRunnable);
			break;
		}
		// The event is always passed on, so clicks, scrolling and onTouchEvent still see it.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断手指是否在item范围内
	 */
	 protected boolean isTouchInItem(View dragView, int x, int y){
		 // A null view counts as inside, so no cancellation happens.
		 boolean flag=true;
		 if (dragView != null) {
	    	 int leftOffset = dragView.getLeft();
	    	 int topOffset = dragView.getTop();
	    	 // Both edges are inclusive.
	    	 if (x < leftOffset || x > leftOffset + dragView.getWidth() || y < topOffset 
	    			 || y > topOffset + dragView.getHeight()) {
	    		 flag = false;
	    	 }
	     }
		 return flag;
	 }
	/**
	 * 是否可以拖动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Until the runnable has run and the overlay exists, normal GridView handling applies.
		if (!isDrag||mDragImageView == null) {
			return super.onTouchEvent(ev);
		}else{
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				mAbsoluteX = (int) (ev.getRawX() - mPoint2ItemLeft);
				mAbsoluteY = (int) (ev.getRawY() - mPoint2ItemTop - mStatusHeight);
				// Raw screen y, compared with the delete zone threshold.
				int mousePosition = (int) ev.getRawY();
				onDragItem(mAbsoluteX, mAbsoluteY,mousePosition);
				mStartDragItemView.setVisibility(View.INVISIBLE);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				onStopDrag();
				// Cleared after cleanup; the next drag needs a new long press.
				isDrag = false;
				break;
			}
			return true;
		}
	}

	/**
	 * 是否拖动到桌面
	 */
	public void onDragItem(int x, int y, int mousePosition) {
		// 非Delete状态才能拖拽
		if (StudySystemInfo.mState[mDragPosition] == 0 || StudySystemInfo.mState[mDragPosition] == 3) {
			// State is checked again on every move; once deletion sets the slot to 1, the overlay
			// stops following.
			if(DrogBottom(mousePosition)) {
				setDeleteBar(true);
			}else{
				setDeleteBar(false);
			}
			mWindowLayoutParams.x = x;
			mWindowLayoutParams.y = y;
			mWindowManager.updateViewLayout(mDragImageView,mWindowLayoutParams);
		}
	}

	/**
	 * 判断是否拖动到桌面
	 * @param mousePosition 手指坐标
	 * @return
	 */
	public boolean DrogBottom(int mousePosition){ 
		// Drag出去Boolean
		boolean DragOut = false;
		
		// E.g. screen height 1920 minus bar 200 gives 1720, so a raw y of 1750 counts as over the
		// delete zone.
		int ScreenHeight = ScreenUtil.getScreenHeight(mContext) - StudySystemInfo.mDeleteBarHeight;// 最低位置

		if(ScreenHeight < mousePosition){
			// While the finger stays in the zone, later moves return true without building another
			// dialog.
			if(mIsFirstCreate){
				DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(null, null, null);
				dialogConfirmConfig.setTitle(mContext.getResources().getString(R.string.delete_confirm));
				dialogConfirmConfig.setMessage(mContext.getResources().getString(R.string.confirm_delete_experiment));
				dialogConfirmConfig.setLeftButtonText(mContext.getResources().getString(R.string.delete));
				dialogConfirmConfig.setLeftButtonTextColor(Color.RED);
				dialogConfirmConfig.setRightButtonText(mContext.getResources().getString(R.string.cancel));
				dialogConfirmConfig.setOnSubmitClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						ExperimentInfoDao infoDao = new ExperimentInfoDao(mContext);
						// Looks up the experiment by drag position, then matches download tasks
						// whose URL equals the experiment address plus its zip path.
						ExperimentInfoEntity infoEntity = infoDao.getById(mDragPosition);
						DownloadTaskManager downloadManager = DownloadTaskManager.getInstance(getContext());
						for(final DownloadEntity downloadEntity : downloadManager.getDownloadedTaskList(getContext())){
							if(downloadEntity.getUrl().equals(StudySystemInfo.getExperimentAddress(mContext) + infoEntity.getZipPath())){
								//删除实体和数据库记录   
								downloadManager.deleteDownloadFileTask(getContext(), downloadEntity);
								// Two files in the task's save folder: one named by the drag
								// position and one by the task's save file name.
								final File compressedFile = new File(downloadEntity.getSaveDirPath() + "/" +mDragPosition);
								final File uncompressedFile = new File(downloadEntity.getSaveDirPath() + "/" + downloadEntity.getSaveFileName());
				
							
								// File deletion runs off the UI thread; the database and state
								// updates below do not wait for it.
								AsyncTask<Void, Void, Void> task  = new AsyncTask<Void, Void, Void>(){
			
									@Override
									protected Void doInBackground(Void... params) {
										FileUtil.DeleteFile(mContext, compressedFile);// 删除压缩包
										FileUtil.DeleteFile(mContext, uncompressedFile);// 删除解压文件
										return null;	
									}
								};
								task.execute();
							}
						}
						
						
						DownloadDao downloadDao = new DownloadDao(mContext);
						// A second lookup by URL through DownloadDao, which also covers a record
						// absent from the downloaded list.
						DownloadEntity downloadEntity = downloadDao.getDownloadEntityByUrl(StudySystemInfo.getExperimentAddress(mContext) + infoEntity.getZipPath());
						
						if(downloadEntity != null) {
							downloadManager.deleteDownloadFileTask(mContext, downloadEntity);
						} 
						
						// State 1 marks the slot deleted; the broadcast asks listeners to refresh,
						// and the stored entity is reset to an empty path with state 1.
						StudySystemInfo.mState[mDragPosition] = 1;
						Intent intent = new Intent(StudySystemInfo.mSubjectAction);
						getContext().sendBroadcast(intent);// Delete广播
						mIsFirstCreate = true;
						
						ExperimentInfoEntity experimentInfoEntity = new ExperimentInfoEntity(mDragPosition, "", 1);
						infoDao.updateById(experimentInfoEntity);
						dialogConfirm.dismiss();// 取消Dialog
					}});
				dialogConfirmConfig.setOnCancelClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						mIsFirstCreate = true;
						dialogConfirm.dismiss();// 取消Dialog
					}
				});
				dialogConfirm = new DialogConfirm(mContext, dialogConfirmConfig);
				// Only the two buttons close the dialog, and each restores mIsFirstCreate.
				dialogConfirm.setCancelable(false);
				dialogConfirm.setCanceledOnTouchOutside(false);
				dialogConfirm.show();
				mIsFirstCreate = false;
			}
			DragOut = true;
		}
		return DragOut;
	}
	
	
	/**
	 * 停止拖拽事件
	 */
	public void onStopDrag() {
		resetDeleteBar();
		// Uses the same position offset as at press time to show the hidden item again.
		getChildAt(mDragPosition- getFirstVisiblePosition()).setVisibility(View.VISIBLE);
		removeDragImage();
	}

	/**
	 * 拖动BAR 设置
	 * @param b 状态true/false
	 */
	private void setDeleteBar(boolean b) {
		Intent intent = new Intent();
		intent.setAction(StudySystemInfo.mBarAction);
		// Carries the over-zone flag under the mBinState key.
		intent.putExtra(StudySystemInfo.mBinState, b);
		((Activity) mContext).sendBroadcast(intent);
	}
	
	/**
	 * 拖动BAR 复原
	 */
	private void resetDeleteBar() {
		Intent intent = new Intent();
		intent.setAction(StudySystemInfo.mBarAction);
		// Resetting sends true under a different key, mBarState.
		intent.putExtra(StudySystemInfo.mBarState, true);
		((Activity) mContext).sendBroadcast(intent);
	}
	
	/**
	 * 从界面上面移动拖动项
	 */
	protected void removeDragImage() {
		if (mDragImageView != null) {
			mWindowManager.removeView(mDragImageView);
			// Nulling it makes onTouchEvent fall back to normal handling.
			mDragImageView = null;
		}
	}
    public static Bitmap loadBitmapFromView(View v, boolean isParemt) { 
        if (v == null) { 
            return null; 
        } 
        Bitmap screenshot; 
        // Sized to the view's current bounds with alpha; a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888); 
        Canvas c = new Canvas(screenshot); 
        // Shifting by the negative scroll draws the content as it currently appears on screen.
        c.translate(-v.getScrollX(), -v.getScrollY()); 
        v.draw(c); 
        return screenshot;
    }
}
