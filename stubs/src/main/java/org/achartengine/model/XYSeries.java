package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside charting library (AChartEngine), with only the members this app calls.
 * One named series of (x, y) points.
 */
public class XYSeries {
	private String mTitle;
	private List<Double> mX = new ArrayList<Double>();
	private List<Double> mY = new ArrayList<Double>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public void add(double x, double y) {
		mX.add(x);
		mY.add(y);
	}

	public String getTitle() {
		return mTitle;
	}

	public int getItemCount() {
		return mX.size();
	}

	public double getX(int index) {
		return mX.get(index);
	}

	public double getY(int index) {
		return mY.get(index);
	}
}
