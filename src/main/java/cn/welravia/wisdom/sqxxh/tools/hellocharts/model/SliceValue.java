/*
 * Library SliceValue under this package, built from a value and a color.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.model;

/**
 * 饼图扇区数值
 */
public class SliceValue extends lecho.lib.hellocharts.model.SliceValue {

	public SliceValue(float value, int color) {
		super(value, color);
	}
}
