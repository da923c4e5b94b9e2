/*
 * Converts dp to whole pixels using the screen density.
 */
package com.torvarel.zggson.tool;

import android.content.Context;

/**
 * 单位换算
 */
public class UnitDeail {
	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 gives 15.
		return (int) (dp * scale + 0.5f);
	}
}
