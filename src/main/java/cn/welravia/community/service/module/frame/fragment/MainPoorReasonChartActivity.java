/*
 * Renders the poor-reason counts passed in the poorReasons intent extra both as a column chart and
 * as a striped list, and the type button switches which one is visible. initData parses the extra
 * and posts generateDefaultData. That method builds one list row and one column per reason, plus
 * an invisible padding column whose height is chartMax. It then narrows the viewport with previewX
 * so that, for longer lists, about eight or nine columns are visible at once. curType records the
 * visible view: 0 for the chart, 1 for the table.
 */
package cn.welravia.community.service.module.frame.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.gesture.ZoomType;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.listener.ColumnChartOnValueSelectListener;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.Axis;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.AxisValue;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.Column;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.ColumnChartData;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.SubcolumnValue;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.Viewport;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.view.ColumnChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPoorReasonChartActivity extends BaseActivity {

	/**
	 * Parsed from the intent extra in initData; stays null if that parse throws a JSONException.
	 */
	private JSONArray poorReasons;
	private TextView type;
	private ColumnChartView chart;
	private ColumnChartData chartData;
	private LinearLayout chartLayout;
	private LinearLayout tableLayout;
	private ListView popData;
	private TextView unit;
	/**
	 * Largest whole value among the reasons, raised to at least 11 before being used as the
	 * padding column's height.
	 */
	private int chartMax;
	/**
	 * Full reason names in input order, given to the chart data through setLabel.
	 */
	private List<String> xNames = new ArrayList<String>();

	private int CHART_COLOR = Color.rgb(120, 225, 255);

	private int curType = 0;

	@Override
	protected void initComponents() {

		type = (TextView) findViewById(R.id.type);
		type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click swaps the button icon and the visible view; the unit label is shown
				// only together with the chart.
				if (curType == 0) {
					type.setBackgroundResource(R.drawable.report_data_icon);
					tableLayout.setVisibility(View.VISIBLE);
					chartLayout.setVisibility(View.GONE);
					unit.setVisibility(View.GONE);
					curType = 1;
				} else{
					type.setBackgroundResource(R.drawable.report_table_icon);
					tableLayout.setVisibility(View.GONE);
					chartLayout.setVisibility(View.VISIBLE);
					unit.setVisibility(View.VISIBLE);
					curType = 0;
				}
			}
		});
		chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
		chart = (ColumnChartView) findViewById(R.id.chart);
		chart.setOnValueTouchListener(new ValueTouchListener());

		popData = (ListView) findViewById(R.id.lv_data);
		
		unit = (TextView) findViewById(R.id.unit);
		tableLayout = (LinearLayout) findViewById(R.id.popTable);
	}

	@Override
	protected void initData() {
		try {
			String poorReasonsStr = getIntent().getStringExtra("poorReasons");
			poorReasons = new JSONArray(poorReasonsStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Posted to the view's queue, so the chart and the list are filled after this setup method
		// has returned.
		type.post(new Runnable() {

			@Override
			public void run() {
				generateDefaultData();
			}
		});
		
	}

	private void generateDefaultData() {
		try {
			// 表格数据
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();

			List<AxisValue> axisXValues = new ArrayList<AxisValue>();
			List<Column> columns = new ArrayList<Column>();

			for (int i = 0; i < poorReasons.length(); i++) {
				JSONObject obj = (JSONObject) poorReasons.get(i);
				String name = JsonUtil.getValue(obj, "name");
				String value = JsonUtil.getValue(obj, "value");
				xNames.add(name);
				Map<String, String> m = new HashMap<String, String>();
				m.put("name", name);
				m.put("total", value);
				data.add(m);

				// Axis labels are cut to four characters plus "...", e.g. "abcdef" becomes
				// "abcd..."; shorter names are kept as they are.
				axisXValues.add(new AxisValue(i).setLabel(handleLabel(name, 4)));

				// value is parsed as a number and cut to an int; a missing or non-numeric value
				// counts as 0.
				int val = 0;
				if (value != null) {
					try {
						val = (int) Double.parseDouble(value);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				// chartMax starts at 0, so when every value is zero or negative it stays 0 here
				// and is then raised to 11.
				if (val > chartMax) {
					chartMax = val;
				}

				List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
				values.add(new SubcolumnValue(val, CHART_COLOR));
				Column column = new Column(values);
				column.setHasLabels(true);
				column.setHasLabelsOnlyForSelected(false);

				columns.add(column);
			}

			// The table shows each value string exactly as received, not the truncated int used
			// for the column height.
			popData.setAdapter(new SpecialAdapter(mContext, data, R.layout.poor_reason_item, new String[] { "name", "total" }, new int[] { R.id.name, R.id.total }));

			// 图表数据

			if (chartMax <= 11) {
				// Example: a largest value of 5 becomes 11, while a largest value of 40 stays 40.
				chartMax = 11;
			}

			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			// A fully transparent column at index n, where n is the number of reasons, with height
			// chartMax, so the y range reaches at least chartMax without drawing anything visible.
			values.add(new SubcolumnValue(chartMax, Color.parseColor("#00000000")));

			// An empty label for the padding column keeps one axis value per column, n + 1 in all.
			axisXValues.add(new AxisValue(poorReasons.length()).setLabel(""));

			Column columnMax = new Column(values);
			columnMax.setHasLabels(false);
			columnMax.setHasLabelsOnlyForSelected(false);

			columns.add(columnMax);

			chartData = new ColumnChartData(columns);
			// Every column holds a single subcolumn, so stacking does not change any bar's height.
			chartData.setStacked(true);
			chartData.setLabel(xNames);

			Axis axisX = new Axis(axisXValues).setHasLines(true).setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(4);
			Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK).setTextSize(14).setMaxLabelChars(7);

			chartData.setAxisXBottom(axisX);
			chartData.setAxisYLeft(axisY);

			chart.setColumnChartData(chartData);

			// 初始化图表样式
			chart.setZoomType(ZoomType.HORIZONTAL);
			// Zoom gestures are off, so the visible width set by previewX is not changed by
			// pinching.
			chart.setZoomEnabled(false);

			previewX();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds 11 labels at multiples of ceil(max / 10); e.g. max 47 gives step 5 and labels 0, 5,
	 * …, 50.
	 */
	private List<AxisValue> buildYLablesByMax(int max) {
		int step = (int) Math.ceil((max / 10.0));
		List<AxisValue> ys = new ArrayList<AxisValue>();

		for (int i = 0; i <= 10; i++) {
			int v = step * i;
			AxisValue value = new AxisValue(i);
			String s = String.valueOf(v);
			value.setLabel(new StringBuilder(s).toString());
			ys.add(value);
		}

		return ys;
	}

	/**
	 * Shrinks the full viewport by dx on each side. For 12 reasons, num is 4 and dx is 2. For 13
	 * reasons, num is 5, rounded up to 6, and dx is 3.
	 */
	private void previewX() {
		Viewport tempViewport = new Viewport(chart.getMaximumViewport());
		int num = poorReasons.length() - 8;
		// For negative odd num, such as -3 with five reasons, num % 2 is -1, so nothing is added;
		// -3 / 2 gives -1, which is then clamped to 0 to show the full range.
		if( num % 2 > 0 ){
			num += 1;
		}
		float dx = num / 2;
		if (dx < 0) {
			dx = 0;
		}
		tempViewport.inset(dx, 0);
		chart.setCurrentViewport(tempViewport);
	}

	/**
	 * Maps each shortened label to its full name; two names with the same first four characters
	 * share one key, and the later name replaces the earlier one.
	 */
	Map<String, String> labelsRealValue = new HashMap<String, String>();

	private String handleLabel(String str, int length) {
		String lable = str;
		if (str.length() > length) {
			lable = new StringBuilder(str.substring(0, length)).append("...").toString();
		}
		labelsRealValue.put(lable, str);
		return lable;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.poor_reason_activity;
	}
	
	
    /**
     * 特殊处理SimpleAdapter(给不同的item  view设置不同的背景色)
     */
    public class SpecialAdapter extends SimpleAdapter{

        public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }
        
        //设置背景集合
        private int[] colors = new int[] { 
        		Color.rgb(255, 255, 255), 
        		Color.rgb(234, 249, 255), 
        		};

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = super.getView(position, convertView, parent);
            
            // Rows alternate by position: even rows are white and odd rows light blue.
            int colorPos = position % colors.length;
            view.setBackgroundColor(colors[colorPos]);

            return view;
        }
    }
	
	/**
	 * 选中弹出框
	 * 
	 *
	 */
	private class ValueTouchListener implements ColumnChartOnValueSelectListener
	{
		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value)
		{
			// Shows the tapped column's raw float value.
			Toast.makeText(mContext, value.getValue() + "",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value,String columnName)
		{
			// Only names containing a comma are shown. The toast text is the second
			// comma-separated part, then 致贫, then the first part up to its first '.', then 户. The
			// first part must contain a '.', as in "12.0".
			if (columnName != null && columnName.contains(",")) {
				String[] columns = columnName.split(",");
				Toast.makeText(mContext, 
						new StringBuilder(columns[1]).append(" 致贫 ").append(columns[0].substring(0, columns[0].indexOf("."))).append("户").toString(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onValueDeselected()
		{
		}
	}
}
