/*
 * Draws the 26 letters evenly down the view and maps a touch's vertical position to a letter
 * index. The highlighted index is shared state. Touches set it and notify the listener, while
 * setSelectedIndex moves the highlight without any callback.
 */
package cn.welravia.community.service.common.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右边字母索引表（A-Z），触摸时通知所选字母的下标。
 */
public class LetterView extends View {

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private Paint paint;

	/**
	 * Starts at 0, so 'A' is highlighted before the first touch.
	 */
	private int currentSelectedIndex = 0;

	private OnLetterChangeListener letterChangeListener;

	public interface OnLetterChangeListener {
		void onLetterChange(int selectedLetterIndex);
	}

	public LetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(IntLetterView.SIZE_TEXT);
		paint.setFakeBoldText(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slice of the height. With height 520 each slice is 20px, and
		// letter i's baseline sits at the bottom of its slice, so 'C' (i = 2) is drawn at y = 60.
		float singleHight = (float) getHeight() / LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			paint.setColor(currentSelectedIndex == i ? IntLetterView.COLOR_TEXT_SELECTED
					: IntLetterView.COLOR_TEXT_NORMAL);
			String letter = String.valueOf(LETTERS.charAt(i));
			float xPos = (getWidth() - paint.measureText(letter)) / 2;
			float yPos = singleHight * i + singleHight;
			canvas.drawText(letter, xPos, yPos, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// At y = 65 on a 520px view, 65 / 520 * 26 = 3.25, which truncates to 3 ('D'). Touches
		// above or below the view are clamped to 0 or 25.
		int index = (int) (event.getY() / getHeight() * LETTERS.length());
		index = Math.max(0, Math.min(index, LETTERS.length() - 1));
		currentSelectedIndex = index;
		// Fires on every down, move and up event, even when the index has not changed.
		if (letterChangeListener != null) {
			letterChangeListener.onLetterChange(currentSelectedIndex);
		}
		invalidate();
		// Returning true keeps move and up events coming to this view.
		return true;
	}

	public void setOnLetterChangeListener(OnLetterChangeListener letterChangeListener) {
		this.letterChangeListener = letterChangeListener;
	}

	public void setSelectedIndex(int selectedIndex) {
		// Only redraws on a real change. An index outside 0..25 leaves no letter highlighted.
		if (currentSelectedIndex != selectedIndex) {
			currentSelectedIndex = selectedIndex;
			invalidate();
		}
	}

}
