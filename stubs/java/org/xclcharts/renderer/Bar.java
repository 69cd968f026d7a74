// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.renderer;

/** How bars are drawn: whether each bar shows its value over it. */
public class Bar {

	private boolean itemLabelVisible = false;

	public void setItemLabelVisible(boolean visible) {
		itemLabelVisible = visible;
	}

	public boolean getItemLabelsVisible() {
		return itemLabelVisible;
	}
}
