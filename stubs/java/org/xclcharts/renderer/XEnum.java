// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.renderer;

public class XEnum {

	/** Where the title stands. */
	public enum ChartTitleAlign {
		RIGHT
	}

	/** How slice labels are placed: LINE draws a line from the slice out to the label. */
	public enum SliceLabelPosition {
		LINE
	}
}
