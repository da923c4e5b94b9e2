package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside charting library (AChartEngine), with only the members this app calls.
 */
public class XYMultipleSeriesDataset {
	private List<XYSeries> mSeries = new ArrayList<XYSeries>();

	public void addSeries(XYSeries series) {
		mSeries.add(series);
	}

	public int getSeriesCount() {
		return mSeries.size();
	}

	public XYSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}
}
