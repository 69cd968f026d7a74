/*
 * Turns a JSON reply made of a time and a dataList into a BarCharPo and redraws the 3D bar chart
 * with it. refreshView fixes the titles and builds one bar per list entry with a cycled color. It
 * then calls initView and invalidate. Any parsing failure is printed, initView is never reached,
 * and the chart keeps its previous data.
 */
package cn.welravia.community.service.tools.xclcharts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import cn.welravia.wisdom.base.tools.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 贫困户柱状图：把{time, dataList[{name, value}]}换成BarCharPo交给3D柱状图绘制
 */
public class BarChartView extends BarChart3DView {

	// 柱子颜色
	private int[] colors = new int[] { Color.rgb(77, 83, 97),
			Color.rgb(148, 159, 181), Color.rgb(253, 180, 90),
			Color.rgb(52, 194, 188), Color.rgb(39, 51, 72),
			Color.rgb(255, 135, 195), Color.rgb(215, 124, 124),
			Color.rgb(100, 194, 188), Color.rgb(52, 100, 188),
			Color.rgb(52, 194, 100), Color.rgb(100, 124, 124),
			Color.rgb(100, 135, 195) };

	public BarChartView(Context context) {
		super(context);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void refreshView(JSONObject jsonObject) {
		BarCharPo barCharPo = new BarCharPo();
		barCharPo.setTitle("贫困户统计图");
		barCharPo.setxTitle("贫困户");
		barCharPo.setyTitle("户数");
		try {
			// 更新时间
			barCharPo.setSubtitle("截止更新日期" + JsonUtil.getValue(jsonObject, "time"));
			JSONArray dataList = jsonObject.getJSONArray("dataList");
			for (int i = 0; i < dataList.length(); i++) {
				JSONObject data = dataList.getJSONObject(i);
				// Colors repeat after twelve bars: the 13th entry (i = 12) gets 12 % 12 = 0, which
				// is the first color again.
				int color = colors[i % colors.length];
				barCharPo.getBarDataPoList().add(
						new BarCharPo.BarDataPo(JsonUtil.getValue(data, "name"),
								JsonUtil.getValue(data, "value"), Color.red(color),
								Color.green(color), Color.blue(color)));
			}
			initView(barCharPo);
			// invalidate asks Android to redraw the view, and it must be called on the UI thread.
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
