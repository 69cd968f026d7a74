// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls.
package com.baidu.mapapi.map;

/**
 * The device's own position as shown on the map.
 */
public class MyLocationData {

	/**
	 * Unused by MapView; the Baidu SDK can show it as a heading.
	 */
	final float direction;
	final double latitude;
	final double longitude;

	MyLocationData(float direction, double latitude, double longitude) {
		this.direction = direction;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static class Builder {

		private float direction;
		private double latitude;
		private double longitude;

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(direction, latitude, longitude);
		}
	}
}
