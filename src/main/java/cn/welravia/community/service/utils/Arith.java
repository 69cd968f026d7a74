/*
 * Tells tablets from phones by the screen size bucket.
 */
package cn.welravia.community.service.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备判断
 */
public class Arith {

	/**
	 * 屏幕尺寸为 large 及以上时当作平板
	 */
	public static boolean isPad(Context context) {
		// The size buckets are ordered constants, so both large and xlarge pass the comparison.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
