/*
 * A footer with two buttons from common_footer. Both send clicks to this view's onClick, which
 * picks the left or right listener by comparing the clicked view; a button whose listener is unset
 * does nothing. Setters change each button's text and visibility.
 */
package cn.welravia.community.service.common.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.welravia.community.hp.R;

public class CommonFooterView extends RelativeLayout implements View.OnClickListener{
	
	private Button leftButton;
	private View.OnClickListener leftButtonOnCkickListen;
	private Button rightButton;
	private View.OnClickListener rightButtonOnClickListen;
	private Context mContext;
	
	public CommonFooterView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}
	private void init(Context context, AttributeSet attrs){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout convertView = (RelativeLayout) inflater.inflate(
				R.layout.common_footer, this);
		leftButton = (Button)convertView.findViewById(R.id.button1);
		// Forced visible at start whatever the layout says; setLeftButtonVisibility can hide it
		// later.
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (Button)convertView.findViewById(R.id.button2);
		rightButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v){
		// Dispatch by identity; clicks from any other view are ignored.
		if(v == leftButton){
			if(leftButtonOnCkickListen != null){
				leftButtonOnCkickListen.onClick(v);
			}
		}else if(v == rightButton){
			if(rightButtonOnClickListen != null){
				rightButtonOnClickListen.onClick(v);
			}
		}
	}
	/**
	 * Passing null stops forwarding; the button stays clickable but does nothing.
	 */
	public void setRightButtonOnClickListener(View.OnClickListener l){
		this.rightButtonOnClickListen = l;
	}
	public void setLeftButtonOnClickListener(View.OnClickListener l){
		this.leftButtonOnCkickListen = l;
	}
	public void setLeftButtonVisibility(int visible){
		leftButton.setVisibility(visible);
	}
	public void setRightButtonVisibility(int visible){
		rightButton.setVisibility(visible);
	}
	public void setLeftButtonText(String text){
		leftButton.setText(text);
	}
	public void setRightButtonText(String text){
		rightButton.setText(text);
	}
}
