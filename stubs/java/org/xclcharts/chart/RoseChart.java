// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

import java.util.List;

/**
 * Rose (Nightingale) chart: the circle is split into equal sectors, one per slice, and each
 * sector's radius is its value against the largest value. Labels stand outside the sectors,
 * joined to them by a line.
 */
public class RoseChart extends XChart {

	private List<PieData> dataSource;
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private XEnum.SliceLabelPosition labelPosition = XEnum.SliceLabelPosition.LINE;

	public RoseChart() {
		labelPaint.setColor(Color.BLACK);
		labelPaint.setTextSize(20);
		innerPaint.setColor(Color.WHITE);
		innerPaint.setStyle(Paint.Style.STROKE);
		innerPaint.setStrokeWidth(2);
	}

	/** The list is kept, not copied: later changes to it are drawn. */
	public void setDataSource(List<PieData> dataSource) {
		this.dataSource = dataSource;
	}

	public Paint getLabelPaint() {
		return labelPaint;
	}

	/** Paint of the lines between sectors. */
	public Paint getInnerPaint() {
		return innerPaint;
	}

	public void setLabelPosition(XEnum.SliceLabelPosition position) {
		labelPosition = position;
	}

	/** The radius of the full circle; 0 before the chart has a size. */
	public float getRadius() {
		RectF area = plotArea();
		float r = Math.min(area.width(), area.height()) / 2;
		return r > 0 ? r : 0;
	}

	@Override
	protected void renderPlot(Canvas canvas) {
		if (dataSource == null || dataSource.isEmpty()) {
			return;
		}
		RectF area = plotArea();
		float cx = area.centerX();
		float cy = area.centerY();
		// Room is left around the circle for the labels.
		float radius = getRadius() * 0.75f;
		double max = 0;
		for (PieData data : dataSource) {
			max = Math.max(max, data.getPercentage());
		}
		if (max <= 0) {
			return;
		}
		float sweep = 360f / dataSource.size();
		Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < dataSource.size(); i++) {
			PieData data = dataSource.get(i);
			float r = (float) (radius * data.getPercentage() / max);
			float start = i * sweep;
			RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
			slicePaint.setColor(data.getSliceColor());
			canvas.drawArc(oval, start, sweep, true, slicePaint);
			canvas.drawArc(oval, start, sweep, true, innerPaint);

			double mid = Math.toRadians(start + sweep / 2);
			float edgeX = cx + (float) (Math.cos(mid) * r);
			float edgeY = cy + (float) (Math.sin(mid) * r);
			float labelX = cx + (float) (Math.cos(mid) * (radius + 20));
			float labelY = cy + (float) (Math.sin(mid) * (radius + 20));
			if (labelPosition == XEnum.SliceLabelPosition.LINE) {
				canvas.drawLine(edgeX, edgeY, labelX, labelY, labelPaint);
			}
			labelPaint.setTextAlign(Math.cos(mid) >= 0 ? Paint.Align.LEFT
					: Paint.Align.RIGHT);
			canvas.drawText(data.getLabel(), labelX, labelY, labelPaint);
		}
	}
}
