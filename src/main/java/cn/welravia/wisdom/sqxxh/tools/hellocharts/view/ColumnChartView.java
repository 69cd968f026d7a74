/*
 * Column chart view that turns library selection events into calls on the local listener. On each
 * selection it reads the label list from the current chart data. If a label exists for that
 * column, it calls the named overload; otherwise it calls the plain one, and deselection is passed
 * straight through.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.welravia.wisdom.sqxxh.tools.hellocharts.listener.ColumnChartOnValueSelectListener;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.ColumnChartData;
import cn.welravia.wisdom.sqxxh.tools.hellocharts.model.SubcolumnValue;

import java.util.List;

/**
 * 柱状图，选中柱子时把“数值,列名”一并回传
 */
public class ColumnChartView extends lecho.lib.hellocharts.view.ColumnChartView {

	public ColumnChartView(Context context) {
		super(context);
	}

	public ColumnChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnValueTouchListener(final ColumnChartOnValueSelectListener listener) {
		// This overloads the library method rather than overriding it, because the parameter type
		// differs; it registers a library listener that wraps the local one.
		super.setOnValueTouchListener(new lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener() {

			@Override
			public void onValueSelected(int columnIndex, int subcolumnIndex,
					lecho.lib.hellocharts.model.SubcolumnValue value) {
				// Labels are read on every touch, so labels set after the listener still apply.
				// Data of any other class gives null, so no name is passed.
				List<String> label = getColumnChartData() instanceof ColumnChartData ? ((ColumnChartData) getColumnChartData())
						.getLabel() : null;
				// The bound check covers columns without labels. With three labels, columnIndex 3
				// falls through to the three-argument call.
				if (label != null && columnIndex < label.size()) {
					// The name is the float value, a comma, then the label. For example, value 12
					// with label "Mon" gives "12.0,Mon".
					listener.onValueSelected(columnIndex, subcolumnIndex, (SubcolumnValue) value,
							value.getValue() + "," + label.get(columnIndex));
				} else {
					// The cast expects the columns to hold local SubcolumnValue objects; library
					// instances would throw ClassCastException.
					listener.onValueSelected(columnIndex, subcolumnIndex, (SubcolumnValue) value);
				}
			}

			@Override
			public void onValueDeselected() {
				listener.onValueDeselected();
			}
		});
	}
}
