/*
 * Clips the normal image drawing to a circle set inside the border, then strokes a ring around it.
 * Border width and colour are read once from the circleImageView attributes. The width defaults to
 * 0, which means no ring, and the colour defaults to white.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.welravia.community.hp.R;

/**
 * 圆形图片（头像）：图片裁成圆形，外围可画一圈边框（border_width、border_color）。
 */
public class CircleImageView extends ImageView {

	private int borderWidth;

	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Path clipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.circleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.circleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.circleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Uses the shorter half-side, so on a non-square view the circle is centered and touches
		// only two edges.
		float radius = Math.min(cx, cy);
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
		// Saving and restoring limits the clip to the image, so the ring drawn after it is not
		// clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// The stroke is centered on its path. With radius 40 and width 4, the path sits at 38
			// and the ring spans 36 to 40, meeting the 36px image clip exactly.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

}
