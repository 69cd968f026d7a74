// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The real SDK loads its map engine here; the stand-in draws without one, so there is nothing to load.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
