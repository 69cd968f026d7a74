/*
 * A label row built from expand_requiredtext: a text view and a required-marker view. init takes
 * the label from android:text (literal or string resource), or from the labelText attribute when
 * that is blank, and shows the marker only when labelRequired is true. The marker is set INVISIBLE
 * rather than GONE, so it keeps its space either way. setText also enlarges the font on tablets.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.utils.Arith;

/**
 * 展示带“*”类型的Textview,主要用于视图页面标签展示
 */
public class ExpandRequiredText extends RelativeLayout {
  private TextView labelText;

  private TextView requiredText;

  public ExpandRequiredText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    RelativeLayout convertView = (RelativeLayout) inflater.inflate(
        R.layout.expand_requiredtext, this);
    requiredText = (TextView) convertView.findViewById(R.id.requiredText);
    labelText = (TextView) convertView.findViewById(R.id.labelText);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
    // android:text is read from the raw attributes, resolving a string resource reference. When
    // it is missing or only whitespace, the labelText attribute is used instead.
    String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
    // A resource reference takes precedence over the literal value, e.g. "@string/x" is resolved
    // through getString.
    int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
    if (textRes != 0) {
      text = context.getString(textRes);
    }
    if (text == null || text.trim().length() <= 0) {
      text = ta.getString(R.styleable.ExpendAttr_labelText);
    }
    setText(text);
    boolean labelRequired = ta.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
    if (labelRequired) {
      this.requiredText.setVisibility(View.VISIBLE);
    } else {
      this.requiredText.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * 设置是否有必填项
   *
   * @param isRequired
   */
  public void setLabelRequired(boolean isRequired) {
    if (isRequired) {
      requiredText.setVisibility(View.VISIBLE);
    } else {
      requiredText.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * setTextSize(float) is in sp, so tablets get 16sp while other devices keep the layout's size.
   */
  public void setText(String text){
    if (Arith.isPad(this.getContext())) {
      labelText.setTextSize(16);
    }
    labelText.setText(text);
  }

  public String getText(){
    return labelText.getText().toString();
  }

  /**
   * Puts the separator between characters, e.g. ("abc", "-") gives "a-b-c"; null or "" gives "",
   * and a one-character string is returned unchanged.
   */
  public static String TextSplit(String str,String split) {
    String reStr = "";
    if(str == null || str.equals("")){
      return reStr;
    }else{
      for(int i=0;i< str.length();i++){
        if(i == str.length()-1){
          reStr += str.substring(i,i+1);
        }else{
          reStr += str.substring(i,i+1)+split;
        }}
      return reStr;
    }
  }

  public void setLabelColor(int color) {
    labelText.setTextColor(color);
  }
}
