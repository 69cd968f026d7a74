/*
 * Form text area with an optional add button, configured from ExpendAttr attributes when it is
 * inflated. Taps on the button are forwarded to a listener that can be set at any time. A hidden
 * string can be stored alongside the visible text.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.utils.StringUtil;

/**
 * 表单多行文本组件
 *
 */
public class EXTextArea  extends LinearLayout{

	private TextView textView;
	private Button addButton;
	private Context mContext;
	/**
	 * Carried with the widget but never shown or read by its views.
	 */
	private String hideValue;
	
	private OnClickListener buttonClickListener;  
	
	public EXTextArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context,attrs);
	}
    
	private void init(Context context,AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       LinearLayout convertView = (LinearLayout)inflater.inflate(R.layout.expand_text_area, this);
       textView = (TextView)convertView.findViewById(R.id.textView);
       addButton = (Button)convertView.findViewById(R.id.addButton);
        
       TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ExpendAttr); 
       String hintText = a.getString(R.styleable.ExpendAttr_exHintText);
       // The hint is set only when the attribute is non-empty; otherwise the layout's hint stays.
       if(!StringUtil.isEmptyOrNull(hintText)){
    	   textView.setHint(hintText);
       }
    
       // Line count defaults to 2 when the attribute is absent.
       Integer hintLine = a.getInt(R.styleable.ExpendAttr_exTextLine,2);
       textView.setLines(hintLine);
       Boolean abutton = a.getBoolean(R.styleable.ExpendAttr_exAddButton, false); 
       // Only true makes the button visible; otherwise its visibility is whatever the layout
       // gives.
       if(abutton){
    	   addButton.setVisibility(View.VISIBLE);
       }
       addButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The listener is looked up at tap time, so setButtonClickListener may be called
				// after inflation; with none set, the tap does nothing.
				if(buttonClickListener!=null){
					buttonClickListener.onClick(addButton);
				}
			}
		}); 
       
       // Defaults to editable when the attribute is absent.
       Boolean editAble = a.getBoolean(R.styleable.ExpendAttr_exEditAble, true); 
       textView.setEnabled(editAble); 
	}
	
	public String getTextValue(){
		return textView.getText().toString();
	}
	
	public void setTextValue(String text){
		textView.setText(text);
	}
	
	public void setTextEnabled(Boolean enabled){
		textView.setEnabled(enabled);
	}

	public String getHideValue() {
		return hideValue;
	}

	public void setHideValue(String hideValue) {
		this.hideValue = hideValue;
	}

	public void setButtonClickListener(OnClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

}
