/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 1.x shape), which the build can't have:
 * only the members the RRT app calls. The charts draw their data with plain Paint and report taps on points/slices.
 */
package com.github.mikephil.charting.data;

/** One value of a chart at an x index, with an optional object the caller hangs on it. */
public class Entry {

	private final float val;
	private final int xIndex;
	private final Object data;

	public Entry(float val, int xIndex) {
		this(val, xIndex, null);
	}

	public Entry(float val, int xIndex, Object data) {
		this.val = val;
		this.xIndex = xIndex;
		this.data = data;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}

	public Object getData() {
		return data;
	}
}
