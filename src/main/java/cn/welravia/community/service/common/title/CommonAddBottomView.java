/*
 * A bottom bar with one button from common_add_buttom_view. Its text comes from a buttonText
 * attribute at construction, and clicks on it go to the listener set with setButtonOnCkickListen;
 * until one is set, clicks do nothing.
 */
package cn.welravia.community.service.common.title;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.welravia.community.hp.R;

public class CommonAddBottomView extends RelativeLayout implements View.OnClickListener{
	
	private Button button;
	private View.OnClickListener buttonOnCkickListen;
	private Context mContext;
	
	public CommonAddBottomView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}
	@SuppressLint("Recycle") 
	private void init(Context context, AttributeSet attrs){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout convertView = (RelativeLayout) inflater.inflate(
				R.layout.common_add_buttom_view, this);
		button = (Button)convertView.findViewById(R.id.button);
		button.setOnClickListener(this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        // Read as a raw string from the android namespace first; the styled ExpendAttr value below
        // is the fallback.
        String text =  attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "buttonText");
        // A null or blank value falls back to the buttonText attribute of ExpendAttr. That may also be null,
        // leaving the button empty.
        if(text == null || text.trim().length() <= 0){
        	 text = ta.getString(R.styleable.ExpendAttr_buttonText);
        }
	    setButtonText(text);
	}
	@Override
	public void onClick(View v){
		// Only the inner button registers this listener, so any other view is ignored.
		if(v == button){
			if(buttonOnCkickListen != null){
				buttonOnCkickListen.onClick(v);
			}
		}
	}
	public void setButtonOnCkickListen(View.OnClickListener buttonOnCkickListen){
		this.buttonOnCkickListen = buttonOnCkickListen;
	}
	public void setButtonText(String text){
		button.setText(text);
	}
	/**
	 * The argument goes to setBackgroundResource, so it must be a resource id, not a packed color
	 * value.
	 */
	public void setButtonColor(int color){
		button.setBackgroundResource(color);
	}
}
