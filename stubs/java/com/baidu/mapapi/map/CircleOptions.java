// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * A circle of a radius in metres around a centre.
 */
public class CircleOptions extends OverlayOptions {

	LatLng center;
	int radius;
	int fillColor;
	Stroke stroke;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	@Override
	Overlay newOverlay() {
		final CircleOptions options = this;
		return new Overlay() {
			@Override
			void draw(Canvas canvas, Projection projection) {
				Point p = projection.toScreenLocation(options.center);
				float r = projection.metersToPixels(options.radius);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(options.fillColor);
				canvas.drawCircle(p.x, p.y, r, paint);
				if (options.stroke != null) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(options.stroke.strokeWidth);
					paint.setColor(options.stroke.color);
					canvas.drawCircle(p.x, p.y, r, paint);
				}
			}
		};
	}
}
