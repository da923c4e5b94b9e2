package org.achartengine.chart;

/**
 * Stand-in for the outside charting library (AChartEngine), with only the members this app calls.
 */
public class BarChart {
	private BarChart() {
	}

	/** 柱状图样式 */
	public enum Type {
		DEFAULT
	}
}
