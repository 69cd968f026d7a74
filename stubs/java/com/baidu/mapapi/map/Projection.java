// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Turns points of the map into pixels of the view and back, around the map's centre at its zoom
 * level (256 pixels span the world at zoom 0).
 */
public class Projection {

	private static final double METERS_PER_DEGREE = 111320;

	private final MapView view;
	private final MapStatus status;

	Projection(MapView view, MapStatus status) {
		this.view = view;
		this.status = status;
	}

	private LatLng center() {
		return status.target != null ? status.target : new LatLng(0, 0);
	}

	private double pixelsPerDegreeLon() {
		return 256 * Math.pow(2, status.zoom) / 360;
	}

	private double pixelsPerDegreeLat() {
		// Every point is scaled by the centre's latitude, a local flat approximation; the Baidu
		// SDK projects each point with Mercator.
		return pixelsPerDegreeLon() / Math.cos(Math.toRadians(center().latitude));
	}

	public Point toScreenLocation(LatLng latLng) {
		LatLng c = center();
		int x = (int) Math.round(view.getWidth() / 2.0
				+ (latLng.longitude - c.longitude) * pixelsPerDegreeLon());
		int y = (int) Math.round(view.getHeight() / 2.0
				- (latLng.latitude - c.latitude) * pixelsPerDegreeLat());
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		LatLng c = center();
		double lon = c.longitude + (point.x - view.getWidth() / 2.0)
				/ pixelsPerDegreeLon();
		double lat = c.latitude - (point.y - view.getHeight() / 2.0)
				/ pixelsPerDegreeLat();
		return new LatLng(lat, lon);
	}

	float metersToPixels(double meters) {
		return (float) (meters / METERS_PER_DEGREE * pixelsPerDegreeLat());
	}
}
