/*
 * Footer bar inflated from common_slide_footer with two buttons whose images, visibility and click
 * handling callers can set. The view registers itself as the click listener of both buttons in
 * init. onClick then forwards each click to the listener field matching the clicked button, and
 * does nothing while that field is null.
 */
package cn.welravia.community.service.common.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;

/**
 * 底部控件
 * 
 */
public class SlideFooterView extends LinearLayout implements View.OnClickListener {

	private Button slideLeftButton = null;
	private Button slideRightButton = null;

	private OnClickListener leftButtonOnCkickListen = null;
	private OnClickListener rightButtonOnClickListen = null;

	public SlideFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as root, the inflated children join this LinearLayout and the returned root is
		// this view, so the cast succeeds.
		LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.common_slide_footer,
				this);
		slideLeftButton = (Button) convertView.findViewById(R.id.slide_footer_left);
		slideRightButton = (Button) convertView.findViewById(R.id.slide_footer_right);
		slideLeftButton.setOnClickListener(this);
		slideRightButton.setOnClickListener(this);
	}

	public void setLeftButtonImage(int resid) {
		slideLeftButton.setBackgroundResource(resid);
	}

	public void setRightButtonImage(int resid) {
		slideRightButton.setBackgroundResource(resid);
	}

	public void setLeftButtonOnClickListener(OnClickListener listener) {
		leftButtonOnCkickListen = listener;
	}

	public void setRightButtonOnClickListener(OnClickListener listener) {
		rightButtonOnClickListen = listener;
	}

	public void setLeftButtonVisibility(int visible) {
		slideLeftButton.setVisibility(visible);
	}

	public void setRightButtonVisibility(int visible) {
		slideRightButton.setVisibility(visible);
	}

	/**
	 * Picks the target by comparing the clicked view's identity with the two stored buttons, and
	 * ignores clicks from any other view.
	 */
	public void onClick(View v) {
		if (v == slideLeftButton) {
			if (leftButtonOnCkickListen != null) {
				leftButtonOnCkickListen.onClick(v);
			}
		} else if (v == slideRightButton) {
			if (rightButtonOnClickListen != null) {
				rightButtonOnClickListen.onClick(v);
			}
		}

	}
}
