/*
 * Library pie chart data plus an optional list of slice labels, which PieChartView adds to
 * selection callbacks.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图数据，另带每个扇区的名称（选中时回传）
 */
public class PieChartData extends lecho.lib.hellocharts.model.PieChartData {

	/**
	 * Indexed like the slices. When it is null, or too short for a slice, no name is passed for
	 * that slice.
	 */
	private List<String> label;

	public PieChartData(List<SliceValue> values) {
		super(new ArrayList<lecho.lib.hellocharts.model.SliceValue>(values));
	}

	public List<String> getLabel() {
		return label;
	}

	public void setLabel(List<String> label) {
		this.label = label;
	}
}
