// Stand-in for XCL-Charts (org.xclcharts), which is not served: only the members the app calls, drawn plainly.
package org.xclcharts.chart;

import java.util.List;

/**
 * One series of bars: its key, one value per category, one colour per bar (may be empty) and
 * the series colour used where a bar has none.
 */
public class BarData {

	private final String key;
	private final List<Double> dataSet;
	private final List<Integer> dataColor;
	private final int color;

	public BarData(String key, List<Double> dataSet, List<Integer> dataColor,
			int color) {
		this.key = key;
		this.dataSet = dataSet;
		this.dataColor = dataColor;
		this.color = color;
	}

	public String getKey() {
		return key;
	}

	public List<Double> getDataSet() {
		return dataSet;
	}

	/** The colour of the bar at index i. */
	public int getColor(int i) {
		if (dataColor != null && i < dataColor.size()) {
			return dataColor.get(i);
		}
		return color;
	}
}
