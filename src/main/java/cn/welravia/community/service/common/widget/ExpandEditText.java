/*
 * Inflates expand_edit_text into itself and configures it once from ExpendAttr. That covers the
 * label and its width, hint, underline, input restrictions, length, height and colours. An
 * internal TextWatcher ties the clear button to the text, so it shows only while there is text,
 * the box is enabled and the button is not hidden. The search button stays hidden until
 * setEditSearchClick is called.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.utils.DensityUtil;

/**
 * 带标签的录入框：标签、录入框、清除按钮，可选的搜索按钮；录入限制取自 ExpendAttr 的 text* 属性。
 */
public class ExpandEditText extends LinearLayout {

	private ExpandRequiredText labelView;

	private EditText editText;

	/** 清除按钮 */
	private ImageView clearView;

	/** 搜索按钮 */
	private ImageView searchView;

	private View underline;

	/** 是否隐藏清除按钮 */
	private boolean hideClearBtn;

	public ExpandEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater li = LayoutInflater.from(context);
		// Inflating with attachToRoot returns this view, so lookups search the inflated children.
		LinearLayout convertView = (LinearLayout) li.inflate(R.layout.expand_edit_text, this);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
		labelView = (ExpandRequiredText) convertView.findViewById(R.id.labelView);
		editText = (EditText) convertView.findViewById(R.id.editTextView);
		clearView = (ImageView) convertView.findViewById(R.id.del);
		searchView = (ImageView) convertView.findViewById(R.id.searchView);
		underline = convertView.findViewById(R.id.underline);

		labelView.setLabelRequired(ta.getBoolean(R.styleable.ExpendAttr_labelRequired, false));
		// A non-blank android:text wins. Otherwise the labelText attribute is used.
		String textLabel = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		labelView.setText(textLabel != null && textLabel.trim().length() > 0 ? textLabel : ta
				.getString(R.styleable.ExpendAttr_labelText));
		// Taken as an integer and converted through DensityUtil.dip2px into the pixel width of the
		// label. 0 keeps the layout's width.
		int labelWidth = ta.getInt(R.styleable.ExpendAttr_labelWidth, 0);
		if (labelWidth != 0) {
			labelView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, labelWidth),
					LayoutParams.WRAP_CONTENT));
		}
		String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
		editText.setHint(hint);
		if (!ta.getBoolean(R.styleable.ExpendAttr_underLine, true)) {
			underline.setVisibility(View.GONE);
		}

		// 录入限制
		int lines = ta.getInt(R.styleable.ExpendAttr_textLines, 1);
		// Values above 1 allow several lines with that minimum. Otherwise the box is forced to one
		// line.
		if (lines > 1) {
			editText.setSingleLine(false);
			editText.setMinLines(lines);
		} else {
			editText.setSingleLine(true);
		}
		if (ta.getBoolean(R.styleable.ExpendAttr_textDigits, false)) {
			// These calls run in a fixed order, and each setInputType or setKeyListener replaces
			// what the previous one set. When several attributes are given, the later one in this
			// sequence wins. For example, textFloat overrides textDigits, and textPassword
			// overrides everything before it.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if (ta.getBoolean(R.styleable.ExpendAttr_textFloat, false)) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		if (ta.getBoolean(R.styleable.ExpendAttr_textDigitsOrLetter, false)
				|| ta.getBoolean(R.styleable.ExpendAttr_textNoChinese, false)
				|| ta.getBoolean(R.styleable.ExpendAttr_textVehicleNo, false)) {
			// Letters and digits only. Three separate attributes all map to this same listener.
			editText.setKeyListener(DigitsKeyListener
					.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
		}
		if (ta.getBoolean(R.styleable.ExpendAttr_textIdcard, false)) {
			// Digits plus upper and lower case X.
			editText.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
		}
		if (ta.getBoolean(R.styleable.ExpendAttr_textTelphone, false)
				|| ta.getBoolean(R.styleable.ExpendAttr_textMobilePhone, false)) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		if (ta.getBoolean(R.styleable.ExpendAttr_textPassword, false)) {
			setPasswordModule();
		}
		int length = ta.getInt(R.styleable.ExpendAttr_textLength, 0);
		if (length > 0) {
			// setFilters replaces the whole filter array, so this length filter is the only one.
			// For example, 18 stops input after 18 characters.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		}
		int height = ta.getInt(R.styleable.ExpendAttr_textHeight, 0);
		if (height > 0) {
			// Converted with DensityUtil.dip2px. setHeight takes pixels.
			editText.setHeight(DensityUtil.dip2px(context, height));
		}
		int textBg = ta.getResourceId(R.styleable.ExpendAttr_textBg, 0);
		if (textBg != 0) {
			editText.setBackgroundResource(textBg);
		}
		int textColor = ta.getColor(R.styleable.ExpendAttr_textColor, 0);
		if (textColor != 0) {
			editText.setTextColor(textColor);
		}
		int hintColor = ta.getColor(R.styleable.ExpendAttr_textHintColor, 0);
		if (hintColor != 0) {
			editText.setHintTextColor(hintColor);
		}

		// 清除按钮：有内容时显示，点击清空
		hideClearBtn = ta.getBoolean(R.styleable.ExpendAttr_hideClearBtn, false);
		// Hidden at start, since no text has been set yet. The watcher below decides visibility
		// after each change.
		clearView.setVisibility(View.GONE);
		clearView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting "" triggers the watcher, which hides the button again.
				editText.setText("");
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Visibility is worked out only when the text changes. Later calls to setEnabled
				// take effect on the next edit.
				clearView.setVisibility(!hideClearBtn && editText.isEnabled() && s.length() > 0 ? View.VISIBLE
						: View.GONE);
			}
		});
		searchView.setVisibility(View.GONE);
		ta.recycle();
	}

	public String getValue() {
		return editText.getText().toString();
	}

	public void setValue(String value) {
		editText.setText(value);
	}

	public void setValue(double value) {
		// Uses Java's double formatting, so 12 becomes "12.0" and 10000000 becomes "1.0E7".
		setValue(String.valueOf(value));
	}

	/**
	 * 注册录入框内容变化的监听
	 */
	public void registTextWatcher(TextWatcher watcher) {
		// Adds to, and does not replace, the internal clear-button watcher.
		editText.addTextChangedListener(watcher);
	}

	/**
	 * 显示录入框后的搜索按钮并设置点击事件
	 */
	public void setEditSearchClick(View.OnClickListener listener) {
		searchView.setVisibility(View.VISIBLE);
		searchView.setOnClickListener(listener);
	}

	public void setOnTextFocusChangeListener(View.OnFocusChangeListener listener) {
		editText.setOnFocusChangeListener(listener);
	}

	/**
	 * 切换为密码录入
	 */
	public void setPasswordModule() {
		// Also replaces any key listener or number input type set from the attributes.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

}
