package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stand-in for the outside charting library (AChartEngine), with only the members this app calls.
 * The drawing uses only the colour; the value settings are kept as given.
 */
public class SimpleSeriesRenderer {
	private int mColor = Color.BLUE;
	private Paint.Align mChartValuesTextAlign = Paint.Align.CENTER;
	private float mChartValuesTextSize = 10;
	private boolean mDisplayChartValues;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setChartValuesTextAlign(Paint.Align align) {
		mChartValuesTextAlign = align;
	}

	public void setChartValuesTextSize(float size) {
		mChartValuesTextSize = size;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}
}
