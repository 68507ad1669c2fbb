/*
 * Converts a dp length to whole pixels using the given context's display metrics.
 */
package com.lansazo.lachefuquan.materialedittext;

import android.content.Context;
import android.util.TypedValue;

class Density {

	/**
	 * 将dp转换为px
	 */
	public static int dp2px(Context context, float dp) {
		final float scale = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
						.getDisplayMetrics());
		// Rounds to the nearest pixel, so 1.5 px becomes 2 rather than 1.
		return Math.round(scale);
	}

}
