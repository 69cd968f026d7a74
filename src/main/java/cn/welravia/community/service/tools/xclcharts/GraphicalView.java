/*
 * Base view for charts. onDraw runs View's own onDraw and then hands the same canvas to the
 * subclass's render. Subclasses also get default paddings in pixels, converted from dp so the
 * margins keep the same physical size on any screen density.
 */
package cn.welravia.community.service.tools.xclcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.common.DensityUtil;

/**
 * 图表视图基类：onDraw时交给子类的render绘制图表
 */
public abstract class GraphicalView extends View {

	public GraphicalView(Context context) {
		super(context);
	}

	public GraphicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphicalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}

	/**
	 * 绘制图表
	 */
	public abstract void render(Canvas canvas);

	/**
	 * 饼图类默认间距（左、上、右、下）
	 */
	protected int[] getPieDefaultSpadding() {
		// Index order is left, top, right, bottom. At density 2.0 the top value of 65 dp becomes
		// 130 px.
		int[] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 20);
		ltrb[1] = DensityUtil.dip2px(getContext(), 65);
		ltrb[2] = DensityUtil.dip2px(getContext(), 20);
		ltrb[3] = DensityUtil.dip2px(getContext(), 20);
		return ltrb;
	}

	/**
	 * 柱形图、折线图默认间距（左、上、右、下）
	 */
	protected int[] getBarLnDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 40);
		ltrb[1] = DensityUtil.dip2px(getContext(), 60);
		ltrb[2] = DensityUtil.dip2px(getContext(), 20);
		ltrb[3] = DensityUtil.dip2px(getContext(), 40);
		return ltrb;
	}
}
