/*
 * Shows a person's details from a map passed in the "map" intent extra and offers an edit button
 * that passes the same map to PopulationEditActivity. initData copies every entry into a
 * JSONObject, showing isMedicalInsurance as 是 or 否, and fills the form from that object.
 */
package cn.welravia.community.service.module.poor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.utils.ViewUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PopulationDetailActivity extends BaseActivity {
	private LinearLayout baseForm;
	private CommonTitleView titlebar;
	/**
	 * Starts empty and is replaced by the intent's map in initData; the edit button sends
	 * whichever map is current when it is clicked.
	 */
	private Map<String, Object> map=new HashMap<String, Object>();
	@Override
	public int getMainContentViewId() {
		return R.layout.population_detail;
	}

	@Override
	protected void initComponents() {
		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("人员详情");
		titlebar.setRightButtonVisibility(View.VISIBLE);
		titlebar.setRightButtonImage(R.drawable.head_edit_btn);
		titlebar.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, PopulationEditActivity.class);
				intent.putExtra("map", (Serializable)map);
				startActivity(intent);
			}
		});
		baseForm=(LinearLayout)findViewById(R.id.baseForm);
	}

	@Override
	protected void initData() {
		map=(Map<String, Object>)getIntent().getSerializableExtra("map");
		JSONObject jsonObject=new JSONObject();
		Set<String> keySet=map.keySet();
		for(String key:keySet){
			try {
				if("isMedicalInsurance".equals(key)){
					// Only a value equal to the string "1" shows 是; every other value, including
					// null or a non-string 1, shows 否.
					jsonObject.put("isMedicalInsurance", "1".equals(map.get(key))?"是":"否");
				}else{
					jsonObject.put(key, map.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ViewUtil.fillingPage(baseForm, jsonObject);
	}

}
