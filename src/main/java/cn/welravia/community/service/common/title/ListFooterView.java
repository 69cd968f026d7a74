/*
 * Builds a footer bar from the common_list_footer layout, with a left and a right image button and
 * a center area holding a text and a radio group. Callers can set the images, the text and the
 * visibility of each part. Clicks and radio changes are caught by wrappers installed once in init.
 * These wrappers forward each event to a listener field that callers may set, replace or clear at
 * any time, and a null field makes the event do nothing. Only the two-argument constructor exists,
 * the one used when the view is declared in a layout.
 */
package cn.welravia.community.service.common.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;

/**
 * 底部控件
 * 
 */
public class ListFooterView extends RelativeLayout {

	/**
	 * Child views are looked up once in init, and every setter below dereferences them, so the
	 * layout must contain each of these ids.
	 */
	private ImageButton leftButton = null;
	private ImageButton rightButton = null;
	private LinearLayout centerView = null;
	private TextView textView = null;
	private RadioGroup footerRadio = null;

	/**
	 * These are the caller's targets, read when an event fires rather than registered on the
	 * children directly, so they can change after construction.
	 */
	private OnClickListener leftButtonOnCkickListen = null;
	private OnClickListener rightButtonOnClickListen = null;
	private RadioGroup.OnCheckedChangeListener checkChangeListener = null;

	public ListFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children to this layout and returns this same
		// RelativeLayout, so the cast holds.
		RelativeLayout convertView = (RelativeLayout) inflater.inflate(R.layout.common_list_footer,
				this);

		leftButton = (ImageButton) convertView.findViewById(R.id.list_footer_left);
		rightButton = (ImageButton) convertView.findViewById(R.id.list_footer_right);
		centerView = (LinearLayout) convertView.findViewById(R.id.list_footer_center);
		textView = (TextView) convertView.findViewById(R.id.list_footer_text);
		footerRadio = (RadioGroup) convertView.findViewById(R.id.list_footer_radio);
		footerRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkChangeListener != null) {
					checkChangeListener.onCheckedChanged(group, checkedId);
				}
			}
		});
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (leftButtonOnCkickListen != null) {
					leftButtonOnCkickListen.onClick(v);
				}
			}
		});

		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rightButtonOnClickListen != null) {
					rightButtonOnClickListen.onClick(v);
				}
			}
		});
	}

	public void setLeftButtonImage(int resid) {
		leftButton.setBackgroundResource(resid);
	}

	public void setRightButtonImage(int resid) {
		rightButton.setBackgroundResource(resid);
	}

	public void setLeftButtonOnClickListener(OnClickListener listener) {
		leftButtonOnCkickListen = listener;
	}

	public void setRightButtonOnClickListener(OnClickListener listener) {
		rightButtonOnClickListen = listener;
	}

	public void setRadioOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
		checkChangeListener = listener;
	}

	public void setCenterText(String text) {
		textView.setText(text);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE, as do
	 * the other visibility setters.
	 */
	public void setLeftButtonVisibility(int visible) {
		leftButton.setVisibility(visible);
	}

	public void setCenterViewVisibility(int visible) {
		centerView.setVisibility(visible);
	}

	public void setRightButtonVisibility(int visible) {
		rightButton.setVisibility(visible);
	}

	public void setRadioGroupVisibility(int visible) {
		footerRadio.setVisibility(visible);
	}

	public void setFooterTextVisibility(int visible) {
		textView.setVisibility(visible);
	}
}
