/*
 * A list header row from common_list_count showing a count between a left and a right label; the
 * setters only write text into those views and set the row's background.
 */
package cn.welravia.community.service.common.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;

public class ListCountView extends LinearLayout {
	private Context mContext;
	private TextView countView;
	private TextView leftText;
	private TextView rightText;
	private LinearLayout list_count;

	public ListCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout convertView = (LinearLayout) inflater.inflate(
				R.layout.common_list_count, this);
		countView = (TextView) convertView.findViewById(R.id.tv_count);
		leftText = (TextView) convertView.findViewById(R.id.leftText);
		rightText = (TextView) convertView.findViewById(R.id.rightText);
		list_count = (LinearLayout) convertView.findViewById(R.id.list_count);
	}

	/**
	 * Taken as a String, so callers format the number themselves.
	 */
	public void setListCount(String count) {
		countView.setText(count);
	}

	public void setLeftText(String string) {
		leftText.setText(string);
	}

	public void setRightText(String string) {
		rightText.setText(string);
	}

	/**
	 * An int overload beside View.setBackground(Drawable); it sets the background of the inner
	 * list_count layout, not of this view.
	 */
	public void setBackground(int resourceId) {
		list_count.setBackgroundResource(resourceId);
	}
}
