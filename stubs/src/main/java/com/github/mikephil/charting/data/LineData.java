/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 1.x shape), which the build can't have:
 * only the members the RRT app calls. The charts draw their data with plain Paint and report taps on points/slices.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** The x-axis labels of a line chart and its one data set. */
public class LineData {

	private final ArrayList<String> xVals;
	private final LineDataSet dataSet;

	public LineData(ArrayList<String> xVals, LineDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public LineDataSet getDataSet() {
		return dataSet;
	}
}
