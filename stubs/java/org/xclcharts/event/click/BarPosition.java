// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.event.click;

/**
 * Which bar a tap hit: the series (data id) and the item inside it (child id).
 */
public class BarPosition {

	private final int dataID;
	private final int dataChildID;

	public BarPosition(int dataID, int dataChildID) {
		this.dataID = dataID;
		this.dataChildID = dataChildID;
	}

	public int getDataID() {
		return dataID;
	}

	public int getDataChildID() {
		return dataChildID;
	}
}
