/*
 * Builds five equal-weight NumberPicker wheels in one horizontal row (year, month, day, hour and
 * minute) and hides the ones the type attribute does not ask for. Hidden wheels still hold values,
 * so getTime always combines all five. Changes to year or month call updateDayRange so the day
 * wheel's maximum matches that month; setTime sets year and month before the day for the same
 * reason.
 */
package cn.welravia.community.service.common.widget.timepickerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

import cn.welravia.community.hp.R;

/**
 * 布局内的滚轮时间选择：年、月、日、时、分各一个滚轮，显示哪些由 pickerview 的 type 属性决定：
 * 0 年月日时分，1 年月日（默认），2 年月，3 年，4 月。
 */
public class TimePickerView extends LinearLayout {

	public static final int TYPE_ALL = 0;
	public static final int TYPE_YEAR_MONTH_DAY = 1;
	public static final int TYPE_YEAR_MONTH = 2;
	public static final int TYPE_YEAR = 3;
	public static final int TYPE_MONTH = 4;

	/**
	 * Inclusive range of the year wheel.
	 */
	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private NumberPicker year;
	private NumberPicker month;
	private NumberPicker day;
	private NumberPicker hour;
	private NumberPicker min;

	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pickerview);
		int type = a.getInt(R.styleable.pickerview_type, TYPE_YEAR_MONTH_DAY);
		setGravity(a.getInt(R.styleable.pickerview_pickerview_gravity, Gravity.CENTER));
		a.recycle();

		year = addWheel(context, START_YEAR, END_YEAR, type != TYPE_MONTH);
		month = addWheel(context, 1, 12, type != TYPE_YEAR);
		day = addWheel(context, 1, 31, type == TYPE_ALL || type == TYPE_YEAR_MONTH_DAY);
		hour = addWheel(context, 0, 23, type == TYPE_ALL);
		min = addWheel(context, 0, 59, type == TYPE_ALL);

		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		year.setOnValueChangedListener(dayRange);
		month.setOnValueChangedListener(dayRange);
		setTime(new Date());
	}

	private NumberPicker addWheel(Context context, int minValue, int maxValue, boolean show) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(minValue);
		picker.setMaxValue(maxValue);
		// Blocking descendant focus keeps the picker's text field from taking focus.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setVisibility(show ? VISIBLE : GONE);
		// Width 0 with weight 1 shares the row equally among visible wheels; gone wheels take no
		// space.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/**
	 * 按所选年月限定日的范围
	 */
	private void updateDayRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The month wheel runs from 1 to 12 while Calendar months start at 0, hence the -1;
		// February gives 28 or 29 depending on the year.
		calendar.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public Date getTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Seconds and milliseconds stay zero because of clear().
		calendar.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), min.getValue());
		return calendar.getTime();
	}

	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		year.setValue(calendar.get(Calendar.YEAR));
		// +1 turns Calendar's 0-based month into the wheel's 1 to 12.
		month.setValue(calendar.get(Calendar.MONTH) + 1);
		// The range is updated before the day is set, so day 31 is not cut down by a shorter month
		// left on the wheel.
		updateDayRange();
		day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		min.setValue(calendar.get(Calendar.MINUTE));
	}

}
