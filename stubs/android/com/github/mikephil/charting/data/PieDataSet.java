// Stand-in for the chart library, written for this app: the slices of a PieChart and their colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

	private List<Entry> yVals;
	private String label;
	private List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
		colors.add(0xFF8CEAFF);
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public float getYValueSum() {
		float sum = 0;
		for (Entry e : yVals) {
			sum += e.getVal();
		}
		return sum;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	/** The colour of the index-th slice; the colours repeat when there are fewer than slices. */
	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	/** Degrees left free between slices. */
	public void setSliceSpace(float degrees) {
		sliceSpace = degrees;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	/** Slices can't be selected in this stand-in, so there is nothing to shift. */
	public void setSelectionShift(float shift) {
	}
}
