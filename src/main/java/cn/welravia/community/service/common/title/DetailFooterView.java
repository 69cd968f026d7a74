/*
 * A footer with two buttons from common_detail_footer. Each button gets an anonymous listener that
 * reads the matching field only when clicked, so listeners set after construction take effect and
 * a null one makes the click a no-op. Setters change each button's background, text and
 * visibility.
 */
package cn.welravia.community.service.common.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;

public class DetailFooterView extends LinearLayout{
	
	private Button leftButton;
	private View.OnClickListener leftButtonOnCkickListen;
	private Button rightButton;
	private View.OnClickListener rightButtonOnClickListen;
	private Context mContext;
	
	public DetailFooterView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Set before init, which reads mContext to get the inflater.
		this.mContext = context;
		init();
	}
	private void init(){
		
		LayoutInflater inflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout convertView = (LinearLayout) inflater.inflate( R.layout.common_detail_footer, this);
		leftButton = (Button)convertView.findViewById(R.id.footer_left);
		rightButton = (Button)convertView.findViewById(R.id.footer_right);
		// The field is read at click time, not captured here, which is why the setters below work
		// at any time.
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
	/**
	 * Sets the background, not an image source.
	 */
	public void setLeftButtonImage(int resid){
		leftButton.setBackgroundResource(resid);
	}
	public void setRightButtonImage(int resid){
		rightButton.setBackgroundResource(resid);
	}
	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}
	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}
	/**
	 * Passing null makes later clicks on the left button do nothing.
	 */
	public void setLeftButtonOnClickListener(View.OnClickListener l){
		this.leftButtonOnCkickListen = l;
	}
	public void setRightButtonOnClickListener(View.OnClickListener l){
		this.rightButtonOnClickListen = l;
	}
	public void setLeftButtonVisibility(int visible){
		leftButton.setVisibility(visible);
	}
	public void setRightButtonVisibility(int visible){
		rightButton.setVisibility(visible);
	}
}
