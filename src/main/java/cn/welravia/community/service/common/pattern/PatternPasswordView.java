/*
 * Tracks a finger across a 3x3 grid of circles and turns the visited cells into a password string.
 * onTouchEvent drives all state. selected holds visited indices in order, isError and isDrawing
 * choose colours and the trailing line, and moveX/moveY keep the last touch point for onDraw.
 * Geometry is recomputed from the current size on every call, so a resize needs no extra work. A
 * too-short pattern schedules clearTask on the view's message queue, and the next touch cancels
 * it.
 */
package cn.welravia.community.service.common.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 图案密码：3x3 的点阵，手指依次划过的点连成图案，密码为所经点的下标（0~8，按行排列）依次相连的字符串。
 * 少于 4 个点为绘制错误。
 */
public class PatternPasswordView extends View {

	/** 最少的点数 */
	private static final int MIN_POINTS = 4;

	/** 绘制错误后自动清除的延时（毫秒） */
	private static final long ERROR_CLEAR_DELAY = 1000;

	private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
	private static final int COLOR_SELECTED = Color.parseColor("#13A4D3");
	private static final int COLOR_ERROR = Color.parseColor("#FF3B30");

	public interface OnBeginListener {
		void onBegin();
	}

	public interface OnErrorListener {
		void onError();
	}

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	private OnBeginListener onBeginListener;
	private OnErrorListener onErrorListener;
	private OnCompleteListener onCompleteListener;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 已选的点 */
	private List<Integer> selected = new ArrayList<Integer>();

	private boolean isError;

	/** 正在绘制 */
	private boolean isDrawing;

	/**
	 * Last touch point, used by onDraw for the line from the last selected dot to the finger.
	 */
	private float moveX;
	private float moveY;

	/**
	 * Resets the view to an empty, non-error grid. It runs only after the delay set in
	 * clearPassword.
	 */
	private Runnable clearTask = new Runnable() {

		@Override
		public void run() {
			selected.clear();
			isError = false;
			invalidate();
		}
	};

	public PatternPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The grid is a square sized to the shorter side and centered in the view.
	 */
	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		// On a 300x400 view the cell is 100, so index 4 is at x = 0 + 100 * 1.5 = 150 and y = 50 +
		// 150 = 200.
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (index % 3 + 0.5f);
	}

	private float centerY(int index) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (index / 3 + 0.5f);
	}

	/**
	 * 0.3 of a cell keeps neighbouring circles apart, so at most one circle can contain a point.
	 */
	private float radius() {
		return cellSize() * 0.3f;
	}

	/**
	 * 手指所在的点，不在任何点上时为 -1
	 */
	private int hitIndex(float x, float y) {
		// Returns the first circle whose radius contains the point. Between circles it returns -1,
		// which select ignores.
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius() * radius()) {
				return i;
			}
		}
		return -1;
	}

	private void select(int index) {
		if (index < 0 || selected.contains(index)) {
			return;
		}
		// 两点连线正好越过的中间点一并选上
		if (!selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			// Both column sum and row sum must be even, meaning the two cells lie on one line with
			// a cell exactly between them. From 0 to 8 both sums are 2, so middle = 4. From 0 to 2
			// it is 1, from 0 to 6 it is 3, and from 0 to 1 nothing is added.
			if ((last % 3 + index % 3) % 2 == 0 && (last / 3 + index / 3) % 2 == 0) {
				int middle = (last + index) / 2;
				if (!selected.contains(middle)) {
					selected.add(middle);
				}
			}
		}
		selected.add(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stored before the switch so every event, including up, updates the trailing-line
		// endpoint.
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancels a pending clear from an earlier error so it cannot wipe the new pattern
			// halfway through drawing.
			removeCallbacks(clearTask);
			selected.clear();
			isError = false;
			isDrawing = true;
			if (onBeginListener != null) {
				onBeginListener.onBegin();
			}
			select(hitIndex(moveX, moveY));
			break;
		case MotionEvent.ACTION_MOVE:
			select(hitIndex(moveX, moveY));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDrawing = false;
			// Lifting without touching any circle reports neither error nor completion.
			if (selected.isEmpty()) {
				break;
			}
			// With MIN_POINTS = 4, the path 0,4,8 is an error that turns red, calls onError and
			// clears after one second.
			if (selected.size() < MIN_POINTS) {
				isError = true;
				if (onErrorListener != null) {
					onErrorListener.onError();
				}
				clearPassword(ERROR_CLEAR_DELAY);
			} else if (onCompleteListener != null) {
				// Indices are concatenated in visit order, so the path 0,4,8,5 gives "0485". The
				// pattern stays on screen until the caller calls clearPassword.
				StringBuilder password = new StringBuilder();
				for (Integer index : selected) {
					password.append(index);
				}
				onCompleteListener.onComplete(password.toString());
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Connecting lines go down first so the circles are painted over their ends.
		int lineColor = isError ? COLOR_ERROR : COLOR_SELECTED;
		paint.setStrokeWidth(radius() / 6);
		paint.setColor(lineColor);
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)), centerX(selected.get(i)),
					centerY(selected.get(i)), paint);
		}
		// While the finger is down, a line follows it from the last selected dot.
		if (isDrawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), moveX, moveY, paint);
		}
		// Each cell gets an outline ring and a centre dot. The dot is a third of the radius when
		// selected and a sixth when not.
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(on ? lineColor : COLOR_NORMAL);
			canvas.drawCircle(centerX(i), centerY(i), radius(), paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(centerX(i), centerY(i), on ? radius() / 3 : radius() / 6, paint);
		}
	}

	/**
	 * 延时清除已画的图案
	 */
	public void clearPassword(long delayMillis) {
		// Removing first means only one clear is ever pending. A second call restarts the delay.
		removeCallbacks(clearTask);
		postDelayed(clearTask, delayMillis);
	}

	public void setOnBeginListener(OnBeginListener onBeginListener) {
		this.onBeginListener = onBeginListener;
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

}
