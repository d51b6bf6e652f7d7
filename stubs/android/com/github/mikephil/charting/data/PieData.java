// Stand-in for the chart library, written for this app: the x values (slice names) and the data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {

	private List<String> xVals;
	private PieDataSet dataSet;
	private float valueTextSize = 13f;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	/** Size of the values drawn on the slices, in dp. */
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}
}
