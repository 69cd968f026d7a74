/*
 * Compound input row inflated from ex_text and configured once from ExpendAttr attributes. It
 * shows a label, optional tip, text box, optional unit and optional image. getExpression and
 * isAfterTextChange only return the stored attribute values. Any calculation is done by the
 * caller, which reads and writes the box through getValue/setValue and can attach watchers.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.utils.StringUtil;

/**
 * 表单金额录入组件：标签、提示、录入框、单位与图标。tag 为计算式中的操作数名，
 * 配置了 exExpression 的组件由界面通过 CalculateUtils 计算得出其值。
 */
public class EXText extends LinearLayout {

	private TextView labelView;
	private TextView labelTip;
	private EditText textView;
	private TextView unitView;
	private ImageView ivImg;

	/** 计算式 */
	private String expression;

	/** 内容变化后是否触发重新计算 */
	private boolean afterTextChange;

	public EXText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with attachToRoot returns this view, so the findViewById calls search the
		// inflated children.
		LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.ex_text, this);
		labelView = (TextView) convertView.findViewById(R.id.tvLabelText);
		labelTip = (TextView) convertView.findViewById(R.id.tvLabelTip);
		textView = (EditText) convertView.findViewById(R.id.tvTxt);
		unitView = (TextView) convertView.findViewById(R.id.tvUnit);
		ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
		View underline = convertView.findViewById(R.id.underline);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
		labelView.setText(a.getString(R.styleable.ExpendAttr_exLableText));
		// A colour of 0 counts as unset, so the layout's colour stays. An explicit fully
		// transparent colour cannot be applied this way.
		int lableColor = a.getColor(R.styleable.ExpendAttr_exLableColor, 0);
		if (lableColor != 0) {
			labelView.setTextColor(lableColor);
		}
		String tip = a.getString(R.styleable.ExpendAttr_exLableTip);
		// A missing or empty tip hides the tip view entirely, so it takes no space.
		if (StringUtil.isEmpty(tip)) {
			labelTip.setVisibility(View.GONE);
		} else {
			labelTip.setText(tip);
		}
		textView.setText(a.getString(R.styleable.ExpendAttr_exTxt));
		textView.setHint(a.getString(R.styleable.ExpendAttr_exHintText));
		int contentColor = a.getColor(R.styleable.ExpendAttr_exContentColor, 0);
		if (contentColor != 0) {
			textView.setTextColor(contentColor);
		}
		// Only values above 1 switch to multi-line with that minimum. A value of 1 or less leaves
		// the layout's line settings as they are.
		int lines = a.getInt(R.styleable.ExpendAttr_exTextLine, 1);
		if (lines > 1) {
			textView.setSingleLine(false);
			textView.setMinLines(lines);
		}
		// Hides only the input box. The label, unit and image keep showing.
		if (a.getBoolean(R.styleable.ExpendAttr_exHideContent, false)) {
			textView.setVisibility(View.GONE);
		}
		// Editable by default. false disables the box, but setValue still changes its text.
		textView.setEnabled(a.getBoolean(R.styleable.ExpendAttr_exEditAble, true));
		String unit = a.getString(R.styleable.ExpendAttr_exUnitText);
		if (StringUtil.isEmpty(unit)) {
			unitView.setVisibility(View.GONE);
		} else {
			unitView.setText(unit);
		}
		// An image is shown only when a resource is given. Otherwise its view is removed from
		// layout.
		int img = a.getResourceId(R.styleable.ExpendAttr_exImg, 0);
		if (img != 0) {
			ivImg.setImageResource(img);
			ivImg.setVisibility(View.VISIBLE);
		} else {
			ivImg.setVisibility(View.GONE);
		}
		if (!a.getBoolean(R.styleable.ExpendAttr_exShowUnderLine, true)) {
			underline.setVisibility(View.GONE);
		}
		// Either value may be null when the attribute is absent. afterTextChange then defaults to
		// false.
		expression = a.getString(R.styleable.ExpendAttr_exExpression);
		afterTextChange = a.getBoolean(R.styleable.ExpendAttr_exAfterTextChange, false);
		a.recycle();
	}

	public String getValue() {
		return textView.getText().toString();
	}

	public void setValue(String value) {
		textView.setText(value);
	}

	public String getExpression() {
		return expression;
	}

	public boolean isAfterTextChange() {
		return afterTextChange;
	}

	/**
	 * Adds a watcher without removing earlier ones, so each call stacks another listener.
	 */
	public void setTextChangedListener(TextWatcher watcher) {
		textView.addTextChangedListener(watcher);
	}

	public ImageView getIvImg() {
		return ivImg;
	}

	/**
	 * 设置标签文本
	 */
	public void setLeftTxt(String text) {
		labelView.setText(text);
	}

}
