/*
 * Library column chart data plus an optional list of column labels, which ColumnChartView adds to
 * selection callbacks.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图数据，另带每列的名称（选中时回传）
 */
public class ColumnChartData extends lecho.lib.hellocharts.model.ColumnChartData {

	/**
	 * Indexed like the columns. When it is null, or too short for a column, no name is passed for
	 * that column.
	 */
	private List<String> label;

	public ColumnChartData(List<Column> columns) {
		super(new ArrayList<lecho.lib.hellocharts.model.Column>(columns));
	}

	public List<String> getLabel() {
		return label;
	}

	public void setLabel(List<String> label) {
		this.label = label;
	}
}
