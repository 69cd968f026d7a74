/*
 * Lists assisted households for a chosen binding value and year, and opens a household's detail
 * screen on tap. The header built in initTopSearchView offers two binding options ("3" and "4") in
 * a dialog and starts with "3". searchDataExcute copies binding into the base class's
 * searchParams, fills in the current year when none is set, and sends the list request with
 * callBackListener. searchCallBack clears the rows when isClear is set, then fillData turns each
 * returned item into a row map in listData and refreshes the adapter.
 */
package cn.welravia.community.service.module.help.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.ListItemDialog;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.SysYearUtil;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮扶对象
 */
public class HelpListActivity extends BaseListActivity {
	/**
	 * Backs listAdapter; each row is a map keyed by the field names filled in fillData.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private BaseAdapter listAdapter = null;

	private String binding;
	
	private TextView topHandingName;
	private Dialog searchDialog;
	private ExpandSelectText et_recYear;
	
	private JSONArray itemList;
	private TextView total;
	@Override
	protected void initTitleView() {
		titleView.setTitleText("帮扶对象");
		titleView.setRightButtonVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}
	
	@Override
	protected void initFooterView() {
		
	}

	@Override
	protected void initListView() {
		initTopSearchView();
		listAdapter = new ListSimpleAdapter(mContext, listData, R.layout.poor_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(mContext, HelpDetailNewActivity.class);
					// The myHelp extra is added only when the header label is the 我的帮扶 option,
					// whose binding value is "4".
					if("我的帮扶".equals(topHandingName.getText().toString())){
						intent.putExtra("myHelp", true);
					}
					intent.putExtra("fromName", "HelpListActivity");
					// searchDataExcute has put a year into searchParams before any list rows
					// exist, so this extra carries the year the list was loaded for.
					intent.putExtra("recYear", searchParams.get("recYear"));
					// 列表首项为头部，数据下标需减一
					intent.putExtra("rgPoorHoldId", listData.get(position-1).get("rgPoorHoldId").toString());
					intent.putExtra("registryId", listData.get(position-1).get("registryId").toString());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});
	}
	
	// 初始化顶部搜索栏
		private void initTopSearchView(){
			countView.setVisibility(View.GONE);
			final List<WidgetItem> list = new ArrayList<WidgetItem>();
			list.add(new WidgetItem("单位帮扶", "3", true));
			list.add(new WidgetItem("我的帮扶", "4"));
			
			LinearLayout topLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.help_list_top_view, null);
			LinearLayout topGridLayout = (LinearLayout)topLayout.findViewById(R.id.topGridLayout);
			topGridLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The dialog is built on the first tap and reused afterwards, keeping the same
					// option list and listener.
					if(searchDialog == null){
						searchDialog = new ListItemDialog(mContext, "条件", list, new ListItemDialog.OnListItemSelect(){
							@Override
							public void onSelect(WidgetItem widgetItem) {
								topHandingName.setText(widgetItem.getText());
								
								// The new binding takes effect because searchDataExcute copies it
								// into searchParams before sending.
								binding = widgetItem.getValue();
								searchDataExcute();
							}
						});
					}
					searchDialog.show();
				}
			});
			topHandingName = (TextView)topLayout.findViewById(R.id.topGridName);
			// These defaults match the first dialog option, so the first search runs with binding
			// "3".
			topHandingName.setText("单位帮扶");
			binding = "3";
			searchParams.put("binding", binding);

			total = (TextView)topLayout.findViewById(R.id.total);
			topView.addView(topLayout);
		}

		@Override
		protected int getSearchContentViewId() {
			return R.layout.help_search_view;
		}
	
	@Override
	protected void initSearchView(View contentView){
		 et_recYear = (ExpandSelectText) contentView.findViewById(R.id.recYear);
		 et_recYear.setSpinnerItem(SysYearUtil.getInstance().years);
		 // The year selector starts on the current four-digit year.
		 et_recYear.setSelectByValue(DateUtils.formatDate(new Date(), "yyyy"));
	}

	@Override
	protected void searchDataExcute() {
		RequestParams p = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		searchParams.put("binding", binding);
		
		String recYear = searchParams.get("recYear");
		// With no year selected yet, the current year is used and written back both to
		// searchParams and to the selector so they agree.
		if(StringUtil.isEmpty(recYear)){
			recYear = DateUtils.formatDate(new Date(), "yyyy");
			searchParams.put("recYear", recYear);
			et_recYear.setSelectByValue(recYear);
		}
		// Copies every search parameter into the request on top of the public parameters.
		p.putAll(searchParams);
		
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_HELP_LIST, p, callBackListener);
	}
	
	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When isClear is false the new rows are appended after the existing ones.
		if(isClear){
			listData.clear();
		}
		fillData(jsonObj.toString());
	}
	@SuppressWarnings("static-access")
	private void fillData(String dataJson){
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(dataJson);
			
			total.setText(Html.fromHtml("共 <font color='red'>" + result.getTotalSize() + "</font> 条记录"));
					
			itemList = result.getItemList();

			for (int i = 0; i < itemList.length(); i++) {
				JSONObject element = (JSONObject) result.getItemList().get(i);
				Map<String, Object> dict = new HashMap<String, Object>();
				dict.put("registryId", JsonUtil.getValue(element, "registryId"));
				// An empty name or address is replaced by a fixed placeholder text.
				dict.put("name", StringUtil.isEmptyRepalce(JsonUtil.getValue(element, "name"), "无户主"));
				dict.put("poorReasonCN", JsonUtil.getValue(element, "poorReasonCN"));
				dict.put("poorHoldCN", JsonUtil.getValue(element, "poorHoldCN"));
				dict.put("registAddr", StringUtil.isEmptyRepalce(JsonUtil.getValue(element, "registAddr"), "暂无地址信息"));
				dict.put("rgPoorHoldId", JsonUtil.getValue(element, "rgPoorHoldId"));
				// 是否定位
				String isLocated = JsonUtil.getValue(element, "isLocated");
				// The location icon key is added only for "1"; other rows have no isLocated entry.
				if("1".equals(isLocated)){
					dict.put("isLocated", R.drawable.icon_location);
				}
				// 贫困类型
				String poorHoldType = JsonUtil.getValue(element, "poorHoldType");
				// Values "1" to "3" pick their own icon and anything else, including an empty
				// value, gets the fallback icon, so every row has a poorHoldType.
				if("1".equals(poorHoldType)){
					dict.put("poorHoldType", R.drawable.poor_type1);
				}else if("2".equals(poorHoldType)){
					dict.put("poorHoldType", R.drawable.poor_type2);
				}else if("3".equals(poorHoldType)){
					dict.put("poorHoldType", R.drawable.poor_type3);
				}else{
					dict.put("poorHoldType", R.drawable.poor_type_other);
				}
				listData.add(dict);
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// Rows added before the exception stay in listData and are still shown.
			listAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onKeyBack() {
		if(baseVolleyBo!=null){
			// Cancels outstanding requests when leaving with the back key.
			baseVolleyBo.cancel();
		}
	}
	
	@Override
	protected void initData() {
		searchDataExcute();
	}
	
	/**
	 * 使用右侧关闭动画
	 */
	@Override
	public void finish() {
		super.finish();
		// Applies the exit animation after the activity finishes.
		MenuTools.exitActivityWithAnim(this);
	}
}
