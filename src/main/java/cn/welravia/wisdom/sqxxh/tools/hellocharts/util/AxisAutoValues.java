/*
 * Public-field holder for axis values, their count and decimal places.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.util;

/**
 * 轴记录类，内部包含着轴的对应数值的大小，轴的数值的个数，以及轴的精度
 *
 *
 */
public class AxisAutoValues {
	/**
	 * Starts as an empty array rather than null.
	 */
	public float[] values = new float[0];
	public int valuesNumber;
	public int decimals;
}
