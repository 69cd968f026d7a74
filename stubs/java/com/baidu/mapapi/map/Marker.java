// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * A point marker; drawn as a dot at its position. It carries the caller's extra Bundle.
 */
public class Marker extends Overlay {

	/** How near (pixels) a tap must be to hit the marker. */
	static final int RADIUS = 12;

	private final MarkerOptions options;
	private Bundle extraInfo;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	int getZIndex() {
		return options.zIndex;
	}

	@Override
	void draw(Canvas canvas, Projection projection) {
		Point p = projection.toScreenLocation(options.position);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		// The options' icon is ignored here, unlike the Baidu SDK, which draws that bitmap at the
		// position.
		canvas.drawCircle(p.x, p.y, RADIUS, paint);
	}
}
