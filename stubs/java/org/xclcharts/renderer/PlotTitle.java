// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.renderer;

import android.graphics.Color;
import android.graphics.Paint;

/** The paints of the chart's title and subtitle. */
public class PlotTitle {

	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	PlotTitle() {
		titlePaint.setColor(Color.BLACK);
		titlePaint.setTextSize(32);
		subtitlePaint.setColor(Color.DKGRAY);
		subtitlePaint.setTextSize(22);
	}

	public Paint getTitlePaint() {
		return titlePaint;
	}

	public Paint getSubtitlePaint() {
		return subtitlePaint;
	}
}
