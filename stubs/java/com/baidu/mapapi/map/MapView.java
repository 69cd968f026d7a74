// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served: only the members the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The view that shows a BaiduMap. No tiles are drawn: a plain background, the overlays, the
 * device position and, as a child view, the info window.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing is drawn live, so pausing and resuming have nothing to stop or start. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
		map.hideInfoWindow();
	}

	/** Redraws and puts the info window's view in place. */
	void refresh() {
		removeAllViews();
		InfoWindow window = map.infoWindow;
		if (window != null && window.view != null) {
			if (window.view.getParent() != null) {
				((android.view.ViewGroup) window.view.getParent()).removeView(window.view);
			}
			Point p = map.getProjection().toScreenLocation(window.position);
			window.view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = p.x - window.view.getMeasuredWidth() / 2;
			lp.topMargin = p.y - window.view.getMeasuredHeight() - window.yOffset;
			addView(window.view, lp);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refresh();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(240, 237, 229));
		Projection projection = map.getProjection();
		for (Overlay overlay : new ArrayList<Overlay>(map.overlays)) {
			overlay.draw(canvas, projection);
		}
		if (map.myLocationEnabled && map.myLocationData != null) {
			Point p = projection.toScreenLocation(new com.baidu.mapapi.model.LatLng(
					map.myLocationData.latitude, map.myLocationData.longitude));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLUE);
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lifted finger counts, as a tap; dragging and pinching neither pan nor zoom the
		// map, unlike the Baidu SDK's MapView.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.onTap((int) event.getX(), (int) event.getY());
		}
		return true;
	}
}
