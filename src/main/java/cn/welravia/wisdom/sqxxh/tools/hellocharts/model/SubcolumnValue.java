/*
 * Library SubcolumnValue under this package, built from a value and a color.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.model;

/**
 * 柱状图子柱数值
 */
public class SubcolumnValue extends lecho.lib.hellocharts.model.SubcolumnValue {

	public SubcolumnValue(float value, int color) {
		super(value, color);
	}
}
