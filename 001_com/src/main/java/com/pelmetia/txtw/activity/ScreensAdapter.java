/*
 * Drives the screen-editor grid: each workspace CellLayout is shown as a cached thumbnail,
 * followed by an "add" tile unless the screen count has reached nine. The screenShots list is kept
 * index-aligned with the shared static mScreens list by addScreen, removeScreen and exchange, and
 * getView looks thumbnails up by position. A drag runs as beginStartDragAndDrop, then any number
 * of exchange calls, then callAfterStopGesture. The start stamps each screen with its original
 * index. At the stop, if any move happened during the drag, saveAfterEditScreens sends the old and
 * new index orders to dragItemChangeInterface. That callback rebuilds the Workspace children in
 * the new order and remaps the default screen.
 */
package com.pelmetia.txtw.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmetia.txtw.launcher.view.BaseDragGridAdapter;
import com.pelmetia.txtw.launcher.view.DragGridScreenEdit;
import com.melsarel.base.utils.BitmapUtils;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreensAdapter extends BaseDragGridAdapter {
	private final static String TAG = "ScreensAdapter";
	/**
	 * Static, so every adapter instance shares them and each constructor overwrites them; the
	 * callback built in the constructor reads mScreens when it runs, not when it is built.
	 */
	private static Launcher mLauncher;
	private static List<CellLayout> mScreens;

	private int mImgWidth;
	private LayoutInflater mInflater;
	/**
	 * Parallel to mScreens: entry i is the thumbnail of screen i, so every insert, remove or move
	 * must touch both lists at the same index.
	 */
	private List<Bitmap> screenShots;
	/**
	 * Reset to false by each constructor and set to true once resetCellLayout has rebuilt the
	 * workspace; the thumbnail click handler reads it.
	 */
	public static boolean isDatabaseChange = false;
	private static final int NUM_COLUMNS = 3;

	public static DragItemChangeInterface dragItemChangeInterface;

	public interface DragItemChangeInterface {
		/**
		 * screenPrevious is the order before the drag (0..n-1); screenNext[i] is the pre-drag
		 * index of the screen now at slot i.
		 */
		public abstract void resetCellLayout(Integer[] screenPrevious,
				Integer[] screenNext);
	}

	public interface ScreenEditOnClickListenerInterface {
		public abstract void screenEditOnClickListenerInterface(int screenId,
				int action);
	}

	private DragGridScreenEdit dragGrid;
	private int horizontalSpacing;
	private int itemWidth;
	private int itemHeight;
	private boolean isFullScreen;

	/**
	 * True only between beginStartDragAndDrop and callAfterStopGesture; getView uses it to hide
	 * the add tile and the dragged slot.
	 */
	private boolean isDrag;

	/**
	 * Slot of the screen being dragged, moved by every successful exchange so the hidden slot
	 * follows the item.
	 */
	private int dragPosition;

	/**
	 * 标致是否处理了，交换事件。
	 */
	private boolean handleSaveActionAfterSwap;

	/**
	 * Identity order 0..n-1 captured at drag start, compared later with the stamped indexes to
	 * describe the move.
	 */
	private List<Integer> cacheIndexes;

	private boolean isHandleSaveAction;

	private static final int EXTRA_PADDING_DP = 5;
	private int extraPaddingPx;

	private final float SCALE_FACTOR = 0.2857143f;

	public ScreensAdapter(Launcher c, List<CellLayout> screens,
			DragGridScreenEdit gridView, final Workspace workspace) {
		mLauncher = c;
		isDatabaseChange = false;
		mScreens = screens;
		mInflater = LayoutInflater.from(mLauncher);
		dragGrid = gridView;
		init();

		dragItemChangeInterface = new DragItemChangeInterface() {
			@Override
			public void resetCellLayout(Integer[] screenPrevious,
					Integer[] screenNext) {
				isDatabaseChange = true;
				List<CellLayout> screens = mScreens;
				// Removing every child and re-adding in list order makes the Workspace child order
				// match mScreens, with each screen's items re-indexed to its new slot i.
				workspace.removeAllViews();

				for (int i = 0; i < screens.size(); ++i) {
					CellLayout cellLayout = screens.get(i);
					workspace.updateApplicationIndex(mLauncher, i, cellLayout);
					workspace.addView(cellLayout, i);
				}

				// The stored default is a pre-drag index, so find the slot now holding that
				// screen; e.g. default 0 and screenNext [1,2,0] make slot 2 the new default.
				int defaultScreen = AlmostNexusSettingsHelper
						.getDefaultScreen(mLauncher);
				for (int i = 0; i < screenNext.length; i++) {
					if (defaultScreen == screenNext[i]) {
						AlmostNexusSettingsHelper.setDefaultScreen(mLauncher, i);
						break;
					}
				}
				workspace.changeScreens(screenPrevious, screenNext);
			}
		};
	}

	private void init() {

		float density = ScreenUtil.getScreenDensity(mLauncher);
		extraPaddingPx = (int) (density * EXTRA_PADDING_DP);

		int screenWidth = ScreenUtil.getScreenWidth(mLauncher);
		// E.g. density 2, width 720 and no grid padding: spacing 20, content 720-40=680, mImgWidth
		// 226, extraPaddingPx 10.
		horizontalSpacing = (int) (10 * density);
		int grid_middle_spacing = horizontalSpacing * 2;
		int wholeContentWidth = screenWidth - dragGrid.getPaddingLeft()
				- dragGrid.getPaddingRight() - grid_middle_spacing;

		mImgWidth = wholeContentWidth / 3;// 计算单个最小格子的宽度(包含间隙)

		// Capturing thumbnails first lets the first one fix itemWidth/itemHeight, so the
		// grid-based fallback below applies only when those are still 0, as with no screens at
		// all.
		localCacheScreenShot();

		if (itemWidth == 0) {
			itemWidth = mImgWidth - extraPaddingPx;
		}

		if (itemHeight == 0) {
			itemHeight = mImgWidth - extraPaddingPx;
		}

	}

	private void localCacheScreenShot() {
		screenShots = new ArrayList<Bitmap>();
		int size = mScreens.size();
		for (int i = 0; i < size; i++) {
			CellLayout tmpCell = mScreens.get(i);
			screenShots.add(getScreenShot(tmpCell));
		}
	}

	private Bitmap getScreenShot(CellLayout tmpCell) {
		Bitmap bitmap = BitmapUtils.createViewThumbnail(tmpCell, SCALE_FACTOR,
				Bitmap.Config.ARGB_4444);
		// Only the first thumbnail taken while the size is unset decides the item size, as its
		// bitmap size plus extraPaddingPx; later thumbnails do not change it.
		if (itemWidth == 0 || itemHeight == 0) {
			itemWidth = bitmap.getWidth();
			itemHeight = bitmap.getHeight();
			itemWidth += extraPaddingPx;
			itemHeight += extraPaddingPx;
		}
		return bitmap;
	}

	public void addScreen(CellLayout screen) {
		if (mScreens == null) {
			mScreens = new ArrayList<CellLayout>();
		}
		// Asks the grid to recompute its layout because the tile count is changing.
		dragGrid.setShouldCalculate(true);
		mScreens.add(screen);
		screenShots.add(getScreenShot(screen));
		this.notifyDataSetChanged();
	}

	public void addScreen(CellLayout screen, int position) {
		if (mScreens == null) {
			mScreens = new ArrayList<CellLayout>();
		}
		dragGrid.setShouldCalculate(true);
		mScreens.add(position, screen);
		// The thumbnail index is capped at the list end.
		screenShots.add(Math.min(position, screenShots.size()),
				getScreenShot(screen));
		this.notifyDataSetChanged();
	}

	public void removeScreen(int position) {
		if (mScreens != null) {
			dragGrid.setShouldCalculate(true);
			mScreens.remove(position);
			screenShots.remove(position);
			this.notifyDataSetChanged();
		}
	}

	private boolean swapScreens(int itemPosition, int newPosition) {
		if (mScreens == null) {
			return false;
		}
		Collections.swap(mScreens, itemPosition, newPosition);
		notifyDataSetChanged();
		return true;
	}

	@Override
	public int getCount() {
		// Nine screens give nine tiles and set isFullScreen; fewer add one slot for the add tile,
		// e.g. four screens give five, with the add tile at position 4.
		int count = mScreens.size();
		if (count + 1 == 10) {
			isFullScreen = true;
		} else {
			isFullScreen = false;
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	private void scale(View view) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		params.width = itemWidth;
		params.height = itemHeight;
		view.setLayoutParams(params);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so each tile's
		// listeners are bound to the current position.
		View localView = mInflater.inflate(R.layout.screens_editor_item, null);
		ImageView ivScreenBg = (ImageView) localView
				.findViewById(R.id.iv_screen_bg);
		RelativeLayout llyScreenPlus = (RelativeLayout) localView
				.findViewById(R.id.lly_screen_plus);
		LinearLayout llyScreenDelete = (LinearLayout) localView
				.findViewById(R.id.lly_screen_delete);
		ivScreenBg.setBackgroundResource(R.drawable.preview_bg);

		ImageView ivDefaultScreen = (ImageView) localView
				.findViewById(R.id.iv_default_screen);
		scale(ivScreenBg);
		llyScreenPlus.setVisibility(View.INVISIBLE);
		llyScreenDelete.setVisibility(View.INVISIBLE);
		// 添加按钮
		if (position == getCount() - 1 && isFullScreen == false) {
			// While dragging, the add tile is hidden so it cannot act as a drop target.
			if (isDrag) {
				localView.setVisibility(View.GONE);
			} else {
				localView.setVisibility(View.VISIBLE);
				llyScreenPlus.setVisibility(View.VISIBLE);
				llyScreenDelete.setVisibility(View.INVISIBLE);
				ivScreenBg.setBackgroundResource(R.drawable.preview_bg);
				ivDefaultScreen.setVisibility(View.GONE);
			}
		} else {
			// The slot the dragged screen occupies is hidden, leaving only the floating drag image
			// visible.
			if (isDrag && dragPosition == position) {
				localView.setVisibility(View.GONE);
			} else {
				localView.setVisibility(View.VISIBLE);
				llyScreenPlus.setVisibility(View.INVISIBLE);
				llyScreenDelete.setVisibility(View.VISIBLE);
				// Returns null once recycleBitmap has cleared the cache, leaving the tile with
				// only its background.
				Bitmap b = getScreenShot(position);
				if (b != null) {
					ivScreenBg.setImageBitmap(b);
				}
			}
		}

		// The default-screen check mark is drawn only when not dragging, since positions shift
		// during a drag.
		if (!isDrag) {
			int screen_id = AlmostNexusSettingsHelper
					.getDefaultScreen(mLauncher);
			if (screen_id == position) {
				ivDefaultScreen.setImageDrawable(mLauncher.getResources()
						.getDrawable(R.drawable.ic_default_screen_check));
			}
		}

		llyScreenPlus.setOnClickListener(new WidgetOnClickListener(position));
		llyScreenDelete.setOnClickListener(new WidgetOnClickListener(position));
		ivScreenBg.setOnClickListener(new WidgetOnClickListener(position));
		ivDefaultScreen.setOnClickListener(new WidgetOnClickListener(position));

		ivScreenBg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The position is passed both as the position and as the id to the grid's
				// long-click handling.
				return delegateLongClick(dragGrid, null, position, position);
			}
		});

		return localView;
	}

	private Bitmap getScreenShot(int position) {
		int size = screenShots.size();
		if (position >= size) {
			return null;
		}
		return screenShots.get(position);
	}

	private class WidgetOnClickListener implements View.OnClickListener {

		private int position = 0;

		public WidgetOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// One listener class serves all four tile views, dispatching on the id of the clicked
			// view.
			switch (v.getId()) {
			case R.id.iv_screen_bg:
				// The add tile's background shares this id, so the bound check keeps it from
				// switching screens.
				if (position < mScreens.size()) {
					if (isDatabaseChange) {
						updateScreen();
					}
					mLauncher.setCurrentScreen(position);
				}
				break;
			case R.id.lly_screen_delete:
				// Action 1 means delete and action 0 means add, for the screen at this position.
				Launcher.screenEditOnClickListenerInterface
						.screenEditOnClickListenerInterface(position, 1);
				break;
			case R.id.lly_screen_plus:
				Launcher.screenEditOnClickListenerInterface
						.screenEditOnClickListenerInterface(position, 0);
				break;
			case R.id.iv_default_screen:
				ScreensAdapter.this.notifyDataSetChanged();
				AlmostNexusSettingsHelper.setDefaultScreen(mLauncher, position);
				ToastUtil.ToastLengthLong(
						mLauncher,
						mLauncher
								.getString(R.string.str_default_screen_set_sucess));
				break;
			default:
				break;
			}
		}

	}

	public static void updateScreen() {
	}

	@Override
	public boolean ignoreLongClick(int position) {

		// The add tile is the last position when not full and must not start a drag.
		if (!isFullScreen && position == (this.getCount() - 1)) {
			return true;
		}
		return false;
	}

	public void recycleBitmap() {
		// After this the list is empty, so getScreenShot returns null for every position until
		// thumbnails are added again.
		int size = screenShots.size();
		for (int i = 0; i < size; i++) {
			Bitmap tmp = getScreenShot(i);
			BitmapUtils.recycleBitmap(tmp);
		}
		screenShots.clear();
	}

	@Override
	public boolean exchange(int startPosition, int dropPosition) {
		boolean success = false;
		int size = 0;
		if (mScreens == null) {
			size = 0;
		} else {
			size = mScreens.size();
		}

		// Bounds use the screen count, so the add tile can neither be moved nor be a drop slot.
		if (this.inner(startPosition, size) && this.inner(dropPosition, size)
				&& startPosition != dropPosition) {

			dragPosition = dropPosition;

			Log.v(TAG, "startPostion ==== " + startPosition);
			Log.v(TAG, "dropPosition ==== " + dropPosition);

			// A move, not a swap: start 0 and drop 2 turn [A,B,C] into [B,C,A], and the thumbnail
			// is moved the same way to stay aligned.
			CellLayout willSwapCell = mScreens.remove(startPosition);
			mScreens.add(dropPosition, willSwapCell);

			Bitmap willSwapBitmap = this.screenShots.remove(startPosition);
			screenShots.add(dropPosition, willSwapBitmap);
			notifyDataSetChanged();

			// A move during a drag clears the flag so that callAfterStopGesture saves the new
			// order.
			if (!isDrag) {
				handleSaveActionAfterSwap = true; // 已处理，无需处理后续的保存事件。
			} else {
				handleSaveActionAfterSwap = false;
			}
			success = true;
		} else {
			notifyDataSetChanged();
		}
		return success;
	}

	/**
	 * 编辑完东西保存。
	 */
	private void saveAfterEditScreens() {
		// Each screen's stamped pre-drag index, listed in its current order, is paired with the
		// identity order from drag start.
		List<Integer> currentIndexes = getScreenIndexes();

		int currentSize = currentIndexes.size();
		int cacheSize = cacheIndexes.size();
		Integer[] current = new Integer[currentSize];
		Integer[] cache = new Integer[cacheSize];
		Integer[] currentArray = currentIndexes.toArray(current);
		Integer[] cacheArray = cacheIndexes.toArray(cache);

		testPrint(currentArray, "current");
		testPrint(cacheArray, "cache");

		dragItemChangeInterface.resetCellLayout(cacheArray, currentArray);
	}

	private boolean inner(int position, int size) {
		return position >= 0 && position < size;
	}

	@Override
	public void callAfterStopGesture(boolean refresh) {
		isDrag = false;
		notifyDataSetChanged();
		// True after beginStartDragAndDrop until an exchange during the drag clears it, so a drag
		// with no move saves nothing.
		if (handleSaveActionAfterSwap != true) {
			saveAfterEditScreens();
		}
	}

	private void testPrint(Integer[] array, String tag) {
		int size = array.length;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++) {
			sb.append(array[i]);
			sb.append(",");
		}
		Log.v(TAG, tag + ":" + sb.toString());
	}

	@Override
	public void beginStartDragAndDrop(int position) {
		// The indexes must be stamped before any exchange so that getScreenIndexes can later tell
		// where each screen came from.
		saveScreenIndexes();
		isDrag = true;
		handleSaveActionAfterSwap = true;
		isHandleSaveAction = false;
		dragPosition = position;
		notifyDataSetChanged();
	}

	private void saveScreenIndexes() {
		cacheIndexes = new ArrayList<Integer>();
		int size = mScreens.size();
		for (int i = 0; i < size; i++) {
			mScreens.get(i).setScreenEditIndex(i);
			cacheIndexes.add(i);
		}
	}

	private List<Integer> getScreenIndexes() {
		// This local list shadows the field of the same name; the field is left unchanged.
		List<Integer> cacheIndexes = new ArrayList<Integer>();
		int size = mScreens.size();
		for (int i = 0; i < size; i++) {
			cacheIndexes.add(mScreens.get(i).getScreenEditIndex());
		}
		return cacheIndexes;
	}

	@Override
	public int getNumColumns() {
		return NUM_COLUMNS;
	}

	@Override
	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	@Override
	public int getDragImgWidth() {
		return itemWidth;
	}

	@Override
	public int getDragImgHeight() {
		return itemHeight;
	}

	@Override
	public boolean delegateLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return this.dragGrid.delegateLongClick(parent, view, position, id);
	}

	@Override
	public int getTotalScreen() {
		// Excludes the add tile from the count when the grid is not full.
		return isFullScreen ? getCount() : getCount() - 1;
	}
}
