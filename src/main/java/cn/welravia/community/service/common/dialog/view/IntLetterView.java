/*
 * A vertical index strip that draws the labels "0" to "19" right-aligned, one row per label, and
 * highlights the selected row. A touch turns the finger's y position into a row index, clamps it
 * to the list, reports it to the listener and redraws. The label list and the selected index are
 * static, so every instance shares them, and setLetters or a new constructor call replaces the
 * list for all of them. Row height is the view height divided by the label count and is computed
 * during drawing.
 */
package cn.welravia.community.service.common.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.welravia.community.hp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 右边数字索引表
 * 
 */
public class IntLetterView extends View {
	/**
	 * Shared by all instances; each constructor call replaces it with a fresh list of twenty
	 * labels.
	 */
	private static List<String> letters;
	public static final int COLOR_BG = 0xAA876881;
	public static final int COLOR_NO_BG = 0x00000000;
	public static final int COLOR_TEXT_SELECTED = 0xFFFFFF00;
	public static final int COLOR_TEXT_NORMAL = 0xFF386AB7;
	public static final int SIZE_TEXT = 18;

	private Paint paint;
	/**
	 * Static, so a selection made in one instance shows in every other one.
	 */
	private static int currentSelectedIndex = 0;
	private int width;
	private int height;
	/**
	 * Row height in pixels, set in onDraw; onTouchEvent divides the touch y by it to find the row.
	 */
	private int singleHight;
	private OnLetterChangeListener letterChangeListener;

	public interface OnLetterChangeListener {
		void onLetterChange(int selectedLetterIndex);
	}

	public IntLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
		letters = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			letters.add(i + "");
		}
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(SIZE_TEXT);
		paint.setFakeBoldText(true);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Width and height are read once, on the first draw that finds them unset, and then
		// reused.
		if (width == 0 || height == 0) {
			width = getWidth();
			height = getHeight();
			singleHight = height / letters.size();
		}

		// Recomputes the row height for lists of twenty or more labels, such as a list swapped in
		// through setLetters; for example, a height of 400 with 20 labels gives 20-pixel rows.
		if (letters.size() >= 20) {
			singleHight = height / letters.size();
		}

		for (int i = 0; i < letters.size(); i++) {

			if (currentSelectedIndex == i) {
				paint.setColor(COLOR_TEXT_SELECTED);
			} else {
				paint.setColor(COLOR_TEXT_NORMAL);
			}

			// Puts the text's right edge one space-width in from the view's right edge, so labels
			// of different lengths line up on the right.
			float xPos = width
					- paint.measureText(letters.get(i) + "" + " ");
			// The baseline sits at the bottom of row i; for example, with 20-pixel rows, row 0 is
			// drawn at y 20 and row 3 at y 80.
			float yPos = singleHight * i + singleHight;
			canvas.drawText(letters.get(i) + "", xPos, yPos, paint);
		}
		setBackgroundResource(R.drawable.int_letter_view_bg_bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, a touch at y 45 with 20-pixel rows selects index 2.
		currentSelectedIndex = (int) (event.getY() / singleHight);
		if (currentSelectedIndex < 0) {
			currentSelectedIndex = 0;
		}
		// A drag past the bottom edge selects the last label rather than an index outside the
		// list.
		if (currentSelectedIndex > letters.size() - 1) {
			currentSelectedIndex = letters.size() - 1;
		}
		if (letterChangeListener != null) {
			letterChangeListener.onLetterChange(currentSelectedIndex);
		}
		invalidate();
		// Consumes every touch event, so move events keep updating the selection while the finger
		// drags.
		return true;
	}

	public void setOnLetterChangeListener(
			OnLetterChangeListener letterChangeListener) {
		this.letterChangeListener = letterChangeListener;
	}

	/**
	 * Only stores the index; it neither redraws nor notifies the listener.
	 */
	public void setSelectedIndex(int selectedIndex) {
		IntLetterView.currentSelectedIndex = selectedIndex;
	}

	public static List<String> getLetters() {
		return letters;
	}

	public static int getCurrentSelectedIndex() {
		return currentSelectedIndex;
	}

	public static void setLetters(List<String> letters) {
		IntLetterView.letters = letters;
	}
}
