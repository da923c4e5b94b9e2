/*
 * A custom view that draws up to seven items around the selected one and turns vertical drags into
 * selection changes. onTouchEvent adds the drag to mOffset and moves mSelected each time a full
 * item height is crossed. onDraw places each item by its distance from the centre plus that
 * offset, shrinking and fading items farther away. On release the offset returns to zero, centring
 * the new selection.
 */
package com.torvarel.zggson.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：选中项大字显示在中间，上下是较小较淡的相邻项；上拖选下一项，下拖选上一项。
 */
public class PickerView extends View {
	private List<String> mDataList = new ArrayList<String>();
	private int mSelected = 0;
	private float mMaxTextSize;
	private float mMinTextSize;
	private float mItemHeight;//每项高度，拖动一项的距离
	private float mOffset = 0;//当前拖动偏移
	private float mLastY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics());
		mMinTextSize = mMaxTextSize * 0.6f;
		// With 22 sp at density 2, the largest text is 44 px, the smallest 26.4 px, and each row
		// is 79.2 px.
		mItemHeight = mMaxTextSize * 1.8f;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
	}

	/**
	 * 设置数据，默认选中中间一项
	 */
	public void setData(List<String> data) {
		// The list is copied, so later changes to the caller's list do not show here.
		mDataList = data == null ? new ArrayList<String>() : new ArrayList<String>(data);
		// For 5 items this selects index 2, for 4 items index 2, and for an empty list 0.
		mSelected = mDataList.size() / 2;
		mOffset = 0;
		invalidate();
	}

	/**
	 * 选中与文字相同的一项，没有则不变
	 */
	public void setSelected(String text) {
		int index = mDataList.indexOf(text);
		if (index >= 0) {
			mSelected = index;
			mOffset = 0;
			invalidate();
		}
	}

	public String getSelectValue() {
		// Empty data gives an empty string instead of an index error.
		return mDataList.isEmpty() ? "" : mDataList.get(mSelected);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		// Only three items above and three below the selected one are drawn.
		for (int i = -3; i <= 3; i++) {
			int index = mSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = centerY + i * mItemHeight + mOffset;
			// 离中间越远字越小越淡
			float scale = Math.min(Math.abs(y - centerY) / mItemHeight, 2f) / 2f;
			// Distance is measured in item heights, capped at 2 and halved to a 0-1 scale: the
			// centre item gets 0, one row away gets 0.5, and two or more rows away get 1.
			mPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * scale);
			// Alpha runs from 255 at the centre down to 80 at two rows away.
			mPaint.setAlpha((int) (255 - 175 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = event.getY();
				if (getParent() != null) {
					// This stops scrolling parents from taking over the drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				mOffset += event.getY() - mLastY;
				mLastY = event.getY();
				// 上拖一项高度选下一项，下拖选上一项，到头为止
				while (mOffset <= -mItemHeight && mSelected < mDataList.size() - 1) {
					// Dragging up makes mOffset negative, and each full item height crossed moves
					// to the next item and adds one height back. For example, -100 with 79.2 px
					// rows gives one step and leaves -20.8.
					mSelected++;
					mOffset += mItemHeight;
				}
				while (mOffset >= mItemHeight && mSelected > 0) {
					mSelected--;
					mOffset -= mItemHeight;
				}
				if ((mSelected == 0 && mOffset > 0) || (mSelected >= mDataList.size() - 1 && mOffset < 0)) {
					// At the first or last item the offset is cleared, so the list cannot be
					// dragged past either end.
					mOffset = 0;
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The view returns to the selected item, and any partial drag shorter than a row
				// is dropped.
				mOffset = 0;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
