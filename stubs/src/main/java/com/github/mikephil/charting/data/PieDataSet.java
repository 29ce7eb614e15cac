/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 1.x shape), which the build can't have:
 * only the members the RRT app calls. The charts draw their data with plain Paint and report taps on points/slices.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** The slice values of a pie, with its label and the slice colours (used in turn). */
public class PieDataSet {

	private final ArrayList<Entry> yVals;
	private final String label;
	private int[] colors = { 0xFF3366CC };

	public PieDataSet(ArrayList<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	/** The colour of slice i; the colours repeat when there are fewer than slices. */
	public int getColor(int i) {
		return colors[i % colors.length];
	}

	public ArrayList<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}
}
