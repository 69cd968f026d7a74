/*
 * Shows a searchable list of poor households for a chosen grid and year. The header lets the user
 * pick a grid from a tree dialog. A pick stores the grid's org code and reruns searchDataExcute,
 * which merges that code and the year into searchParams and posts them to the poor-list URL.
 * searchCallBack receives the JSON reply and hands it to fillData, which turns each item into a
 * row map and refreshes the adapter. The adapter, item layout, row click and add button all depend
 * on whether the app area is BOZHOU.
 */
package cn.welravia.community.service.module.info.activity;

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
import cn.welravia.community.service.common.dialog.SelectGridDialog;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.tree.TreeMetadata;
import cn.welravia.community.service.common.tree.TreeNodeListener;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.help.activity.HelpDetailNewActivity;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.GridTopUtil;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.SysYearUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PoorInfoListActivity extends BaseListActivity {
	/**
	 * Row maps bound to listAdapter. fillData appends to this list and searchCallBack clears it,
	 * so this same instance must stay bound to the adapter.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private BaseAdapter listAdapter = null;
	private ExpandSelectText et_recYear;
	private ExpandSelectText poorHold;
	private LinearLayout topGridLayout;
	private TextView topGridName;
	private TextView total;
	private Dialog gridDialog;
	/**
	 * Level of the user's top grid, filled in by the GridTopUtil callback. initData reads it to
	 * decide whether to search at once or to open the grid picker.
	 */
	private Integer gridLevel;
	/**
	 * Org code of the grid picked in the dialog. It is null until a pick is made and is sent as
	 * reOrgCode on every search.
	 */
	private String reOrgCode;
	@Override
	protected void initTitleView() {
		titleView.setTitleText("贫困户管理");
	}
	@Override
	protected void initFooterView() {
		footerView.setVisibility(View.GONE);
		footerView.setLeftButtonVisibility(View.GONE);
		footerView.setRightButtonVisibility(View.GONE);
		// Only the BOZHOU area shows the add button, which opens PoorInfoAddActivity.
		if (Constant.APP_AREA.equals(Constant.Area.BOZHOU)) {
			footerAdd.setVisibility(View.VISIBLE);
			footerAdd.setBackgroundResource(R.drawable.add_btn1);
			footerAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			    	Intent intent = new Intent(mContext, PoorInfoAddActivity.class);
			    	startActivity(intent);
				}
			});
		}
	}
	@Override
	protected void initListView() {
		countView.setVisibility(View.GONE);
		LinearLayout topLayout = (LinearLayout) LayoutInflater.from(
				mContext).inflate(R.layout.poor_list_top_view, null);
		topGridLayout = (LinearLayout) topLayout.findViewById(R.id.topGridLayout);
		topGridLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is built on the first tap and reused on later taps.
				if (gridDialog == null) {
					gridDialog = new SelectGridDialog(mContext,
							new TreeNodeListener() {
								@Override
								public void listener(TreeMetadata treeCode) {
									topGridName.setText(treeCode.getText());
									reOrgCode = treeCode.getInfoOrgCode();
									// A pick reruns the search at once with the new org code.
									searchDataExcute();
								}
							}, true);
				}
				gridDialog.show();
			}
		});
		topGridName = (TextView) topLayout.findViewById(R.id.topGridName);
		// On success, puts the user's top grid name in the header and stores its level for
		// initData.
		GridTopUtil.getInstance().getTopGridInfo(mContext, new GridTopUtil.OnTopGridSuccess() {
			
			@Override
			public void onSuccess(Map<String, String> map) {
				topGridName.setText(map.get("gridName"));
				gridLevel = Integer.valueOf(map.get("gridLevel"));
			}
		});
		total = (TextView) topLayout.findViewById(R.id.total);
		topView.addView(topLayout);
		// BOZHOU uses PoorInfoAdapter with its own item layout and sets no row click. Other areas
		// use ListSimpleAdapter and open the detail screen when a row is tapped.
		if (Constant.APP_AREA.equals(Constant.Area.BOZHOU)) {
			listAdapter = new PoorInfoAdapter(mContext, listData, R.layout.poor_list_item_qc);
			listView.setAdapter(listAdapter);
		} else {
			listAdapter = new ListSimpleAdapter(mContext, listData, R.layout.poor_item);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
		        	try {
						Intent intent = new Intent(mContext,
								HelpDetailNewActivity.class);
						// The click position is one ahead of the listData index, so position 1
						// reads listData[0]. A missing id makes toString throw; the catch below
						// handles it and the tap does nothing.
						intent.putExtra("registryId", listData.get(position - 1).get("registryId").toString());
						intent.putExtra("rgPoorHoldId", listData.get(position - 1).get("rgPoorHoldId").toString());
						// The year comes from the current search, not from the row.
						intent.putExtra("recYear", searchParams.get("recYear"));
						intent.putExtra("module", "poorInfo");
						startActivity(intent);
		        		
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	@Override
	protected int getSearchContentViewId() {
		return R.layout.info_search_view;
	}
	@Override
	protected void initSearchView(View searchView) {
		et_recYear = (ExpandSelectText)searchView.findViewById(R.id.recYear);
		et_recYear.setSpinnerItem(SysYearUtil.getInstance().years);
		// Preselects the current year as a four-digit value.
		et_recYear.setSelectByValue(DateUtils.formatDate(new Date(), "yyyy"));//默认当年
		ExpandSelectText isLocated = (ExpandSelectText)searchView.findViewById(R.id.isLocated);
		List<WidgetItem> locats = new ArrayList<WidgetItem>();
		locats.add(new WidgetItem("已定位", "1"));
		locats.add(new WidgetItem("未定位", "0"));
		isLocated.setSpinnerItem(locats);
		// Its options are filled later by fillData from each search response.
		poorHold = (ExpandSelectText)searchView.findViewById(R.id.poorHold);
	}
	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		// This is done before the year check, so every request carries the latest picked grid.
		searchParams.put("reOrgCode", reOrgCode);
		String recYear = searchParams.get("recYear");
		// An empty year falls back to the current year. That year is written to both searchParams
		// and the selector so the screen matches the request.
		if (StringUtil.isEmpty(recYear)) {
			recYear = DateUtils.formatDate(new Date(), "yyyy");
			searchParams.put("recYear", recYear);
			et_recYear.setSelectByValue(recYear);
		}
		params.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_LIST, params, callBackListener);
	}
	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When isClear is false, new rows are added after the ones already shown.
		if(isClear) {
			listData.clear();
		}
		fillData(jsonObj.toString());
	}
	
	/**
	 * 
	 * 描          述:填充页面数据
	 */
	private void fillData(String dataJson) {
		try {
			BaseCommonResult baseResult = JsonUtil.getBaseCommonResult(dataJson);
			total.setText(Html.fromHtml("共 <font color='red'>"+ baseResult.getTotalSize() + "</font> 条记录"));
			// The household filter options come from the response's data object, so they are
			// refreshed on every search and the filter is then made visible.
			List<WidgetItem> holds = WidgetUtils.getListFromJSONObject(baseResult.getData(), "poorHold");
			poorHold.setSpinnerItem(holds);
			poorHold.setVisibility(View.VISIBLE);
			
	        for (int i = 0; i < baseResult.getItemList().length(); i++) {
	        	 JSONObject obj = (JSONObject) baseResult.getItemList().get(i);
				 Map<String, Object> map = new HashMap<String, Object>();
				 map.put("registryId", JsonUtil.getValue(obj, "registryId"));
				 map.put("rgPoorHoldId", JsonUtil.getValue(obj, "rgPoorHoldId"));
				 // An empty name is replaced with the "无户主" label, and an empty address below with
				 // its own placeholder.
				 map.put("name", StringUtil.isEmptyRepalce(JsonUtil.getValue(obj, "name"), "无户主"));
				 map.put("poorReasonCN", JsonUtil.getValue(obj, "poorReasonCN"));
				 map.put("poorHoldCN", JsonUtil.getValue(obj, "poorHoldCN"));
				 map.put("registAddr", StringUtil.isEmptyRepalce(JsonUtil.getValue(obj, "registAddr"), "暂无地址信息"));
				 map.put("recYear", searchParams.get("recYear"));
				 String isLocated = JsonUtil.getValue(obj, "isLocated");
				 // Only isLocated "1" adds the location icon. Any other value leaves the key out,
				 // so that row gets no icon.
				 if ("1".equals(isLocated)) {
					map.put("isLocated", R.drawable.icon_location);
				 }
				 String poorHoldType = JsonUtil.getValue(obj, "poorHoldType");
				 // Types "1", "2" and "3" each map to their own icon. Any other value, including a
				 // missing one, gets poor_type_other.
				 if ("1".equals(poorHoldType)) {
					map.put("poorHoldType", R.drawable.poor_type1);
				 } else if ("2".equals(poorHoldType)) {
					map.put("poorHoldType", R.drawable.poor_type2);
				 } else if ("3".equals(poorHoldType)) {
					map.put("poorHoldType", R.drawable.poor_type3);
				 } else {
					map.put("poorHoldType", R.drawable.poor_type_other);
				 }
				 listData.add(map);
	        }
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			// On a parse failure, rows already added in this pass are kept and the adapter is
			// still refreshed, so those rows are shown.
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
		}
		
	}
	@Override
	protected void onKeyBack() {
	}
	@Override
	protected void initData() {
		// Grid levels above 2 search at once. Level 2 or lower opens the grid picker first, so the
		// search runs only after a grid is chosen.
		if (gridLevel > 2) {
			searchDataExcute();
		} else {
			topGridLayout.performClick();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels outstanding requests when the screen is destroyed.
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}
    @Override
    public void finish() {
    	super.finish();
		// Plays the exit animation after the activity finishes.
		MenuTools.exitActivityWithAnim(this);
    }
}
