/*
 * Shows a 3D bar chart built from a BarCharPo and reports the tapped bar in a toast. initView
 * turns each item into a value, a color and a label, and sizes the value axis through AxisUtils.
 * On the first call it configures the chart fully through chartRender; on later calls it refills
 * the same label and dataset lists, resets the axis range and invalidates. render draws the chart,
 * and a finger lift maps the touch point back to a bar through the chart's position record.
 */
package cn.welravia.community.service.tools.xclcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart3D;
import org.xclcharts.chart.BarData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.BarPosition;
import org.xclcharts.renderer.XEnum;

/**
 * 3D柱状图
 */
public class BarChart3DView extends GraphicalView {

	private BarChart3D chart = new BarChart3D();

	private List<String> chartLabels = new LinkedList<String>();

	private List<BarData> BarDataset = new LinkedList<BarData>();

	/**
	 * False until the first initView call sets it; after that, initView takes the refresh path
	 * instead of configuring the chart again.
	 */
	private boolean isRefresh = false;

	public BarChart3DView(Context context) {
		super(context);
	}

	public BarChart3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChart3DView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 当图表大小改变时
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the chart's drawing area equal to the view size.
		chart.setChartRange(w, h);
	}

	public void initView(BarCharPo barCharPo) {

		double[] numbers = new double[barCharPo.getBarDataPoList().size()];
		String[] lables = new String[barCharPo.getBarDataPoList().size()];

		List<BarData> barDatas = new ArrayList<BarData>();

		List<Double> dataSeries = new LinkedList<Double>();
		List<Integer> dataColor = new LinkedList<Integer>();

		for (int i = 0; i < barCharPo.getBarDataPoList().size(); i++) {
			BarCharPo.BarDataPo barDataPo = barCharPo.getBarDataPoList().get(i);
			dataSeries.add(new Double(barDataPo.getValue()));
			// Each bar gets its own color from the item's three RGB parts.
			dataColor.add(Color.rgb(new Integer(barDataPo.getRgb1()),
					new Integer(barDataPo.getRgb2()), new Integer(
							barDataPo.getRgb3())));

			// 保存数据用于计算X轴
			numbers[i] = new Double(barDataPo.getValue());

			lables[i] = barDataPo.getName();
		}

		// All items go into a single series titled with the x title, so BarDataset holds one entry
		// after each initView call.
		BarData barData = new BarData(barCharPo.getxTitle(), dataSeries,
				dataColor, Color.rgb(55, 144, 206));
		barDatas.add(barData);
		// Uses five steps: a largest value of 347 gives an axis from 0 to 400 with steps of 80.
		Axis axis = AxisUtils.getAxis(numbers);

		if (isRefresh) {
			// Clearing first keeps labels and bars from earlier data from piling up in the lists.
			chartLabels.clear();
			BarDataset.clear();
			chartLabels(lables);
			chartDataSet(barDatas);
			chart.getDataAxis().setAxisMax(axis.getAxisMax());
			chart.getDataAxis().setAxisMin(axis.getAxisMin());
			chart.getDataAxis().setAxisSteps(axis.getAxisSteps());

			this.invalidate();
		} else {
			isRefresh = true;

			chartLabels(lables);
			chartDataSet(barDatas);
			chartRender(axis, barCharPo.getTitle(), barCharPo.getSubtitle(),
					barCharPo.getyTitle());
		}
	
	}

	/**
	 * 标签赋值
	 * 
	 * @param lables
	 */
	private void chartLabels(String[] lables) {
		for (String string : lables) {
			this.chartLabels.add(string);
		}
	}

	/**
	 * 数据赋值
	 * 
	 * @param barDatas
	 */
	private void chartDataSet(List<BarData> barDatas) {
		for (BarData barData : barDatas) {
			this.BarDataset.add(barData);
		}
	}

	private void chartRender(Axis axis, String title, String subtitle,
			String yTitle) {
		try {

			// 获取默认的间距
			int[] ltrb = getBarLnDefaultSpadding();
			// Left, top and bottom paddings are fixed dip values converted to pixels; only the
			// right one comes from the default padding.
			chart.setPadding(DensityUtil.dip2px(getContext(), 45), DensityUtil
					.dip2px(getContext(), 70), ltrb[2],
					DensityUtil.dip2px(getContext(), 75));
			// 显示圆角边框
			chart.showRoundBorder();

			chart.setDataSource(BarDataset);
			chart.setCategories(chartLabels);

			// 标签旋转-60度
			chart.getCategoryAxis().setTickLabelRotateAngle(-60f);

			// 定义数据轴的范围
			chart.getDataAxis().setAxisMax(axis.getAxisMax());
			chart.getDataAxis().setAxisMin(axis.getAxisMin());
			chart.getDataAxis().setAxisSteps(axis.getAxisSteps());

			// 标题
			chart.setTitle(title);
			chart.addSubtitle(subtitle);
			chart.setTitleAlign(XEnum.ChartTitleAlign.RIGHT);

			chart.getPlotGrid().showHorizontalLines();
			chart.getPlotGrid().showVerticalLines();
			chart.getPlotGrid().showEvenRowBgColor();
			chart.getPlotGrid().showOddRowBgColor();

			chart.getDataAxis().setTickLabelRotateAngle(-75f);

			// 定义刻度线的颜色-----------------------------
			chart.getDataAxis().getTickMarksPaint()
					.setColor(Color.rgb(186, 20, 26));
			// Tick labels arrive as strings and are shown without decimals, so "80.0" becomes
			// "80".
			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
				@Override
				public String textFormatter(String value) {
					Double tmp = Double.parseDouble(value);
					DecimalFormat df = new DecimalFormat("#0");
					return df.format(tmp).toString();
				}
			});

			// 横轴标签格式转换
			chart.getCategoryAxis().setLabelFormatter(
					new IFormatterTextCallBack() {
						@Override
						public String textFormatter(String value) {
							return value;
						}
					});

			chart.getBar().setItemLabelVisible(true);
			// Labels drawn on each bar use the same whole-number format.
			chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {
				@Override
				public String doubleFormatter(Double value) {
					DecimalFormat df = new DecimalFormat("#0");
					return df.format(value).toString();
				}
			});
			// 激活点击监听
			chart.ActiveListenItemClick();
		} catch (Exception e) {
			// A failure here is printed and leaves the remaining settings unapplied.
			e.printStackTrace();
		}

	}

	@Override
	public void render(Canvas canvas) {
		// Drawing errors are swallowed, so a failed frame draws nothing further and leaves no
		// trace.
		try {
			chart.render(canvas);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			triggerClick(event.getX(), event.getY());
		}
		// Returning true consumes the whole gesture, so the later ACTION_UP arrives here; only
		// that action triggers the click lookup.
		return true;
	}

	/**
	 * 触发监听
	 * 
	 * @param x
	 * @param y
	 */
	private void triggerClick(float x, float y) {
		BarPosition record = chart.getPositionRecord(x, y);
		// No record means the touch hit no bar.
		if (null == record)
			return;
		// The data ID picks the series, and the child ID picks the bar, which indexes both the
		// labels and that series' values.
		BarData bData = BarDataset.get(record.getDataID());
		String lable = chartLabels.get(record.getDataChildID());
		Double bValue = bData.getDataSet().get(record.getDataChildID());
		DecimalFormat df = new DecimalFormat("#0");
		String value = df.format(bValue).toString();
		// Shows the label and the value rounded to a whole number, followed by a person-count
		// suffix.
		Toast.makeText(
				this.getContext(),
				lable + " :" + value + "人",
				Toast.LENGTH_SHORT).show();
	}
}
