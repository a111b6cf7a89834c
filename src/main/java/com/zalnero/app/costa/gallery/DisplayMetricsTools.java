package com.zalnero.app.costa.gallery;

import android.content.Context;

public class DisplayMetricsTools {
	/** Converts dp to pixels for the screen's density, rounded. */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
