/*
 * Builds a horizontal row in code: a label on the left and a text view that fills the remaining
 * width. The text is set and read only through setText/getText. No click handling is installed
 * here.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;

/**
 * 带标签的只读文本，点击整行由调用方打开选择界面（如选择人员），选择结果以 setText 回填。
 */
public class ExpandClickText extends LinearLayout {

	private TextView labelView;

	private TextView textView;

	public ExpandClickText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
		// android:text and android:hint are read as raw attribute strings. A blank android:text
		// falls back to the custom labelText attribute.
		String textLabel = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");

		labelView = new TextView(context);
		labelView.setText(textLabel != null && textLabel.trim().length() > 0 ? textLabel : ta
				.getString(R.styleable.ExpendAttr_labelText));
		addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		textView = new TextView(context);
		textView.setHint(hint);
		// Zero width with weight 1 makes the text take all space the label leaves.
		addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		ta.recycle();
	}

	public String getText() {
		return textView.getText().toString();
	}

	public void setText(String text) {
		textView.setText(text);
	}

}
