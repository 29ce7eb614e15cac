/*
 * Draws tiles on a grid of square cells whose size comes from the screen width, with a small badge
 * in each tile's top-right corner. Each Tile gives its 1-based column and row and its span in
 * cells. initDisplays turns the screen width, margins, intervals and unit count into a cell size.
 * onMeasure and onLayout both map the tiles list to pixel rectangles with the same formula. Tiles
 * added or removed only change the list; the child views are rebuilt from it at the next layout
 * pass.
 */
package com.selritia.rrt.util.tilelayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class TileLayout extends ViewGroup implements Tile.OnBadgeUpdateListener {

	public static final int DEVICE_TYPE_PHONE = 0;
	public static final int DEVICE_TYPE_PAD = 1;

	/**
	 * Chooses the default unit count (4 or 8) and the divisor for the badge radius in
	 * initDisplays; setDeviceType recomputes both.
	 */
	private int deviceType = DEVICE_TYPE_PHONE; // 设备类型,0-phone,1-pad

	private int horizontalInterval = 5; // 水平间距
	private int verticalInterval = 5; // 垂直间距
	private int margin_left = 10; // 左边距
	private int margin_right = 10; // 右边距;
	private int margin_top = 10; // 上边距
	/**
	 * A value of 0 means "pick by device type"; constructors keep 0 when given a count of zero or
	 * less.
	 */
	private int unitCount = 0; // 单元数
	/**
	 * Both are derived in initDisplays; unitHeight is always set equal to unitWidth, so cells are
	 * square.
	 */
	private int unitWidth = 0; // 单元宽度
	private int unitHeight = 0; // 单元高度

	private int badgeRadius = 10; // 徽章半径
	private int badgeMargin= 5; // 徽章边距
	private ShapeDrawable badgeBg; // 徽章背景

	/**
	 * This list is the model: onLayout removes every child and rebuilds tile and badge views from
	 * it in list order.
	 */
	private ArrayList<Tile> tiles = new ArrayList<Tile>(); // 控件集合
	private Context context = null; // 上下文

	public TileLayout(Context context) {
		super(context);

		this.context = context;
		initDisplays();
	}

	public TileLayout(Context context, int unitConut) {
		super(context);

		this.context = context;

		// Counts of zero or less are ignored, and initDisplays runs last because it needs the
		// final count and intervals.
		if (unitConut > 0) {
			this.unitCount = unitConut;
		}

		initDisplays();
	}

	public TileLayout(Context context, int horizontalInterval,
			int verticalInterval) {
		super(context);

		this.context = context;

		if (horizontalInterval > 0) {
			this.horizontalInterval = horizontalInterval;
		}

		if (verticalInterval > 0) {
			this.verticalInterval = verticalInterval;
		}

		initDisplays();
	}

	public TileLayout(Context context, int unitConut, int horizontalInterval,
			int verticalInterval) {
		super(context);

		this.context = context;

		if (horizontalInterval > 0) {
			this.horizontalInterval = horizontalInterval;
		}

		if (verticalInterval > 0) {
			this.verticalInterval = verticalInterval;
		}

		if (unitConut > 0) {
			this.unitCount = unitConut;
		}

		initDisplays();
	}

	public TileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		initDisplays();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int modeW = 0;
		int modeH = 0;

		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			modeW = MeasureSpec.UNSPECIFIED;
		}

		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			modeH = MeasureSpec.UNSPECIFIED;
		}

		int width = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec), modeW);
		int height = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec), modeH);

		int w = 0;
		int h = 0;

		// The measured size reaches the furthest right and bottom tile edges, e.g. a one-cell tile
		// at column 2 with unitWidth 261, interval 5 and left margin 10 ends at 276 + 261 = 537.
		for (Tile tile : tiles) {
			int layoutLeft = (tile.getLeft() - 1)
					* (unitWidth + horizontalInterval) + margin_left;
			int layoutTop = (tile.getTop() - 1)
					* (unitHeight + verticalInterval) + margin_top;
			int layoutRight = layoutLeft + getTileWidth(tile);
			int layoutButtom = layoutTop + getTileHeight(tile);

			w = Math.max(w, layoutRight);
			h = Math.max(h, layoutButtom);
		}

		// The top margin is added again as a bottom gap; with no tiles the size is 0 wide and
		// margin_top high, and no right margin is added to the width.
		h = h + margin_top;

		setMeasuredDimension(w, h);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			// 每次布局都按当前 tiles 重新放入子视图和徽章
			removeAllViewsInLayout();
			for (Tile tile : tiles) {
				View childView = tile.getTileView(context);
				// addViewInLayout adds the child without requesting another layout, which would
				// otherwise loop while this pass is running.
				addViewInLayout(childView, -1, getLayoutParams(tile));
				
				int layoutLeft = (tile.getLeft() - 1)
						* (unitWidth + horizontalInterval) + margin_left;
				int layoutTop = (tile.getTop() - 1)
						* (unitHeight + verticalInterval) + margin_top;
				int layoutRight = layoutLeft + getTileWidth(tile);
				int layoutButtom = layoutTop + getTileHeight(tile);

				childView.layout(layoutLeft, layoutTop, layoutRight, layoutButtom);
				
				Badge badge = getBadge(tile);
				addViewInLayout(badge, -1, getBadgeLayoutParams());
				
				// The badge is a 2*badgeRadius square inset by badgeMargin from the tile's
				// top-right corner: with right edge 537, radius 33 and margin 5 it spans 466 to
				// 532 horizontally.
				int badgeLeft = layoutRight - badgeRadius * 2 - badgeMargin;
				int badgeTop = layoutTop + badgeMargin;
				int badgeRight = layoutRight - badgeMargin;
				int badgeButtom = badgeTop + badgeRadius * 2;
				
				badge.layout(
						badgeLeft , 
						badgeTop, 
						badgeRight, 
						badgeButtom);
			}
		} catch (Exception e) {
			Log.e("TileLayout onLayout", e.getMessage());
		}

	}

	/**
	 * Registering this layout lets a later badge change on the tile reach the Badge view already
	 * shown; no layout is requested here.
	 */
	public void addTile(Tile tile) {

		tile.setOnBadgeUpdateListener(this);
		tiles.add(tile);
	}

	/**
	 * Removes every tile whose id matches, not just the first; the views stay until the next
	 * layout pass.
	 */
	public void deleteTile(String tileId) {

		Iterator<Tile> iterator = tiles.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getTileId().equals(tileId)) {
				iterator.remove();
			}
		}
	}

	public void deleteTile(Tile tileDelete) {

		Iterator<Tile> iterator = tiles.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getTileId().equals(tileDelete.getTileId())) {
				iterator.remove();
			}
		}
	}
	
	public void clearTile(){
		tiles.clear();
	}

	public LayoutParams getLayoutParams(Tile tile) {
		LayoutParams layoutParams = new LayoutParams(getTileWidth(tile),
				getTileHeight(tile));
		return layoutParams;
	}

	/**
	 * A tile spanning n cells also covers the n-1 gaps between them: 2 cells of 261 with interval
	 * 5 give 527.
	 */
	private int getTileWidth(Tile tile) {
		return tile.getWidth() * unitWidth + (tile.getWidth() - 1)
				* horizontalInterval;
	}

	private int getTileHeight(Tile tile) {
		return tile.getHeight() * unitHeight + (tile.getHeight() - 1)
				* verticalInterval;
	}

	@SuppressWarnings("unused")
	private String getTileKey(Tile tile) {
		String key = "(" + Integer.toString(tile.getTop()) + "," + Integer.toString(tile.getLeft())
				+ "," + Integer.toString(tile.getWidth()) + ","
				+ Integer.toString(tile.getHeight()) + ")";
		key += "["+ Integer.toString(getTileWidth(tile)) + "," + Integer.toString(getTileHeight(tile)) + "]";
		
		return key;
	}

	private void initDisplays() {

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// 未指定单元数时按设备类型取，设备类型改变后重新取
		int units = unitCount;
		if (units == 0) {
			if(deviceType == DEVICE_TYPE_PHONE){
				units = 4;
			} else {
				units = 8;
			}
		}

		// Example on a 1080-pixel-wide phone with defaults: (1080 - 5*3 - 10 - 10) / 4 = 1045 / 4
		// = 261.
		unitWidth = (dm.widthPixels - horizontalInterval * (units - 1)
				- margin_left - margin_right)
				/ units;
		unitHeight = unitWidth;

		// The right margin is replaced by whatever the integer division left over, so the grid
		// fills the screen exactly: 1080 - 1044 - 15 - 10 = 11 in the example above.
		margin_right = dm.widthPixels - unitWidth * units - horizontalInterval
				* (units - 1) - margin_left;
		
		// The badge radius is reset on every call, e.g. 1080 / 32 = 33 on a phone and 1080 / 64 =
		// 16 on a pad.
		if(deviceType == DEVICE_TYPE_PHONE){
			badgeRadius = dm.widthPixels / 32;
		} else {
			badgeRadius = dm.widthPixels / 64;
		}

	}

	public Badge getBadge(Tile tile) {
		Badge badge = new Badge(context, badgeRadius);
		badge.setTileId(tile.getTileId());
		badge.setGravity(Gravity.CENTER);
		badge.setBadgeText(tile.getBadgeText());
		badge.setTextColor(Color.RED);
		
		// One drawable is shared by all badges: it is taken from the first badge's default
		// background and reused for every badge made after that.
		if (badge.getBackground() == null) {
			if (this.badgeBg == null) {
				this.badgeBg = badge.getDefaultBadgeBackground();
			}
			badge.setBackgroundDrawable(this.badgeBg);
		}
		
		return badge;
	}
	
	public LayoutParams getBadgeLayoutParams() {
		LayoutParams layoutParams = new LayoutParams(
				badgeRadius * 2,
				badgeRadius * 2);
		return layoutParams;
	}

	@Override
	public void onBadgeUpdate(Tile tile) {
		// Updates the text of matching Badge children in place, without rebuilding them; badges
		// with an empty tile id are skipped.
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			if (childView instanceof Badge) {
				Badge badge = (Badge) childView;
				if(!badge.getTileId().equals("")){
					if(badge.getTileId().equals(tile.getTileId())){
						badge.setBadgeText(tile.getBadgeText());
					}
				}
			}
		}
	}

	/**
	 * @return the horizontalInterval
	 */
	public int getHorizontalInterval() {
		return horizontalInterval;
	}

	/**
	 * @param horizontalInterval the horizontalInterval to set
	 */
	public void setHorizontalInterval(int horizontalInterval) {
		// Each of these setters calls initDisplays, which also resets badgeRadius from the screen
		// width.
		this.horizontalInterval = horizontalInterval;
		initDisplays();
	}

	/**
	 * @return the verticalInterval
	 */
	public int getVerticalInterval() {
		return verticalInterval;
	}

	/**
	 * @param verticalInterval the verticalInterval to set
	 */
	public void setVerticalInterval(int verticalInterval) {
		this.verticalInterval = verticalInterval;
		initDisplays();
	}

	/**
	 * @return the margin_left
	 */
	public int getMargin_left() {
		return margin_left;
	}

	/**
	 * @param margin_left the margin_left to set
	 */
	public void setMargin_left(int margin_left) {
		this.margin_left = margin_left;
		initDisplays();
	}

	/**
	 * @return the margin_right
	 */
	public int getMargin_right() {
		return margin_right;
	}

	/**
	 * @param margin_right the margin_right to set
	 */
	public void setMargin_right(int margin_right) {
		this.margin_right = margin_right;
		initDisplays();
	}

	/**
	 * @return the margin_top
	 */
	public int getMargin_top() {
		return margin_top;
	}

	/**
	 * @param margin_top the margin_top to set
	 */
	public void setMargin_top(int margin_top) {
		this.margin_top = margin_top;
		initDisplays();
	}

	/**
	 * @return the deviceType
	 */
	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * @param deviceType the deviceType to set
	 */
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
		
		initDisplays();
	}

	/**
	 * @return the badgeRadius
	 */
	public int getBadgeRadius() {
		return badgeRadius;
	}

	/**
	 * @param badgeRadius the badgeRadius to set
	 */
	public void setBadgeRadius(int badgeRadius) {
		// initDisplays runs before the assignment so its screen-based radius does not replace the
		// value passed in.
		initDisplays();
		
		this.badgeRadius = badgeRadius;
	}

	/**
	 * @return the badge_margin
	 */
	public int getBadge_margin() {
		return badgeMargin;
	}

	/**
	 * @param badge_margin the badge_margin to set
	 */
	public void setBadge_margin(int badge_margin) {
		this.badgeMargin = badge_margin;
		
		initDisplays();
	}

	/**
	 * @return the badgeBg
	 */
	public ShapeDrawable getBadgeBg() {
		return badgeBg;
	}

	/**
	 * @param badgeBg the badgeBg to set
	 */
	public void setBadgeBg(ShapeDrawable badgeBg) {
		// Badges read this drawable when they are rebuilt, so a new background shows up at the
		// next layout pass.
		this.badgeBg = badgeBg;
	}
}
