package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stand-in for the outside charting library (AChartEngine), with only the members this app calls.
 * The drawing uses only the colour; the value settings do nothing.
 */
public class SimpleSeriesRenderer {
	private int mColor = Color.BLUE;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setChartValuesTextAlign(Paint.Align align) {
	}

	public void setChartValuesTextSize(float size) {
	}

	public void setDisplayChartValues(boolean display) {
	}
}
