// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.chart;

/** One slice: its label, value and colour. */
public class PieData {

	private final String label;
	private final double percentage;
	private final int sliceColor;

	public PieData(String label, double percentage, int sliceColor) {
		this.label = label;
		this.percentage = percentage;
		this.sliceColor = sliceColor;
	}

	public String getLabel() {
		return label;
	}

	public double getPercentage() {
		return percentage;
	}

	public int getSliceColor() {
		return sliceColor;
	}
}
