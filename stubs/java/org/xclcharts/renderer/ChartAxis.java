// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.common.IFormatterTextCallBack;

/**
 * An axis: its range and step (data axis), the angle of its tick labels, their formatter and the
 * paints of the tick marks and labels.
 */
public class ChartAxis {

	private double axisMax = 100;
	private double axisMin = 0;
	private double axisSteps = 20;
	private float tickLabelRotateAngle = 0;
	private IFormatterTextCallBack labelFormatter;
	private final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartAxis() {
		tickMarksPaint.setColor(Color.BLACK);
		tickLabelPaint.setColor(Color.DKGRAY);
		tickLabelPaint.setTextSize(20);
	}

	public void setAxisMax(double axisMax) {
		this.axisMax = axisMax;
	}

	public void setAxisMin(double axisMin) {
		this.axisMin = axisMin;
	}

	public void setAxisSteps(double axisSteps) {
		this.axisSteps = axisSteps;
	}

	public void setTickLabelRotateAngle(float angle) {
		tickLabelRotateAngle = angle;
	}

	public void setLabelFormatter(IFormatterTextCallBack formatter) {
		labelFormatter = formatter;
	}

	public Paint getTickMarksPaint() {
		return tickMarksPaint;
	}

	public double getAxisMax() {
		return axisMax;
	}

	public double getAxisMin() {
		return axisMin;
	}

	public double getAxisSteps() {
		return axisSteps;
	}

	public float getTickLabelRotateAngle() {
		return tickLabelRotateAngle;
	}

	public Paint getTickLabelPaint() {
		return tickLabelPaint;
	}

	/** The label text, through the formatter when one is set. */
	public String formatLabel(String text) {
		return labelFormatter != null ? labelFormatter.textFormatter(text) : text;
	}
}
