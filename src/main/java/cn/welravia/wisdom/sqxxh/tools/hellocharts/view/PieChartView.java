/*
 * Pie chart view that turns library selection events into calls on the local listener. On each
 * selection it reads the label list from the current chart data. If a label exists for that slice
 * index, it passes that label as the name; otherwise it uses the plain overload.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.welravia.wisdom.sqxxh.tools.hellocharts.listener.PieChartOnValueSelectListener;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.PieChartData;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.SliceValue;

import java.util.List;

/**
 * 饼图，选中扇区时把扇区名称一并回传
 */
public class PieChartView extends lecho.lib.hellocharts.view.PieChartView {

	public PieChartView(Context context) {
		super(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnValueTouchListener(final PieChartOnValueSelectListener listener) {
		// This overloads the library method because the parameter type differs; the local listener
		// is wrapped in a library one.
		super.setOnValueTouchListener(new lecho.lib.hellocharts.listener.PieChartOnValueSelectListener() {

			@Override
			public void onValueSelected(int arcIndex, lecho.lib.hellocharts.model.SliceValue value) {
				// Labels are read on every touch, so labels set later still apply. Data of any
				// other class gives null, so no name is passed.
				List<String> label = getPieChartData() instanceof PieChartData ? ((PieChartData) getPieChartData())
						.getLabel() : null;
				// With two labels, arcIndex 2 fails the bound check and gets the two-argument
				// call.
				if (label != null && arcIndex < label.size()) {
					// Unlike the column chart, the name is only the label, with no value in front
					// of it.
					listener.onValueSelected(arcIndex, (SliceValue) value, label.get(arcIndex));
				} else {
					listener.onValueSelected(arcIndex, (SliceValue) value);
				}
			}

			@Override
			public void onValueDeselected() {
				listener.onValueDeselected();
			}
		});
	}
}
