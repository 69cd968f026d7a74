/*
 * Draws a 7-column by 6-row month grid on a canvas and maps taps back to days. The selected year,
 * month and day (mSel*) decide what is drawn; today (mCurr*) is captured once at construction.
 * setSelectYearMonth is the one path that changes the selection: it clamps the day, updates the
 * optional year and month TextViews and redraws. onLeftClick, onRightClick, setTodayToView and
 * setTextView all go through it. onDraw and doClickAction share the formula that turns a day into
 * a cell index, so they must change together.
 */
package cn.welravia.community.service.common.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历：按周排出一个月的日期（星期日在首列），有记录的日期下方画一个圆点，
 * 点击日期选中并通知监听者；可切换到上一月、下一月。所选月份从 0 开始计。
 */
public class MonthDateView extends View {

	private static final int NUM_COLUMNS = 7;
	private static final int NUM_ROWS = 6;

	private static final int COLOR_DAY = Color.parseColor("#444444");
	private static final int COLOR_SELECT_BG = Color.parseColor("#13A4D3");
	private static final int COLOR_TODAY = Color.parseColor("#FF6600");
	private static final int COLOR_THING = Color.parseColor("#FF6600");

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mSelYear;
	private int mSelMonth;
	private int mSelDay;

	private int mCurrYear;
	private int mCurrMonth;
	private int mCurrDay;

	/**
	 * Cell size, set in each onDraw and reused by onTouchEvent to map a tap to a cell.
	 */
	private float columnWidth;
	private float rowHeight;

	private TextView tvYear;
	private TextView tvMonth;

	/**
	 * Day numbers of the shown month that get a marker dot; the list passed to setDaysHasThingList
	 * is kept by reference.
	 */
	private List<Integer> daysHasThingList = new ArrayList<Integer>();

	private DateClick dateClick;

	private float downX;
	private float downY;

	/**
	 * 点击日期的监听
	 */
	public interface DateClick {
		void onClickOnDate();
	}

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources()
				.getDisplayMetrics()));
		Calendar calendar = Calendar.getInstance();
		mCurrYear = calendar.get(Calendar.YEAR);
		mCurrMonth = calendar.get(Calendar.MONTH);
		mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		columnWidth = getWidth() / (float) NUM_COLUMNS;
		rowHeight = getHeight() / (float) NUM_ROWS;
		int monthDays = getMonthDays(mSelYear, mSelMonth);
		int weekNumber = getFirstDayWeek(mSelYear, mSelMonth);
		float radius = Math.min(columnWidth, rowHeight) * 0.4f;
		for (int day = 1; day <= monthDays; day++) {
			// Cell index of a day, where weekNumber is 1 for Sunday. In a month starting on
			// Wednesday (4), day 1 lands at index 3 (row 0, column 3), and day 10 lands at 12 (row
			// 1, column 5).
			int index = day + weekNumber - 2;
			float cx = (index % NUM_COLUMNS) * columnWidth + columnWidth / 2;
			float cy = (index / NUM_COLUMNS) * rowHeight + rowHeight / 2;
			String text = String.valueOf(day);
			// The selected day takes priority: a filled circle with white text. Today is
			// highlighted only when the shown year and month are the current ones.
			if (day == mSelDay) {
				paint.setColor(COLOR_SELECT_BG);
				canvas.drawCircle(cx, cy, radius, paint);
				paint.setColor(Color.WHITE);
			} else if (day == mCurrDay && mSelYear == mCurrYear && mSelMonth == mCurrMonth) {
				paint.setColor(COLOR_TODAY);
			} else {
				paint.setColor(COLOR_DAY);
			}
			// Centered horizontally by text width and vertically by the midpoint of ascent and
			// descent.
			canvas.drawText(text, cx - paint.measureText(text) / 2, cy - (paint.ascent() + paint.descent()) / 2,
					paint);
			if (daysHasThingList.contains(day)) {
				paint.setColor(COLOR_THING);
				// A small dot of radius/8 below the number, drawn after the text.
				canvas.drawCircle(cx, cy + radius * 0.75f, radius / 8, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Movement under 10 px in both directions counts as a tap; larger moves are ignored.
			if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
				doClickAction((int) (event.getX() / columnWidth), (int) (event.getY() / rowHeight));
			}
			break;
		}
		// Returning true keeps this view receiving the events that follow DOWN, including UP.
		return true;
	}

	/**
	 * 点中第 row 行第 column 列的日期
	 */
	private void doClickAction(int column, int row) {
		// Inverse of the onDraw index: row 1, column 5 in a month starting on Wednesday gives
		// 1*7+5+2-4 = 10. Cells before day 1 or after the last day give out-of-range values and
		// are ignored.
		int day = row * NUM_COLUMNS + column + 2 - getFirstDayWeek(mSelYear, mSelMonth);
		if (day < 1 || day > getMonthDays(mSelYear, mSelMonth)) {
			return;
		}
		mSelDay = day;
		invalidate();
		if (dateClick != null) {
			dateClick.onClickOnDate();
		}
	}

	private void setSelectYearMonth(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		// Keeps the day valid across months: day 31 moved into a 30-day month becomes 30.
		mSelDay = Math.min(day, getMonthDays(year, month));
		if (tvYear != null) {
			tvYear.setText(mSelYear + "年");
		}
		if (tvMonth != null) {
			// The month is stored from 0 and shown as 1 to 12.
			tvMonth.setText((mSelMonth + 1) + "月");
		}
		invalidate();
	}

	private int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, the month and day 1 count.
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 当月 1 日是星期几（星期日为 1）
	 */
	private int getFirstDayWeek(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 上一月
	 */
	public void onLeftClick() {
		// January steps back to December of the previous year; setSelectYearMonth then clamps the
		// day.
		if (mSelMonth == 0) {
			setSelectYearMonth(mSelYear - 1, 11, mSelDay);
		} else {
			setSelectYearMonth(mSelYear, mSelMonth - 1, mSelDay);
		}
	}

	/**
	 * 下一月
	 */
	public void onRightClick() {
		if (mSelMonth == 11) {
			setSelectYearMonth(mSelYear + 1, 0, mSelDay);
		} else {
			setSelectYearMonth(mSelYear, mSelMonth + 1, mSelDay);
		}
	}

	/**
	 * 回到今天
	 */
	public void setTodayToView() {
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	/**
	 * 设置显示年、月的文本
	 */
	public void setTextView(TextView tvYear, TextView tvMonth) {
		this.tvYear = tvYear;
		this.tvMonth = tvMonth;
		// Reapplies the current selection so the new TextViews show it right away.
		setSelectYearMonth(mSelYear, mSelMonth, mSelDay);
	}

	/**
	 * 设置有记录的日期，列表内容变化后在下次绘制时生效
	 */
	public void setDaysHasThingList(List<Integer> daysHasThingList) {
		this.daysHasThingList = daysHasThingList;
		invalidate();
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public int getmSelYear() {
		return mSelYear;
	}

	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

}
