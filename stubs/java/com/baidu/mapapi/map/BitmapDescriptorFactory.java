// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		// The Baidu SDK decodes the resource into a bitmap at this point, while this stub only
		// keeps the id.
		return new BitmapDescriptor(resId);
	}
}
