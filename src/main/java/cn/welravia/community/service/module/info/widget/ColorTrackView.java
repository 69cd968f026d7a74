/*
 * Custom view that draws one line of text twice, each pass clipped to one side of a cut line, so
 * the text looks split into two colors at the fraction given by progress. Attributes are read once
 * in the constructor. onMeasure sizes the view to the text plus padding, and onDraw centers the
 * text and places the cut according to direction. setProgress redraws at once, while setDirection
 * only stores the value.
 */
package cn.welravia.community.service.module.info.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.welravia.community.hp.R;

/**
 * 变色标签文字：文字按进度（0~1）从 direction 所指一侧起改画成 text_change_color，
 * 其余部分为 text_origin_color，随页面滑动渐变。direction：0 左，1 右，2 上，3 下。
 */
public class ColorTrackView extends View {

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;
	public static final int DIRECTION_TOP = 2;
	public static final int DIRECTION_BOTTOM = 3;

	private String text;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int originColor;
	private int changeColor;
	private float progress;
	private int direction;

	public ColorTrackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorTrackView);
		text = a.getString(R.styleable.ColorTrackView_text);
		// A missing text attribute becomes the empty string, so measuring and drawing never see
		// null.
		if (text == null) {
			text = "";
		}
		// The default size is 16sp, converted to pixels with the current display metrics.
		paint.setTextSize(a.getDimension(R.styleable.ColorTrackView_text_size,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics())));
		originColor = a.getColor(R.styleable.ColorTrackView_text_origin_color, Color.BLACK);
		changeColor = a.getColor(R.styleable.ColorTrackView_text_change_color, Color.RED);
		progress = a.getFloat(R.styleable.ColorTrackView_progress, 0);
		direction = a.getInt(R.styleable.ColorTrackView_direction, DIRECTION_LEFT);
		// The TypedArray is recycled once every attribute has been copied into a field.
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		int width = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
		// Height spans the font's ascent to descent, not the actual glyph bounds. resolveSize then
		// lets the parent's exact or at-most spec override these wanted sizes.
		int height = (int) (fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textWidth = paint.measureText(text);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		// The text box is centered in the view, and the baseline is top minus ascent because
		// ascent is negative. For example, with view height 60, text height 20 and ascent -16, top
		// is 20 and the baseline is 36.
		float left = (getWidth() - textWidth) / 2;
		float top = (getHeight() - textHeight) / 2;
		float baseline = top - fm.ascent;
		float right = left + textWidth;
		float bottom = top + textHeight;
		float cutX;
		float cutY;
		// Every case draws both colors at the same text position; only the clip rectangles differ.
		// For example, with direction left, text width 100, left 10 and progress 0.3, cutX is 40,
		// so 10 to 40 is drawn in changeColor and 40 to 110 in originColor.
		switch (direction) {
		case DIRECTION_RIGHT:
			cutX = right - progress * textWidth;
			drawClip(canvas, originColor, left, top, cutX, bottom, left, baseline);
			drawClip(canvas, changeColor, cutX, top, right, bottom, left, baseline);
			break;
		case DIRECTION_TOP:
			cutY = top + progress * textHeight;
			drawClip(canvas, changeColor, left, top, right, cutY, left, baseline);
			drawClip(canvas, originColor, left, cutY, right, bottom, left, baseline);
			break;
		case DIRECTION_BOTTOM:
			cutY = bottom - progress * textHeight;
			drawClip(canvas, originColor, left, top, right, cutY, left, baseline);
			drawClip(canvas, changeColor, left, cutY, right, bottom, left, baseline);
			break;
		// Any value other than 1, 2 or 3 falls back to left.
		default:
			cutX = left + progress * textWidth;
			drawClip(canvas, changeColor, left, top, cutX, bottom, left, baseline);
			drawClip(canvas, originColor, cutX, top, right, bottom, left, baseline);
			break;
		}
	}

	private void drawClip(Canvas canvas, int color, float l, float t, float r, float b, float x, float baseline) {
		// save and restore limit the clip to this pass, so the second pass is not clipped by the
		// first.
		canvas.save();
		canvas.clipRect(l, t, r, b);
		paint.setColor(color);
		canvas.drawText(text, x, baseline, paint);
		canvas.restore();
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setDirection(int direction) {
		// No invalidate here; the change shows on the next redraw, such as the one the next
		// setProgress triggers.
		this.direction = direction;
	}

}
