/*
 * A GridView fixed at seven columns, one per weekday. It measures its height without the parent's
 * limit, so every row of a month is laid out even inside a scrolling container.
 */
package com.branelix.zggson.widget.mycalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 7 列的日历网格，在滚动布局里也显示全部行。
 */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
		setNumColumns(7);
	}

	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
	}

	public CalendarGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setNumColumns(7);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不限，让所有行都量出来
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
		// bits store the mode. With AT_MOST the grid takes exactly the height its rows need.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
