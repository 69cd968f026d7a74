/*
 * Animation that scales a view around its centre in two phases. Because fill-after is set, it
 * keeps the final, invisible state.
 */
package cn.welravia.wisdom.base.animation;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 关电视效果：先纵向压成一条横线，再横向收成一点，停在消失状态
 */
public class TVOffAnimation extends Animation {

	private int halfWidth;
	private int halfHeight;

	public TVOffAnimation() {
		setFillAfter(true);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Stored as the pivot for the scale. Integer division means an odd size pivots half a
		// pixel left or up.
		halfWidth = width / 2;
		halfHeight = height / 2;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		// The phases split at 0.8 of interpolated time. Example: at 0.4, f is 0.5, giving width
		// ×1.3125 and height ×0.51. At 0.8 both phases give width ×1.625 and height ×0.01, so
		// there is no jump.
		if (interpolatedTime < 0.8f) {
			// 前段：高度缩到一线，宽度略放大
			float f = interpolatedTime / 0.8f;
			matrix.preScale(1 + 0.625f * f, 1 - f + 0.01f, halfWidth, halfHeight);
		} else {
			// 后段：横线收成一点
			float f = (interpolatedTime - 0.8f) / 0.2f;
			matrix.preScale(1.625f * (1 - f), 0.01f, halfWidth, halfHeight);
			// Alpha falls from 1 to 0 during the second phase only.
			t.setAlpha(1 - f);
		}
	}
}
