// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * What every chart has: its size, padding, background, title and subtitles. render draws those
 * and then the chart's own plot inside the padding.
 */
public abstract class XChart {

	protected float width;
	protected float height;
	protected float paddingLeft;
	protected float paddingTop;
	protected float paddingRight;
	protected float paddingBottom;

	private boolean applyBackgroundColor = false;
	private int backgroundColor;
	private boolean roundBorder = false;

	private String title = "";
	private final List<String> subtitles = new ArrayList<String>();
	/**
	 * setTitleAlign only stores this value: drawTitles always right-aligns the title and subtitles
	 * at the right padding edge, unlike XCL-Charts, which places them by the chosen alignment.
	 */
	private XEnum.ChartTitleAlign titleAlign = XEnum.ChartTitleAlign.RIGHT;
	private final PlotTitle plotTitle = new PlotTitle();

	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void showRoundBorder() {
		roundBorder = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Each call adds one more line under the title. */
	public void addSubtitle(String subtitle) {
		subtitles.add(subtitle);
	}

	public void setTitleAlign(XEnum.ChartTitleAlign align) {
		titleAlign = align;
	}

	public PlotTitle getPlotTitle() {
		return plotTitle;
	}

	/** The area inside the padding. */
	protected RectF plotArea() {
		return new RectF(paddingLeft, paddingTop, width - paddingRight, height
				- paddingBottom);
	}

	public boolean render(Canvas canvas) throws Exception {
		if (width <= 0 || height <= 0) {
			return false;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (applyBackgroundColor) {
			paint.setColor(backgroundColor);
			canvas.drawRect(0, 0, width, height, paint);
		}
		if (roundBorder) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFF808080);
			canvas.drawRoundRect(new RectF(1, 1, width - 1, height - 1), 10, 10,
					paint);
		}
		drawTitles(canvas);
		renderPlot(canvas);
		return true;
	}

	private void drawTitles(Canvas canvas) {
		Paint titlePaint = plotTitle.getTitlePaint();
		Paint subtitlePaint = plotTitle.getSubtitlePaint();
		// RIGHT is the only alignment the app asks for.
		titlePaint.setTextAlign(Paint.Align.RIGHT);
		subtitlePaint.setTextAlign(Paint.Align.RIGHT);
		float x = width - paddingRight;
		float y = titlePaint.getTextSize() + 8;
		if (title != null) {
			canvas.drawText(title, x, y, titlePaint);
		}
		for (String subtitle : subtitles) {
			y += subtitlePaint.getTextSize() + 4;
			canvas.drawText(subtitle, x, y, subtitlePaint);
		}
	}

	protected abstract void renderPlot(Canvas canvas);
}
