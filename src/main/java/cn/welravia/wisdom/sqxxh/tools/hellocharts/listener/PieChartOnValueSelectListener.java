/*
 * Selection callbacks for PieChartView. The name form fires only when the chart data has a label
 * for that slice index.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.listener;

import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.SliceValue;

/**
 * 饼图扇区选中监听；数据设置了名称时回调带名称的方法
 */
public interface PieChartOnValueSelectListener {

	void onValueSelected(int arcIndex, SliceValue value);

	void onValueSelected(int arcIndex, SliceValue value, String name);

	void onValueDeselected();
}
