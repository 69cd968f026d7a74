// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.event.click.BarPosition;
import org.xclcharts.renderer.Bar;
import org.xclcharts.renderer.ChartAxis;
import org.xclcharts.renderer.PlotGrid;
import org.xclcharts.renderer.XChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical bar chart. Each category gets a slot along the bottom; each series a bar in it, as
 * high as its value on the data axis. The third dimension is a darker band on the bar's right.
 * With click listening on, the drawn bars are remembered so a tap can be matched to one.
 */
public class BarChart3D extends XChart {

	private static final float DEPTH = 8;

	private List<BarData> dataSource;
	private List<String> categories;
	private final ChartAxis dataAxis = new ChartAxis();
	private final ChartAxis categoryAxis = new ChartAxis();
	private final PlotGrid plotGrid = new PlotGrid();
	private final Bar bar = new Bar();
	private IFormatterDoubleCallBack itemLabelFormatter;
	private boolean listenItemClick = false;
	private final List<RectF> barRects = new ArrayList<RectF>();
	private final List<BarPosition> barPositions = new ArrayList<BarPosition>();

	/** The list is kept, not copied: later changes to it are drawn. */
	public void setDataSource(List<BarData> dataSource) {
		this.dataSource = dataSource;
	}

	/** The list is kept, not copied: later changes to it are drawn. */
	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public ChartAxis getDataAxis() {
		return dataAxis;
	}

	public ChartAxis getCategoryAxis() {
		return categoryAxis;
	}

	public PlotGrid getPlotGrid() {
		return plotGrid;
	}

	public Bar getBar() {
		return bar;
	}

	public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
		itemLabelFormatter = formatter;
	}

	public void ActiveListenItemClick() {
		listenItemClick = true;
	}

	/** The bar under the point, or null. */
	public BarPosition getPositionRecord(float x, float y) {
		for (int i = 0; i < barRects.size(); i++) {
			if (barRects.get(i).contains(x, y)) {
				return barPositions.get(i);
			}
		}
		return null;
	}

	private float valueToY(double value, RectF area) {
		double min = dataAxis.getAxisMin();
		double range = dataAxis.getAxisMax() - min;
		if (range <= 0) {
			return area.bottom;
		}
		return (float) (area.bottom - (value - min) / range * area.height());
	}

	@Override
	protected void renderPlot(Canvas canvas) {
		barRects.clear();
		barPositions.clear();
		RectF area = plotArea();
		if (area.width() <= 0 || area.height() <= 0) {
			return;
		}
		drawDataAxis(canvas, area);

		int count = categories == null ? 0 : categories.size();
		if (count == 0) {
			return;
		}
		float slot = area.width() / count;
		if (plotGrid.isShowVerticalLines()) {
			Paint gridPaint = new Paint();
			gridPaint.setColor(Color.LTGRAY);
			for (int i = 1; i < count; i++) {
				canvas.drawLine(area.left + i * slot, area.top, area.left + i
						* slot, area.bottom, gridPaint);
			}
		}
		int series = dataSource == null ? 0 : dataSource.size();
		Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The label size and colour are fixed in this stub, and Bar here has no item-label paint,
		// unlike XCL-Charts, where Bar's item-label paint styles the value labels over the bars.
		labelPaint.setTextSize(20);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < series; s++) {
			BarData data = dataSource.get(s);
			float barWidth = slot * 0.6f / series;
			for (int i = 0; i < count && i < data.getDataSet().size(); i++) {
				Double value = data.getDataSet().get(i);
				float left = area.left + i * slot + slot * 0.2f + s * barWidth;
				float top = valueToY(value, area);
				RectF rect = new RectF(left, top, left + barWidth - DEPTH, area.bottom);
				barPaint.setColor(data.getColor(i));
				canvas.drawRect(rect, barPaint);
				barPaint.setColor(darker(data.getColor(i)));
				canvas.drawRect(rect.right, rect.top - DEPTH, rect.right + DEPTH,
						rect.bottom, barPaint);
				if (bar.getItemLabelsVisible()) {
					String text = itemLabelFormatter != null ? itemLabelFormatter
							.doubleFormatter(value) : String.valueOf(value);
					canvas.drawText(text, rect.centerX(), rect.top - DEPTH - 4,
							labelPaint);
				}
				if (listenItemClick) {
					barRects.add(rect);
					barPositions.add(new BarPosition(s, i));
				}
			}
		}
		drawCategoryLabels(canvas, area, slot);
	}

	private void drawDataAxis(Canvas canvas, RectF area) {
		double min = dataAxis.getAxisMin();
		double max = dataAxis.getAxisMax();
		double step = dataAxis.getAxisSteps();
		Paint gridPaint = new Paint();
		Paint rowPaint = new Paint();
		Paint labelPaint = dataAxis.getTickLabelPaint();
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawLine(area.left, area.top, area.left, area.bottom,
				dataAxis.getTickMarksPaint());
		canvas.drawLine(area.left, area.bottom, area.right, area.bottom,
				categoryAxis.getTickMarksPaint());
		if (step <= 0 || max <= min) {
			return;
		}
		int row = 0;
		for (double v = min; v <= max + step / 1000; v += step, row++) {
			float y = valueToY(v, area);
			float next = valueToY(v + step, area);
			if (v + step <= max + step / 1000) {
				boolean even = row % 2 == 0;
				if ((even && plotGrid.isShowEvenRowBgColor())
						|| (!even && plotGrid.isShowOddRowBgColor())) {
					// Row colours are fixed in this stub, light grey for even rows and white for
					// odd ones, unlike XCL-Charts, where PlotGrid's even-row and odd-row
					// background paints supply them.
					rowPaint.setColor(even ? Color.rgb(238, 238, 238) : Color.WHITE);
					canvas.drawRect(area.left, next, area.right, y, rowPaint);
				}
			}
			if (plotGrid.isShowHorizontalLines()) {
				gridPaint.setColor(Color.LTGRAY);
				canvas.drawLine(area.left, y, area.right, y, gridPaint);
			}
			canvas.drawLine(area.left - 6, y, area.left, y,
					dataAxis.getTickMarksPaint());
			drawRotatedText(canvas, dataAxis.formatLabel(String.valueOf(v)),
					area.left - 8, y, dataAxis.getTickLabelRotateAngle(), labelPaint);
		}
	}

	private void drawCategoryLabels(Canvas canvas, RectF area, float slot) {
		Paint labelPaint = categoryAxis.getTickLabelPaint();
		float angle = categoryAxis.getTickLabelRotateAngle();
		labelPaint.setTextAlign(angle < 0 ? Paint.Align.RIGHT : Paint.Align.CENTER);
		for (int i = 0; i < categories.size(); i++) {
			float x = area.left + i * slot + slot / 2;
			drawRotatedText(canvas, categoryAxis.formatLabel(categories.get(i)), x,
					area.bottom + labelPaint.getTextSize(), angle, labelPaint);
		}
	}

	private static void drawRotatedText(Canvas canvas, String text, float x,
			float y, float angle, Paint paint) {
		if (text == null) {
			return;
		}
		canvas.save();
		canvas.rotate(angle, x, y);
		canvas.drawText(text, x, y, paint);
		canvas.restore();
	}

	private static int darker(int color) {
		return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4,
				Color.blue(color) * 3 / 4);
	}
}
