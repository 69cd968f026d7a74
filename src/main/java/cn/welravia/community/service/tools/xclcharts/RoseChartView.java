/*
 * Shows a rose chart whose slices come from roseData. Each constructor calls initView, which fills
 * the list with seven fixed sample slices and then configures the chart once through chartRender,
 * handing it that list along with titles, colors and label placement. refreshView later replaces
 * the slices from a JSON object, scaling each value to a percentage of the largest and coloring
 * them from a twelve-entry palette, then invalidates so render redraws. Touches are consumed, but
 * the click handler does nothing.
 */
package cn.welravia.community.service.tools.xclcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import cn.welravia.wisdom.base.tools.JsonUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xclcharts.chart.PieData;
import org.xclcharts.chart.RoseChart;
import org.xclcharts.renderer.XEnum;

/**
 * 玫瑰图
 */
public class RoseChartView extends GraphicalView {

	private String TAG = "RoseChartView";

	private RoseChart chart = new RoseChart();

	/**
	 * The chart's data source; refreshView clears and refills it in place rather than handing the
	 * chart a new list.
	 */
	LinkedList<PieData> roseData = new LinkedList<PieData>();

	// 图表颜色
	private int[] colors = new int[] { Color.rgb(77, 83, 97),
			Color.rgb(148, 159, 181), Color.rgb(253, 180, 90),
			Color.rgb(52, 194, 188), Color.rgb(39, 51, 72),
			Color.rgb(255, 135, 195), Color.rgb(215, 124, 124),
			Color.rgb(100, 194, 188), Color.rgb(52, 100, 188),
			Color.rgb(52, 194, 100), Color.rgb(100, 124, 124),
			Color.rgb(100, 135, 195) };

	public RoseChartView(Context context) {
		super(context);
		initView();
	}

	public RoseChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RoseChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {

		PieData pieData = new PieData("PostgreSQL", (double) 40,
				Color.rgb(77, 83, 97));
		roseData.add(pieData);
		roseData.add(new PieData("Sybase", (double) 50, Color.rgb(148, 159,
				181)));
		roseData.add(new PieData("DB2", (double) 60, Color.rgb(253, 180, 90)));
		roseData.add(new PieData("国产及其它", (double) 35, Color.rgb(52, 194,
				188)));
		roseData.add(new PieData("SQL Server", (double) 70, Color.rgb(39, 51,
				72)));
		roseData.add(new PieData("DB2", (double) 80,
				Color.rgb(255, 135, 195)));
		roseData.add(new PieData("Oracle", (double) 100, Color.rgb(215, 124,
				124)));
		chartRender();
	}

	public void refreshView(JSONObject jsonObject) {
		// Emptied before parsing, so a parse failure or an all-zero data set leaves the chart with
		// no slices.
		roseData.clear();
		try {
			// 更新时间
			String time = JsonUtil.getValue(jsonObject, "time");
			chart.addSubtitle("截止更新日期" + time);

			JSONArray dataList = jsonObject.getJSONArray("dataList");

			List<Double> list = new ArrayList<Double>();

			int length = dataList.length();
			double[] values = new double[length];
			for (int i = 0; i < length; i++) {
				JSONObject data = dataList.getJSONObject(i);
				// A missing or non-numeric value throws here, and the catch below ends the refresh
				// before any slice is added.
				values[i] = Double.valueOf(JsonUtil.getValue(data, "value"));
			}
			double maxValue = AxisUtils.getMaxValue(values);
			// Skipping a zero maximum avoids dividing by it. Values 20, 50 and 80 become 25.00,
			// 62.50 and 100.00.
			if (maxValue != 0) {
				// 按最大值换算成百分比
				for (int i = 0; i < dataList.length(); i++) {
					JSONObject data = dataList.getJSONObject(i);
					String rawValue = data.getString("value");
					double value = Double.valueOf(rawValue) / maxValue * 100;
					// Fixing the US locale keeps a dot as the decimal separator, which
					// Double.valueOf needs to parse the rounded text back.
					DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
					String label = df.format(value).toString();
					list.add(Double.valueOf(label));
				}

				for (int i = 0; i < dataList.length(); i++) {
					JSONObject data = dataList.getJSONObject(i);
					// 添加各项数据
					roseData.add(new PieData(JsonUtil.getValue(data, "name"),
							list.get(i), colors[i % colors.length]));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.invalidate();
	}

	/**
	 * 当图表大小改变时
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		chart.setChartRange(w, h);
	}

	private void chartRender() {
		try {

			int[] ltrb = getPieDefaultSpadding();
			// Padding is taken unchanged from getPieDefaultSpadding.
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

			chart.setApplyBackgroundColor(true);
			chart.setBackgroundColor(Color.parseColor("#f3f3f3"));

			chart.setDataSource(roseData);

			chart.setTitle("致贫原因统计图");
			chart.addSubtitle("截止更新日期 2016-07-27");

			chart.getPlotTitle().getTitlePaint().setColor(Color.BLACK);
			chart.getPlotTitle().getSubtitlePaint().setColor(Color.BLACK);
			chart.setTitleAlign(XEnum.ChartTitleAlign.RIGHT);

			chart.getLabelPaint().setColor(Color.BLACK);

			chart.getInnerPaint().setColor(Color.WHITE);
			System.out.println("半径：" + chart.getRadius());

			chart.getLabelPaint().setColor(Color.RED);

			chart.setLabelPosition(XEnum.SliceLabelPosition.LINE);// 标签以连线方式显示

			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void render(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			// Drawing errors are logged under TAG instead of propagating.
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			triggerClick(event.getX(), event.getY());
		}
		// The gesture is consumed and ACTION_UP reaches triggerClick, which is empty, so taps have
		// no effect.
		return true;
	}

	/**
	 * 触发监听（暂不处理）
	 * 
	 * @param x
	 * @param y
	 */
	private void triggerClick(float x, float y) {
	}
}
