// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls.
package com.baidu.mapapi.map;

/**
 * How the device's own position is shown: the mode, whether the direction shows, and the icon.
 */
public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	final LocationMode locationMode;
	final boolean enableDirection;
	/**
	 * Not drawn here; the Baidu SDK shows this icon.
	 */
	final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode locationMode,
			boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = locationMode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
