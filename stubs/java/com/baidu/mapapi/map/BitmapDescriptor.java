// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls.
package com.baidu.mapapi.map;

/**
 * An icon for a marker, kept as its drawable resource id.
 */
public class BitmapDescriptor {

	int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public void recycle() {
		// Here recycle only clears the kept resource id. In the Baidu SDK, recycle frees the
		// icon's bitmap.
		resId = 0;
	}
}
