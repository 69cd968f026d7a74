// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.renderer;

/** Which grid lines and row backgrounds the plot shows. */
public class PlotGrid {

	private boolean horizontalLines;
	private boolean verticalLines;
	private boolean evenRowBgColor;
	private boolean oddRowBgColor;

	public void showHorizontalLines() {
		horizontalLines = true;
	}

	public void showVerticalLines() {
		verticalLines = true;
	}

	public void showEvenRowBgColor() {
		evenRowBgColor = true;
	}

	public void showOddRowBgColor() {
		oddRowBgColor = true;
	}

	public boolean isShowHorizontalLines() {
		return horizontalLines;
	}

	public boolean isShowVerticalLines() {
		return verticalLines;
	}

	public boolean isShowEvenRowBgColor() {
		return evenRowBgColor;
	}

	public boolean isShowOddRowBgColor() {
		return oddRowBgColor;
	}
}
