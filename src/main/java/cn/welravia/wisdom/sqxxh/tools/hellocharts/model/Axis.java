/*
 * Library Axis whose setters return the local Axis type, so chained calls keep this type and need
 * no casts.
 */
package cn.welravia.wisdom.sqxxh.tools.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标轴，设置方法返回本类以便链式调用
 */
public class Axis extends lecho.lib.hellocharts.model.Axis {

	public Axis() {
		super();
	}

	public Axis(List<AxisValue> values) {
		// The list is copied into a library-typed ArrayList. Java generics are invariant, so a
		// List of the local AxisValue cannot be passed where the library's type is expected.
		super(new ArrayList<lecho.lib.hellocharts.model.AxisValue>(values));
	}

	@Override
	public Axis setHasLines(boolean hasLines) {
		super.setHasLines(hasLines);
		return this;
	}

	@Override
	public Axis setTextColor(int textColor) {
		super.setTextColor(textColor);
		return this;
	}

	@Override
	public Axis setTextSize(int textSize) {
		super.setTextSize(textSize);
		return this;
	}

	@Override
	public Axis setMaxLabelChars(int maxLabelChars) {
		super.setMaxLabelChars(maxLabelChars);
		return this;
	}
}
