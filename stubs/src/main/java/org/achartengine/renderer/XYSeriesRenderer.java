package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * Stand-in for the outside charting library (AChartEngine), with only the members this app calls.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	public void setPointStyle(PointStyle style) {
	}
}
