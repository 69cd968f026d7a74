/*
 * Plain data for a bar chart: titles for the chart, the subtitle and both axes, plus an ordered
 * list of bars. BarChartView fills one of these and hands it to the 3D chart for drawing.
 */
package cn.welravia.community.service.tools.xclcharts;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图数据：标题、副标题、轴标题和各柱数据
 */
public class BarCharPo {

	private String title;

	private String subtitle;

	private String xTitle;

	private String yTitle;

	private List<BarDataPo> barDataPoList = new ArrayList<BarDataPo>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getxTitle() {
		return xTitle;
	}

	public void setxTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public String getyTitle() {
		return yTitle;
	}

	public void setyTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	/**
	 * Returns the live list and there is no setter, so callers add bars straight into it. It
	 * starts empty, never null.
	 */
	public List<BarDataPo> getBarDataPoList() {
		return barDataPoList;
	}

	/**
	 * 一根柱子：名称、数值和颜色(rgb三个分量)
	 */
	public static class BarDataPo {

		private String name;

		private String value;

		/**
		 * Red, green and blue components from 0 to 255, kept separately. BarChartView fills them
		 * with Color.red, Color.green and Color.blue of one packed color.
		 */
		private int rgb1;

		private int rgb2;

		private int rgb3;

		public BarDataPo(String name, String value, int rgb1, int rgb2, int rgb3) {
			this.name = name;
			this.value = value;
			this.rgb1 = rgb1;
			this.rgb2 = rgb2;
			this.rgb3 = rgb3;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public int getRgb1() {
			return rgb1;
		}

		public int getRgb2() {
			return rgb2;
		}

		public int getRgb3() {
			return rgb3;
		}
	}
}
