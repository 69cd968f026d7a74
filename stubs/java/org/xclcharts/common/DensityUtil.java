// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
