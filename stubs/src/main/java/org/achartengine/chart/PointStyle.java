package org.achartengine.chart;

/**
 * Stand-in for the outside charting library (AChartEngine), with only the members this app calls.
 */
public enum PointStyle {
	SQUARE
}
