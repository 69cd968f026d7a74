/*
 * A read-only form row that shows a label, a value text and an optional next-step icon, configured
 * from XML attributes in init or built bare by the one-argument constructor. setValue decorates
 * the value with a placeholder, a colour and a unit suffix, and getValue strips that suffix again,
 * so the two must stay in step. The expandTextForEdit attribute is split into type and winType,
 * which callers read along with the stored dialog, format and length settings. Taps anywhere on
 * the inner row go to the listener given to registOnClick.
 */
package cn.welravia.community.service.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.utils.DensityUtil;
import cn.welravia.community.service.utils.StringUtil;

public class ExpandText extends LinearLayout {

	private String type;

	private String winType;

	private ExpandRequiredText labelView;

	private TextView textView;

	private String unit;

	private View underline;
	private LinearLayout linearView;

	private View.OnClickListener onClickListener;

	/** 展现的界面文本格式 */
	private int expandTextFmt;

	/** 是否显示必填项标识 */
	private boolean labelRequired;

	private ImageView next_ima;

	/** 文本录入配置，格式为 type_winType */
	private String expandTextForEditStr;

	/** 记录长文本录入框中的文字个数 */
	private int textLength;

	/** 自定义对话框 */
	private Dialog dialog = null;

	private Context mContext;

