/*
 * Library AxisValue whose setLabel returns the local type, so label calls can be chained.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.model;

/**
 * 坐标轴刻度值
 */
public class AxisValue extends lecho.lib.hellocharts.model.AxisValue {

	public AxisValue(float value) {
		super(value);
	}

	@Override
	public AxisValue setLabel(String label) {
		super.setLabel(label);
		return this;
	}
}
