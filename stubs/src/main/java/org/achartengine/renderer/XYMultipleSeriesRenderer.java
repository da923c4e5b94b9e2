/*
 * Holds the title, colours, axis switch, bar spacing, x and y range and per-series renderers that
 * GraphicalView reads when it draws.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside charting library (AChartEngine), with only the members this app calls.
 * No panning, labels, grid or legend are drawn: those setters do nothing.
 */
public class XYMultipleSeriesRenderer {
	private List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private String mChartTitle = "";
	private float mChartTitleTextSize = 15;
	private int mLabelsColor = Color.LTGRAY;
	private int mAxesColor = Color.LTGRAY;
	private boolean mShowAxes = true;
	private double mBarSpacing = 0;
	// 显示范围 xMin, xMax, yMin, yMax
	private double[] mRange = new double[] { 0, 1, 0, 1 };

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public String getChartTitle() {
		return mChartTitle;
	}

	public void setChartTitleTextSize(float size) {
		mChartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return mChartTitleTextSize;
	}

	// 标题也用标签颜色画
	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setShowAxes(boolean show) {
		mShowAxes = show;
	}

	public boolean isShowAxes() {
		return mShowAxes;
	}

	/**
	 * 柱间距，相对于一个 x 格内柱子的总宽度
	 */
	public void setBarSpacing(double spacing) {
		mBarSpacing = spacing;
	}

	public double getBarSpacing() {
		return mBarSpacing;
	}

	public void setXAxisMax(double max) {
		mRange[1] = max;
	}

	/**
	 * @param range xMin, xMax, yMin, yMax
	 */
	public void setRange(double[] range) {
		mRange = new double[] { range[0], range[1], range[2], range[3] };
	}

	/**
	 * A range that is never set stays at 0 to 1 here, whereas AChartEngine fits an unset range to
	 * the data.
	 */
	public double getXAxisMin() {
		return mRange[0];
	}

	public double getXAxisMax() {
		return mRange[1];
	}

	public double getYAxisMin() {
		return mRange[2];
	}

	public double getYAxisMax() {
		return mRange[3];
	}

	// 以下设置替身不画(平移、网格、标签、图例、边距)，只接受调用
	public void setPanEnabled(boolean enabledX, boolean enabledY) {
	}

	/**
	 * Scroll and click settings are dropped as well, unlike AChartEngine, which uses them when
	 * handling touches.
	 */
	public void setInScroll(boolean inScroll) {
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setXLabels(int xLabels) {
	}

	public void setYLabels(int yLabels) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setMarginsColor(int color) {
	}
}
