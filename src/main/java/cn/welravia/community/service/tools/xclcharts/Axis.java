/*
 * Holds the upper bound, lower bound and step size of a chart's value axis as three mutable
 * doubles. AxisUtils builds it from the data, and the chart views copy these three values onto the
 * chart's data axis.
 */
package cn.welravia.community.service.tools.xclcharts;

/**
 * x轴的对象
 */
public class Axis {

	
	/**
	 * x轴的最大值
	 */
	private double axisMax;
	
	/**
	 * x轴的最小值
	 */
	private double axisMin;
	
	/**
	 * x轴的平分
	 */
	private double axisSteps;
	
	/**
	 * 初始化参数
	 * @param axisMax 最大值
	 * @param axisMin 最小值
	 * @param axisSteps 平分
	 */
	public Axis(double axisMax, double axisMin, double axisSteps){
		this.axisMax = axisMax;
		this.axisMin = axisMin;
		this.axisSteps = axisSteps;
	}

	public double getAxisMax() {
		return axisMax;
	}

	public void setAxisMax(double axisMax) {
		this.axisMax = axisMax;
	}

	public double getAxisMin() {
		return axisMin;
	}

	public void setAxisMin(double axisMin) {
		this.axisMin = axisMin;
	}

	public double getAxisSteps() {
		return axisSteps;
	}

	public void setAxisSteps(double axisSteps) {
		this.axisSteps = axisSteps;
	}
	
}
