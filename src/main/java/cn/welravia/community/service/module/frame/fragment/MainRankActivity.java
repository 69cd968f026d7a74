/*
 * Activity that shows a ranking detail: it reads the level type, index, org code, title and unit
 * from the launching Intent, asks the server for the ranking, and lays out the returned entries.
 * initComponents binds the views and creates the request object, and the initData callback relies
 * on both. The first three entries go into three fixed rows, and every later entry becomes a row
 * in the list through the adapter.
 */
package cn.welravia.community.service.module.frame.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ListViewNoScroll;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行详情
 */
public class MainRankActivity extends BaseActivity{
	
	private CommonTitleView titlebar;
	private BaseVolleyBo bo = null;
	
	private ListViewNoScroll listView;
	private ListSimpleAdapter adapter = null;
	/**
	 * The adapter is built over this same list, so rows are appended here and then shown with
	 * notifyDataSetChanged. Nothing clears it, so each successful load adds its rows after any
	 * existing ones.
	 */
	private List<Map<String, String>> listData = new ArrayList<Map<String,String>>();	
	
	private String levelType;
	private String index;
	private String titleStr;
	private String unit;
	private TextView title;
	private String infoOrgCode;
	
	private TextView name1;
	private TextView value1;
	private TextView name2;
	private TextView value2;
	private TextView name3;
	private TextView value3;
	private LinearLayout llOne;
	private LinearLayout llTwo;
	private LinearLayout llThree;
	private LinearLayout nodata;
	private View sp;
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.rank_detail;
	}

	@Override
	protected void initComponents() {
		levelType = getIntent().getStringExtra("levelType");
		index = getIntent().getStringExtra("index");
		infoOrgCode = getIntent().getStringExtra("infoOrgCode");
		titleStr = getIntent().getStringExtra("titleStr");
		unit = getIntent().getStringExtra("unit");
		
		bo = new BaseVolleyBo(mContext);
		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("排行");
		titlebar.setRightButtonVisibility(View.GONE);
	
		
		listView = (ListViewNoScroll) findViewById(R.id.listView);
		//初始化
		adapter = new ListSimpleAdapter(mContext, listData, R.layout.rank_data_item);
		listView.setAdapter(adapter);
	
		title = (TextView)findViewById(R.id.title);
		title.setText(titleStr);
		
		name1 = (TextView)findViewById(R.id.name1);
		value1 = (TextView)findViewById(R.id.value1);
		
		name2 = (TextView)findViewById(R.id.name2);
		value2 = (TextView)findViewById(R.id.value2);
		
		name3 = (TextView)findViewById(R.id.name3);
		value3 = (TextView)findViewById(R.id.value3);
		
		llOne = (LinearLayout)findViewById(R.id.llOne);
		llTwo = (LinearLayout)findViewById(R.id.llTwo);
		llThree = (LinearLayout)findViewById(R.id.llThree);
		
		nodata = (LinearLayout)findViewById(R.id.nodata);
		sp = findViewById(R.id.sp);
	}

	@Override
	protected void initData() {
	
		// The shared public parameters come first, and the three Intent extras are added on top of
		// them.
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		
		params.put("levelType", levelType);
		params.put("index", index);
		params.put("infoOrgCode", infoOrgCode);
		
		bo.sendRequest(ServiceUrlConfig.URL_LEADER_RANKDEATIL, params, new BaseRequestListener(mContext,"加载详情数据"){
			@Override
			protected void onSuccess(String resultJson) {
				try {
					JSONObject json = new JSONObject(resultJson);
					// The response must have the shape {"data":{"list":[...]}}. A missing key
					// throws, and the catch below swallows it, which leaves the screen as it was.
					JSONArray list = json.getJSONObject("data").getJSONArray("list");
					// The separator is hidden up front and shown again only when the loop reaches
					// a fourth entry.
					sp.setVisibility(View.GONE);
					// An empty list shows the no-data view, and the three fixed rows stay hidden.
					if(list.length()==0){
						nodata.setVisibility(View.VISIBLE);
					}
					for(int i=0;i<list.length();i++){
						JSONObject data = (JSONObject) list.get(i);
						
						String orgName = JsonUtil.getValue(data, "orgName");
						String valueNum = JsonUtil.getValue(data, "valueNum");
						
						// The list's order is taken as the rank. For five entries, indexes 0 to 2
						// fill the fixed rows, and indexes 3 and 4 become list rows with the
						// orders 4 and 5.
						if(i==0){
							llOne.setVisibility(View.VISIBLE);
							name1.setText(orgName);
							value1.setText(valueNum+" "+unit);
							
						}else if(i==1){
							llTwo.setVisibility(View.VISIBLE);
							name2.setText(orgName);
							value2.setText(valueNum+" "+unit);
							
						}else if(i==2){
							llThree.setVisibility(View.VISIBLE);
							name3.setText(orgName);
							value3.setText(valueNum+" "+unit);
							
						}else{
							
							sp.setVisibility(View.VISIBLE);
							Map<String, String> map = new HashMap<String, String>();
							// The order is the one-based rank, so list rows continue the numbering
							// after the three fixed rows.
							map.put("order", (i+1)+"");
							map.put("name", orgName);
							map.put("num", valueNum);
							map.put("unit", unit);
							listData.add(map);
						}
						
					}
					
					// The adapter is refreshed once, after all rows have been added.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// On any parse error only the stack trace is logged, so rows filled before the
					// failure stay visible.
					e.printStackTrace();
				}
			}
		
		});
	}

}
