/*
 * Derives a value-axis range from data. getMaxValue finds the largest value, and getInteger rounds
 * it up to a leading digit followed by zeros. getAxisByMax then builds an Axis that runs from zero
 * to that bound in equal steps.
 */
package cn.welravia.community.service.tools.xclcharts;

/**
 * x轴工具类
 */
public class AxisUtils {

	/**
	 * 获取X轴分数
	 * 
	 * @param numbers
	 *            数据
	 * @return
	 */
	public static Axis getAxis(double[] numbers) {
		return getAxis(numbers, 5);
	}

	/**
	 * 获取X轴分数
	 * 
	 * @param numbers
	 *            数据
	 * @param split
	 *            平分数
	 * @return
	 */
	public static Axis getAxis(double[] numbers, double split) {
		double maxValue = 0;
		maxValue = getMaxValue(numbers);
		return getAxisByMax(maxValue, split);
	}

	/**
	 * 获取x轴最大值的分度的平分数
	 * 
	 * @param maxValue
	 *            最大值
	 * @param split
	 *            平分数
	 * @return
	 */
	public static Axis getAxisByMax(double maxValue, double split) {
		Axis axis = null;
		double tempNum = 0;
		double axisMax = 0;
		double axisSteps = 0;
		// An all-zero or empty data set gets a fixed 0 to 100 axis; with split 5 the step is 20.
		if (maxValue == 0) {
			axisMax = 100;
			axisSteps = axisMax / split;
			axis = new Axis(axisMax, 0, axisSteps);
		} else {
			tempNum = maxValue;
			int axisMaxInt = getInteger(tempNum);
			axisMax = (axisMaxInt);
			axisSteps = axisMaxInt / split;
			System.out.println("axisMax:" + axisMax);
			System.out.println("axisSteps:" + axisSteps);
			// 最小值固定为0
			axis = new Axis(axisMax, 0, axisSteps);
		}
		return axis;
	}

	/**
	 * 获取一个数字对应的整数位 如果最后一位数字比0大的话，整数位就需在原有的基础上加1
	 * 
	 * @param number
	 * @return
	 */
	public static int getInteger(double number) {
		double tempNum = number;
		int count = 0;
		while (tempNum >= 10) {
			tempNum /= 10;
			count += 1;
		}
		int tempData;
		// 如果最后一位大于0
		if (tempNum % 10 > 0) {
			// The cast applies before the modulo, so this is the leading digit plus one. For 347,
			// tempNum is 3.47 after two divisions, which gives 4 and then 400; 300 also gives 400.
			tempData = (int) tempNum % 10 + 1;
		} else {
			tempData = (int) tempNum % 10;
		}
		// Any value up to 10, negatives included, yields 10.
		if (number <= 10) {
			// 不大于10的数统一取10
			tempData = 10;
		} else {
			for (int i = 0; i < count; i++) {
				tempData *= 10;
			}
		}
		return tempData;
	}

	/**
	 * 获取一个数组的最大值
	 * 
	 * @param numbers
	 * @return
	 */
	public static double getMaxValue(double[] numbers) {
		// Starting from the first element lets an all-negative array return its true maximum; an
		// empty array returns 0.
		double maxValue = 0;
		if (numbers.length > 0)
			maxValue = numbers[0];
		for (double v : numbers) {
			maxValue = maxValue > v ? maxValue : v;
		}
		return maxValue;
	}

	public static void main(String[] args) {
		double[] numbers = new double[] {};
		getAxis(numbers, 5);
	}
}
