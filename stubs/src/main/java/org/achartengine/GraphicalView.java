/*
 * Draws the bar chart itself from the dataset and renderer given to its package-private
 * constructor, unlike AChartEngine, whose view wraps a chart object and also draws labels, legend
 * and grid.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Stand-in for the outside charting library (AChartEngine), with only the members this app calls.
 * Draws a bar chart: the title on top, each series' bars in its colour, side by side in each x
 * slot, scaled over the renderer's range, and the axes.
 */
public class GraphicalView extends View {
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	/** The series shown, for tests. */
	public XYMultipleSeriesDataset getDataset() {
		// AChartEngine's own GraphicalView has no such getter.
		return mDataset;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float margin = 20 * getResources().getDisplayMetrics().density;
		// 标题
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(mRenderer.getChartTitleTextSize());
		mPaint.setColor(mRenderer.getLabelsColor());
		float titleBottom = margin / 2 + mRenderer.getChartTitleTextSize();
		canvas.drawText(mRenderer.getChartTitle() == null ? "" : mRenderer.getChartTitle(),
				getWidth() / 2f, titleBottom, mPaint);

		// 绘图区
		float left = margin, right = getWidth() - margin;
		float top = titleBottom + margin / 2, bottom = getHeight() - margin;
		if (right <= left || bottom <= top) {
			return;
		}
		double xMin = mRenderer.getXAxisMin(), yMin = mRenderer.getYAxisMin();
		double xSpan = mRenderer.getXAxisMax() - xMin, ySpan = mRenderer.getYAxisMax() - yMin;
		if (xSpan <= 0) xSpan = 1;
		if (ySpan <= 0) ySpan = 1;
		float xScale = (float) ((right - left) / xSpan);
		float yScale = (float) ((bottom - top) / ySpan);
		float base = bottom - (float) ((Math.max(0, yMin) - yMin) * yScale);

		// 每个 x 格里各系列的柱子并排
		int count = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
		float groupWidth = (float) (xScale / (1 + mRenderer.getBarSpacing()));
		float barWidth = count == 0 ? 0 : groupWidth / count;
		mPaint.setStyle(Paint.Style.FILL);
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int s = 0; s < count; s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			mPaint.setColor(mRenderer.getSeriesRendererAt(s).getColor());
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = left + (float) ((series.getX(i) - xMin) * xScale) - groupWidth / 2 + s * barWidth;
				float y = bottom - (float) ((series.getY(i) - yMin) * yScale);
				canvas.drawRect(x, Math.min(y, base), x + barWidth, Math.max(y, base), mPaint);
			}
		}
		canvas.restore();

		// 坐标轴
		if (mRenderer.isShowAxes()) {
			mPaint.setColor(mRenderer.getAxesColor());
			canvas.drawLine(left, bottom, right, bottom, mPaint);
			canvas.drawLine(left, top, left, bottom, mPaint);
		}
	}
}
