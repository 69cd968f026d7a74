/*
 * Labelled address field with a locate button that fills the address and the latitude and
 * longitude fields from a Baidu location lookup. A tap starts toLoacte, whose callback packs the
 * result into a Message. handler then updates the views: what 0 means an address was found and 1
 * means none was. The last successful BDLocation is also kept for getBDLocation.
 */
package cn.welravia.community.service.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.utils.location.BdLocationUtils;
import cn.welravia.community.service.config.Constant;

import com.baidu.location.BDLocation;

public class ExpandAddressDegree extends LinearLayout{
	private ExpandRequiredText labelView;
	private EditText editText;
	private Context context;
	private ImageButton localButton;
	// 定位得到的经纬度
	private EditText longitude;
	private EditText latitude;

	/**
	 * 获取的坐标结果对像
	 */
	private BDLocation bdLocation;
	public ExpandAddressDegree(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}  
	
	private void init(Context context,AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.com_local_text_degree, this);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ExpendAttr);
		this.context=context;
		labelView = (ExpandRequiredText) convertView.findViewById(R.id.labelView);
		boolean isRequired = a.getBoolean(R.styleable.ExpendAttr_labelRequired,false);
		labelView.setLabelRequired(isRequired);
		
		String textLabel=attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		// A non-blank android:text wins over the labelText attribute.
		labelView.setText(null!=textLabel
				&&textLabel.trim().length()>0
				?textLabel:a.getString(R.styleable.ExpendAttr_labelText));
		String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
		
		longitude =  (EditText)convertView.findViewById(R.id.longitude);
		latitude = (EditText)convertView.findViewById(R.id.latitude);
		editText = (EditText) convertView.findViewById(R.id.editTextView);
		editText.setHint(hint);
		// This fixed hint is the one shown until a lookup changes it.
		editText.setHint("点击右侧图标获取地址");
		editText.setHintTextColor(Color.parseColor("#cccccc"));
		localButton = (ImageButton)convertView.findViewById(R.id.localButton);
		localButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Lookups run only when Constant.NET_WORK_TYPE equals NET_WORK_NORMAL; any other
				// mode shows a tip asking for manual entry.
				if(!Constant.NET_WORK_TYPE.equals(Constant.NET_WORK_NORMAL)){
					TipsToast.makeSmileTips(context, "该功能暂未开放，敬请期待，请手动输入地址");
				}else{
					toLoacte(v);
				}	
			}
		}); 	
	}
	
	public void setValue(Object value) { 
		editText.setText(null==value?"":value.toString());
	}	
	public String getValue() {  
		return editText.getText().toString();
	}
	
	public BDLocation getBDLocation(){
		return bdLocation;
	}
	
	/**
	 * Coordinates are read from their text fields, so they hold the last successful lookup or
	 * whatever was typed there.
	 */
	public String getLongitude(){
		return longitude.getText().toString();
	}
	
	public String getLatitude(){
		return latitude.getText().toString();
	}
	
	/**
	 * 设置地址框及定位按钮是否可用
	 */
    public void setEnable(boolean tag){
    	 // Only the address field and the button are toggled; the coordinate fields keep their
    	 // state.
    	 editText.setEnabled(tag);
    	 localButton.setEnabled(tag);
    }
    
    /**
     * Created without a Looper argument, so it handles messages on the thread that built this
     * view. The location callback posts here so that view updates happen on that thread.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if (msg.what == 0){
    			
    			Bundle bundle = msg.getData();
    			String address = bundle.getString("address");
    			String lat = bundle.getString("lat");
				String lng = bundle.getString("lng");
				// The button's selected state marks that the last lookup found an address; a what
				// 1 result clears it.
				localButton.setSelected(true);
		    	//定位成功以后显示定位结果
		    	editText.setText(address);
		    	// Places the cursor after the filled address.
		    	editText.setSelection(address.length());
		    	//保存经纬度
		    	longitude.setText(lng); 
		    	latitude.setText(lat);
			}else if(msg.what == 1){
				 editText.setHint("定位失败");
				 localButton.setSelected(false);
			} 
    	}
    };
	
	public void toLoacte (View view) { 
		// Clears the old address before the lookup; a what 1 result only changes the hint, so the
		// field stays empty.
		editText.setText("");
		editText.setHint("自动定位中");
		BdLocationUtils.getInstance().getBDlocationPoint(context, new BdLocationUtils.OnBDlocationListener() {
			
			@Override
			public void onSuccess(BDLocation location) { 
				
				// Counts as success only with a non-null location and a non-blank address;
				// anything else sends what 1.
				if(location != null && location.getAddrStr() != null && location.getAddrStr().trim().length()>0){
			    	Message msg = new Message();
					// Stored only on success, so a failed lookup keeps the previous location.
					bdLocation = location;
					msg.what = 0;
					Bundle bundle = new Bundle();
					bundle.putCharSequence("address", location.getAddrStr());
					// Coordinates become decimal strings through StringBuilder.append(double).
					bundle.putCharSequence("lat", new StringBuilder().append(location.getLatitude()).toString());
					bundle.putCharSequence("lng", new StringBuilder().append(location.getLongitude()).toString());
					msg.setData(bundle);
					handler.sendMessage(msg); 
				}else{
		    		Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg); 
		    	}
			}	    			
			// Failures reported here send no message, so the field keeps the locating hint and the
			// button keeps its state.
			@Override
			public void onFail() {}
		}); 
	}
}
