// Stand-in for the chart library, written for this app: the legend of a PieChart.
package com.github.mikephil.charting.components;

/**
 * The chart draws its legend as coloured squares with the x values, left of its centre.
 */
public class Legend {

	public enum LegendPosition {
		LEFT_OF_CHART_CENTER
	}

	public enum LegendForm {
		SQUARE
	}

	private float xEntrySpace = 6f;
	private float yEntrySpace = 0f;

	/** The one position there is, and the one the chart draws. */
	public void setPosition(LegendPosition position) {
	}

	/** The one form there is, and the one the chart draws. */
	public void setForm(LegendForm form) {
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}
}
