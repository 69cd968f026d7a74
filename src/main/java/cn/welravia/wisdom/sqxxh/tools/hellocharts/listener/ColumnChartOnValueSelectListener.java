/*
 * Selection callbacks for ColumnChartView. The four-argument form is used when the chart data has
 * a label for that column; otherwise the three-argument form is used.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.listener;

import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.SubcolumnValue;

/**
 * 柱状图选中监听；数据设置了名称时回调带名称的方法，名称为“数值,列名”
 */
public interface ColumnChartOnValueSelectListener {

	void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value);

	void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value, String columnName);

	void onValueDeselected();
}
