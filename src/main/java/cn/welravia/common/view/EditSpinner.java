/*
 * Composite input field with three parts: a description label, an auto-complete text box, and an
 * arrow button that opens or closes the box's drop-down list. The layout, the views and the arrow
 * image are found by reflection on the host app's R class, which is loaded from the context's
 * class loader. If that class cannot be loaded, classR stays null and the guarded public methods
 * throw. The label's measured text width becomes the input box's left padding, so typed text
 * starts after the label.
 */
package cn.welravia.common.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.common.utils.LogEx;
import cn.welravia.common.utils.ResourceIdUtil;

/**
 * 该控件包含描述：describe，输入框：inputBox，下拉框
 * （inputBox下方的下拉框，开放setAdapter方法供设置）
 * 
 */
public class EditSpinner extends RelativeLayout {

	private Context context;
	private TextView tvDesc; // Describe
	private AutoCompleteTextView acTextView;// Input
	private ImageButton imgBtn;
	private InputMethodManager inputMethod = null;
	/**
	 * Flipped on each arrow click; its new value decides whether the click opens or closes the
	 * list.
	 */
	private boolean isDropDownShown = false;
	/**
	 * The host package's R class. Null means initialization stopped early.
	 */
	private Class<? extends Object> classR;

	public EditSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initEditSpinner();
	}

	public EditSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initEditSpinner();
	}

	public EditSpinner(Context context) {
		super(context);
		this.context = context;
		initEditSpinner();
	}

	/**
	 * Initial EditSpinner:设置布局，描述及输入框UI
	 */
	private void initEditSpinner() {
		try {
			// Expects the R class at the context's package name plus .R. If it is not found, the
			// method logs the error and returns before inflating anything.
			classR = context.getClassLoader().loadClass(
					context.getPackageName() + ".R");
		} catch (ClassNotFoundException e) {
			LogEx.MsgException(this, e);
			return;
		}
		// Inflates with this view as the root, so the layout's views become children of this
		// RelativeLayout.
		View v = View.inflate(context, ResourceIdUtil.getResource(classR,
				"layout", "common_edited_spinner"), this);// Set Initial layout
														// style
		tvDesc = (TextView) v.findViewById(ResourceIdUtil.getResource(classR,
				"id", "tvDesc"));
		acTextView = (AutoCompleteTextView) v
				.findViewById(ResourceIdUtil.getResource(classR, "id",
						"actvInput"));
		imgBtn = (ImageButton) v.findViewById(ResourceIdUtil.getResource(
				classR, "id", "imageButton"));
		imgBtn.setImageResource(ResourceIdUtil.getResource(classR, "drawable",
				"common_edit_spinner_arrow_d"));
		imgBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag first, so the same click decides the new state.
				isDropDownShown = !isDropDownShown;
				if (isDropDownShown) {
					acTextView.setText("");// Clear input value
					// 隐藏输入键盘
					inputMethod.hideSoftInputFromWindow(getWindowToken(), 0);
					acTextView.showDropDown();
				} else {
					acTextView.dismissDropDown();
				}
			}
		});

		// Assigned after the listener is installed. The listener reads it only when clicked, and
		// by then it is set.
		inputMethod = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * 设置下拉框adapter
	 * 
	 * @param adapter
	 */
	public void setAdapter(ArrayAdapter<String> adapter) {
		checkInitialState();
		acTextView.setAdapter(adapter);
	}

	/**
	 * 获取下拉框adapter
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArrayAdapter<String> getAdapter() {
		checkInitialState();
		return (ArrayAdapter<String>) acTextView.getAdapter();
	}

	/**
	 * 描述名称
	 * 
	 */
	public void setTextDesc(String text) {
		checkInitialState();
		tvDesc.setText(text);
		// Example: the label "Name" with glyph widths 10.2, 8.5, 12.0 and 7.1 gives 11+2 + 9+2 +
		// 12+2 + 8+2 = 48 px of left padding. The other paddings are kept.
		int leftPadding = getFontWidth(text, tvDesc.getTextSize());
		acTextView.setPadding(leftPadding, acTextView.getPaddingTop(),
				acTextView.getPaddingRight(), acTextView.getPaddingBottom());
	}

	/**
	 * 输入值
	 */
	public void setTextValue(String value) {
		checkInitialState();
		acTextView.setText(value);
	}

	/**
	 * 获取输入值
	 */
	public String getTextValue() {
		checkInitialState();
		return acTextView.getText().toString();
	}

	/**
	 * 描述值的字体颜色
	 * 
	 */
	public void setTextDescColor(int color) {
		checkInitialState();
		tvDesc.setTextColor(color);
	}

	/**
	 * 输入值的字体颜色
	 */
	public void setTextValueColor(int color) {
		checkInitialState();
		acTextView.setTextColor(color);
	}

	/**
	 * 输入值的字体大小
	 */
	public void setValueTextSize(float textSize) {
		// Not guarded by checkInitialState, so if initialization stopped early the field is null
		// here.
		acTextView.setTextSize(textSize);
	}

	/**
	 * 描述hint
	 * 
	 * @param hint
	 */
	public void setDescHint(String hint) {
		tvDesc.setHint(hint);
	}

	/**
	 * 输入值hint
	 * 
	 * @param hint
	 */
	public void setValueHint(String hint) {
		acTextView.setHint(hint);
	}
	
	/**
	 * 描述字体大小
	 * @param textSize
	 */
	public void setDescTextSize(float textSize) {
		tvDesc.setTextSize(textSize);
	}
	
	private void checkInitialState() {
		// classR is the marker that initialization got past loading the R class.
		if (classR == null) {
			throw new RuntimeException(
					"You should call initEditSpinner method First!");
		}
	}

	/**
	 * Adds each glyph's width rounded up plus 2 pixels per character, then rounds the total up.
	 */
	private int getFontWidth(String str, float fontSize) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		float[] widths = new float[str.length()];
		paint.getTextWidths(str, widths);
		float fontWidth = 0;
		for (float d : widths) {
			fontWidth = (float) (fontWidth + Math.ceil(d)) + 2;
		}
		return (int) Math.ceil(fontWidth);
	}

}
