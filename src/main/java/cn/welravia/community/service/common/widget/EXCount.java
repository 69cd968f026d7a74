/*
 * Inflates a single text line that shows an amount with a leading ¥ sign. It also keeps an
 * expression string, read from the exExpression attribute or set in code.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;

public class EXCount extends LinearLayout {
	private Context mContext;
	private String expression;
	private TextView hjMoneyCount;	
	
	public EXCount(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context,attrs);
	}
	// 没有属性集时使用的构造方法
	public EXCount(Context context){ 
		// Skips attribute reading, so expression stays null until setExpression is called.
		super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
 	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout convertView = (LinearLayout)inflater.inflate(R.layout.ex_count,this);
       
        hjMoneyCount = (TextView)convertView.findViewById(R.id.hjMoneyCount);
	}
	
	
	private void init(Context context,AttributeSet attrs) {
		
		LayoutInflater inflater = (LayoutInflater) context
 	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout convertView = (LinearLayout)inflater.inflate(R.layout.ex_count,this);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ExpendAttr);
        
        
        
        hjMoneyCount = (TextView)convertView.findViewById(R.id.hjMoneyCount);
        expression = a.getString(R.styleable.ExpendAttr_exExpression);   
	}
	
	public void setValue(String text){
		// Adds the sign only when it is missing: 12.5 shows as ¥12.5, and ¥12.5 is kept as is.
		hjMoneyCount.setText(text.startsWith("¥")?text:"¥"+text);
	}

	public String getValue(){
		// Removes every ¥ from the shown text, so the ¥12.5 above comes back as 12.5.
		return hjMoneyCount.getText().toString().replace("¥", "");
	}
	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}

}
