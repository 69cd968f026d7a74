/*
 * A menu row inflated from common_menu_view with a label, an optional icon and an expand
 * indicator. The label and icon come from the android text and src attributes, and the menuIsAdd
 * attribute turns the indicator into a fixed add icon. A click anywhere on the row flips the
 * indicator between two arrow images, unless it is an add row, and then passes the click on to the
 * listener set through setExpendImageOnClickListener.
 */
package cn.welravia.community.service.common.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;

public class BaseMenuView extends LinearLayout implements View.OnClickListener{

	private ImageView expendImage;
	private ImageView menuImage;
	private TextView textView;
	private View.OnClickListener expendImageOnCkickListen;
	/**
	 * Read once from menuIsAdd; when true the indicator never toggles on click.
	 */
	private boolean isAdd;
	public BaseMenuView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}
	private void init(Context context, AttributeSet attrs){
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout convertView = (LinearLayout) inflater.inflate(
				R.layout.common_menu_view, this);
		textView = (TextView)convertView.findViewById(R.id.menu_text);
		menuImage = (ImageView)convertView.findViewById(R.id.menu_image);
		expendImage = (ImageView)convertView.findViewById(R.id.expend_image);
		textView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
		// A resource id of 0 means no src attribute was given, so the icon is hidden.
		Integer imageSrc = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
		if(imageSrc == 0){
			menuImage.setVisibility(View.GONE);
		}else{
			menuImage.setVisibility(View.VISIBLE);
			menuImage.setImageResource(imageSrc);
		}	
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        isAdd = ta.getBoolean(R.styleable.ExpendAttr_menuIsAdd, false);
        if(isAdd){
        	expendImage.setImageResource(R.drawable.add_on);
        }
        // The listener is on the whole row, so the view passed on from onClick is this row, not
        // the indicator image.
        setOnClickListener(this);
	}
	public void setText(String text){
		textView.setText(text);
	}
	public void setExpendImageVisibility(int visibility){
		expendImage.setVisibility(visibility);
	}
	public void setExpendImageOnClickListener(View.OnClickListener l){
		expendImageOnCkickListen = l;
	}
	@Override
	public void onClick(View arg0) {
		if(!isAdd){
			// Compares drawable constant states to tell which arrow is showing; any image other
			// than menu_expend_icon_a, such as the one from the layout, switches to
			// menu_expend_icon_a.
			if(expendImage.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.menu_expend_icon_a).getConstantState())){
				expendImage.setImageResource(R.drawable.menu_expend_icon_h);				
			}else{
				expendImage.setImageResource(R.drawable.menu_expend_icon_a);
			}	
		}
		if(expendImageOnCkickListen != null){
			expendImageOnCkickListen.onClick(arg0);
		}
	}
	/**
	 * true shows menu_expend_icon_h and false menu_expend_icon_a; the listener is not called.
	 */
	public void setArrowDirection(boolean direction){
		if(direction){
			expendImage.setImageResource(R.drawable.menu_expend_icon_h);
		}else{
			expendImage.setImageResource(R.drawable.menu_expend_icon_a);
		}
	}
}
