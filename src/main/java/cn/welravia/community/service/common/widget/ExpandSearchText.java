/*
 * A form row that inflates a layout with a label, a text field and a search button, and sets them
 * up from XML attributes. init reads the required marker, the label text and the field's hint
 * once. After that, setValue and getValue write and read the field. The search button's clicks go
 * to whichever listener was last passed to setButtonClickListener.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;

/**
 * 必填项录入，带录入框、搜索按钮和标签
 */
public class ExpandSearchText extends LinearLayout {

	private ExpandRequiredText labelView;
	private ImageButton search;
	private EditText editText;

	private View.OnClickListener onClickListener;

	public ExpandSearchText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater li = LayoutInflater.from(context);
		LinearLayout convertView = (LinearLayout) li.inflate(R.layout.expand_search_text, this);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
		labelView = (ExpandRequiredText) convertView.findViewById(R.id.labelView);
		boolean labelRequired = ta.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(labelRequired);

		// android:text may be a resource reference or a literal: a non-zero resource id is
		// resolved through the context, otherwise the raw string is read, which is null when the
		// attribute is absent.
		int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
		String textLabel = textRes != 0 ? context.getString(textRes)
				: attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		// A non-blank android:text wins; otherwise the labelText attribute is used, which
		// may be null.
		labelView.setText(textLabel != null && textLabel.trim().length() > 0 ? textLabel : ta.getString(R.styleable.ExpendAttr_labelText));
		// The hint uses the same resource-or-literal lookup as the label, and a missing hint gives
		// null.
		int hintRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
		String hintLabel = hintRes != 0 ? context.getString(hintRes)
				: attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
		editText = (EditText) convertView.findViewById(R.id.editTextView);
		editText.setHint(hintLabel);

		search = (ImageButton) convertView.findViewById(R.id.searchView);

		// The button gets a fixed forwarding listener, so the callback can be set or replaced at
		// any time after inflation; clicks made before one is set are ignored.
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickListener != null)
					onClickListener.onClick(v);
			}
		});

	}

	public void setValue(String value) {
		editText.setText(value);
	}

	public String getValue() {
		return editText.getText().toString();
	}

	public void setButtonClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setLabelViewVisibility(int visibility) {
		labelView.setVisibility(visibility);
	}

}
