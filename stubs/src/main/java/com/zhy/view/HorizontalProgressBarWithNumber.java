/*
 * A determinate horizontal progress bar, fixed at a maximum of 100, that writes its progress
 * followed by a percent sign at the centre of the view.
 */
package com.zhy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Stand-in for the outside numbered progress bar (not served by any registry): a horizontal
 * ProgressBar, max 100, that also draws its progress number, e.g. "50%".
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalProgressBarWithNumber(Context context) {
		this(context, null);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
		// 没有给样式时用系统的水平样式
		super(context, attrs, defStyleAttr == 0 ? android.R.attr.progressBarStyleHorizontal : defStyleAttr);
		setIndeterminate(false);
		setMax(100);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				context.getResources().getDisplayMetrics()));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 在进度条中间画出百分比
		float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
		canvas.drawText(getProgress() + "%", getWidth() / 2f, y, mPaint);
	}
}