	/**
	 * Builds the row without attributes: no label text, unit or colour is configured, the icon is
	 * not looked up, and type and winType stay null until set.
	 */
	public ExpandText(Context context) {
		super(context);
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout convertView = (LinearLayout) layoutInflater.inflate(R.layout.expand_text, this);
		linearView = (LinearLayout) convertView.findViewById(R.id.exp_text);
		labelView = (ExpandRequiredText) convertView.findViewById(R.id.labelView);
		textView = (TextView) convertView.findViewById(R.id.textView);

		underline = convertView.findViewById(R.id.underline);// 下划线

		linearView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onClickListener != null) {
					onClickListener.onClick(arg0);
				}
			}
		});
	}

	public ExpandText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout convertView = (LinearLayout) li.inflate(R.layout.expand_text, this);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
		linearView = (LinearLayout) convertView.findViewById(R.id.exp_text);
		labelView = (ExpandRequiredText) convertView.findViewById(R.id.labelView);
		textView = (TextView) convertView.findViewById(R.id.textView);

		underline = convertView.findViewById(R.id.underline);// 下划线
		next_ima = (ImageView) convertView.findViewById(R.id.next_ima);// 跳转到下个录入的小图标

		// Reads android:gravity from the raw attribute set and applies it to the label only;
		// without it the label is left-aligned.
		int gravity = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "gravity",
				Gravity.LEFT);
		labelView.setGravity(gravity);

		textLength = ta.getInt(R.styleable.ExpendAttr_textLength, 0);

		labelRequired = ta.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
		labelView.setLabelRequired(labelRequired);

		boolean isUnderLine = ta.getBoolean(R.styleable.ExpendAttr_underLine, true);// 下划线
		if (isUnderLine == false) {
			underline.setVisibility(View.GONE);
		}
		unit = ta.getString(R.styleable.ExpendAttr_unitText);

		// labelWidth is given in dp and 0 keeps the layout's own width; otherwise a value such as
		// 80 is converted with DensityUtil.dip2px and set with wrap-content height.
		int labelWidth = ta.getInt(R.styleable.ExpendAttr_labelWidth, 0);
		if (labelWidth != 0) {
			LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, labelWidth),
					LayoutParams.WRAP_CONTENT);
			labelView.setLayoutParams(params);
		}

		// Only a literal android:text is used here, with no resource lookup; a blank or absent
		// value falls back to the labelText attribute.
		String textLabel = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		labelView.setText(textLabel != null && textLabel.trim().length() > 0 ? textLabel : ta
				.getString(R.styleable.ExpendAttr_labelText));

		expandTextFmt = ta.getInt(R.styleable.ExpendAttr_expandTextFmt, 0);

		boolean padding = ta.getBoolean(R.styleable.ExpendAttr_expandTextPadding, false);// 无跳转时图标是否占位
		expandTextForEditStr = ta.getString(R.styleable.ExpendAttr_expandTextForEdit);
		// 根据配置信息设置对应的图标
		if (StringUtil.isEmpty(expandTextForEditStr) || (expandTextForEditStr.split("_").length != 2)) {
			if (padding) {// 无跳转时，快捷录入图标不显示，但占位
				next_ima.setVisibility(View.INVISIBLE);
			} else {
				next_ima.setVisibility(View.GONE);
			}
		} else {
			String exps[] = expandTextForEditStr.split("_");
			type = exps[0];
			winType = exps[1];
		}

		// A contentColor of 0 counts as unset, so both views keep their default colours.
		int textColor = ta.getColor(R.styleable.ExpendAttr_contentColor, 0);
		if (textColor != 0) {
			setTextColor(textColor);
		}

		linearView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onClickListener != null) {
					onClickListener.onClick(arg0);
				}
			}
		});

		// android:orientation is applied to the inner row, not to this outer layout, and defaults
		// to horizontal.
		int ori = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", HORIZONTAL);
		linearView.setOrientation(ori);
	}

	/**
	 * 
	 * getExpandTextForEditStr:(文本录入配置).<br/>
	 * 
	 */
	public String getExpandTextForEditStr() {
		return expandTextForEditStr;
	}

	/**
	 * 
	 * setValue:(设置文本的值). <br/>
	 * 
	 */
	public void setValue(String value) {
		// The value goes through StringUtil.isEmptyRepalce with the placeholder 暂无. When the
		// result equals that placeholder it is shown in light grey with no unit. Any other value
		// is darker and gets the unit appended when one is set, e.g. "5" with unit kg becomes "5
		// (kg)".
		value = StringUtil.isEmptyRepalce(value, "暂无");
		if ("暂无".equals(value)) {
			textView.setTextColor(Color.parseColor("#cccccc"));
		} else {
			textView.setTextColor(Color.parseColor("#777777"));
			if (!StringUtil.isEmpty(unit))
				value = value + " (" + unit + ")";
		}
		// The result is parsed as HTML, so markup in the value is rendered rather than shown
		// literally.
		textView.setText(Html.fromHtml(value));
	}

	/**
	 * 
	 * setHtml:(设置支持HTML值的文本). <br/>
	 * 
	 */
	public void setHtml(CharSequence value) {
		// Sets the text directly and skips the placeholder, colour and unit handling; getValue
		// still strips a trailing unit tail if the text happens to end with one.
		textView.setText(value);
	}

	/**
	 * 
	 * getValue:(获取文本的值). <br/>
	 * 
	 * @return String
	 */
	public String getValue() {
		// Reverses the suffix added by setValue, so "5 (kg)" with unit kg returns "5". The
		// placeholder comes back unchanged, and with a null unit the tail searched for is "
		// (null)".
		String value = textView.getText().toString();
		String tail = " (" + unit + ")";
		if (value.endsWith(tail)) {
			value = value.substring(0, value.length() - tail.length());
		}
		return value;
	}

	/**
	 * 
	 * setText:(设置TextView的label). <br/>
	 * 
	 */
	public void setText(String text) {
		labelView.setText(text);
	}

	/**
	 * 
	 * getText:(获取TextView的label). <br/>
	 * 
	 * @return String
	 */
	public String getText() {
		return labelView.getText();
	}

	/**
	 * 
	 * registOnClick:(点击事件的监听). <br/>
	 * 
	 */
	public void registOnClick(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * 
	 * getType:(窗口的type). <br/>
	 * 
	 * @return String
	 */
	public String getType() {
		return type;
	}

	/**
	 * 
	 * setType:(设置窗口的type). <br/>
	 * 
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 
	 * getWinType:(窗口的winType). <br/>
	 * 
	 * @return String
	 */
	public String getWinType() {
		return winType;
	}

	/**
	 * 
	 * setWinType:(设置窗口的winType). <br/>
	 * 
	 */
	public void setWinType(String winType) {
		this.winType = winType;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public int getExpandTextFmt() {
		return expandTextFmt;
	}

	public void setExpandTextFmt(int expandTextFmt) {
		this.expandTextFmt = expandTextFmt;
	}

	public boolean isLabelRequired() {
		return labelRequired;
	}

	public void setLabelRequired(boolean labelRequired) {
		this.labelRequired = labelRequired;
	}

	public int getTextLength() {
		return textLength;
	}

	public void setTextLength(int textLength) {
		this.textLength = textLength;
	}

	/**
	 * Applies one colour to both the value and the label; a later setValue overrides the value
	 * colour with its own grey shades.
	 */
	public void setTextColor(int color) {
		textView.setTextColor(color);
		labelView.setLabelColor(color);
	}

}
