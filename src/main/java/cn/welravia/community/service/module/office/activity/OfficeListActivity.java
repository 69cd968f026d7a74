/*
 * Shows an office document list on top of BaseListActivity. initData calls searchDataExcute, which
 * merges searchParams into the common request params and posts them to the office list URL. The
 * base callback then reaches searchCallBack, which clears listData when isClear is set and hands
 * the JSON to fillData. fillData turns the JSON into row maps for the adapter, refreshes the level
 * spinner on every response and fills the type spinner once. The footer add button and row taps
 * open add or detail screens, chosen by the app area and each row's docTypeId.
 */
package cn.welravia.community.service.module.office.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.ListItemDialog;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的办公
 */
public class OfficeListActivity extends BaseListActivity {
	
	/**
	 * Each row is a map keyed by insFlowId, docTitle, stateDateStr, state, docTypeId, docTypeName
	 * and docTypeBg. fillData writes these rows, and the adapter and the item click handler read
	 * them.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>(); 
	private ListSimpleAdapter listAdapter = null; 
	private ExpandSelectText docTypeId, docLevel, dataSources, messageType ;
	
	private List<WidgetItem> menuList = new ArrayList<WidgetItem>(); 
	private ListItemDialog dialog;
	
	@Override
	protected void initTitleView() {
		titleView.setTitleText("我的办公");
	}

	@Override
	protected void initFooterView() {
		footerView.setVisibility(View.GONE);
		footerAdd.setVisibility(View.VISIBLE);
		setFooterAddDrawable(R.drawable.add_btn2);
		// In the SUZHOU area the button opens the info add screen directly. Elsewhere it opens a
		// type-picking dialog built from menuList.
		if(Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
			footerAdd.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, OfficeInfoAddActivity.class);
					startActivity(intent);
				}
			});
		} else {
			setMenuList();
			footerAdd.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is created on the first tap only. Later taps rebuild menuList and
					// notify the existing dialog instead of creating a new one.
					if (dialog == null) {
						dialog = new ListItemDialog(mContext, "公文类型",
								menuList, new ListItemDialog.OnListItemSelect() {
									@Override
									public void onSelect(WidgetItem widgetItem) {
										// Value "1" opens the info add screen and "2" the poor add
										// screen. Any other value does nothing.
										if ("1".equals(widgetItem.getValue())) {
											Intent intent = new Intent(mContext, OfficeInfoAddActivity.class);
											startActivity(intent);
										} else if ("2".equals(widgetItem.getValue())) {
											Intent intent = new Intent(mContext, OfficePoorAddActivity.class);
											startActivity(intent);
										}
										
									}
								});
					} else {
						setMenuList();
						dialog.notifyDataChanged();
					}
					dialog.show();
				}
			});
		}
		
	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData, R.layout.office_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  

	        @Override  
	        public void onItemClick(AdapterView<?> parent, View view,  
	                int position, long id) {
	        	
	        	// The tapped position is shifted down by one to index listData, so position 1
	        	// reads row 0. A row whose docTypeId is "1" opens the info detail and one with
	        	// "11" opens the poor detail; both receive that row's insFlowId.
	        	if("1".endsWith(listData.get(position - 1).get("docTypeId").toString())) {
	        		Intent intent = new Intent(mContext, OfficeInfoDetailActivity.class);
	        		intent.putExtra("insFlowId", listData.get(position - 1).get("insFlowId").toString());
	    			startActivity(intent);
	        	} else if("11".endsWith(listData.get(position - 1).get("docTypeId").toString())) {
	        		Intent intent = new Intent(mContext, OfficePoorDetailActivity.class);
	        		intent.putExtra("insFlowId", listData.get(position - 1).get("insFlowId").toString());
	    			startActivity(intent);
	        	}
	        }  
			
	    });  
	}
	
	/**
	 * Clearing first keeps the list at exactly two entries however often this runs. Their values
	 * "1" and "2" are what the dialog's onSelect compares against.
	 */
	private void setMenuList() {
		menuList.clear();
		WidgetItem infoAdd = new WidgetItem("公文流转", "1");
		menuList.add(infoAdd);
		
		WidgetItem poorAdd = new WidgetItem("扶贫日志", "2");
		menuList.add(poorAdd);
	}
	
	@Override
	protected int getSearchContentViewId() {
		return R.layout.office_search_view;
	}

	@Override
	protected void initSearchView(View searchContentView) {
		messageType = (ExpandSelectText) searchContentView.findViewById(R.id.messageType);
		List<WidgetItem> types = new ArrayList<WidgetItem>(); 
		// The "全部" entry here carries "-1", while the data-source "全部" entry below carries an
		// empty string.
		types.add(new WidgetItem("全部", "-1"));
		types.add(new WidgetItem("接收的消息", "2"));
		types.add(new WidgetItem("发送的消息", "1"));
		messageType.setSpinnerItem(types);
		
		docTypeId = (ExpandSelectText) searchContentView.findViewById(R.id.docTypeId);
		// The type filter is hidden in SUZHOU because searchDataExcute always forces docTypeId to
		// "1" there.
		if(Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
			docTypeId.setVisibility(View.GONE);
		}
		docLevel = (ExpandSelectText) searchContentView.findViewById(R.id.docLevel);
		
		dataSources = (ExpandSelectText) searchContentView.findViewById(R.id.dataSources);
		List<WidgetItem> dc = new ArrayList<WidgetItem>(); 
		dc.add(new WidgetItem("全部", ""));
		dc.add(new WidgetItem("平台端", "001"));
		dc.add(new WidgetItem("手机端", "002"));
		dataSources.setSpinnerItem(dc);

	}

	/**
	 * Overrides the base back-key hook with an empty body.
	 */
	@Override
	protected void onKeyBack() {
	}

	@Override
	protected void initData() {
		searchDataExcute();
	}

	@Override
	protected void searchDataExcute() {
    	RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		// In SUZHOU any chosen type is overwritten with "1". Elsewhere "1,11" is filled in only
		// when no type is set, so both document types are requested.
		if(Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
			searchParams.put("docTypeId", "1");
		} else if(searchParams.get("docTypeId") == null) {
			searchParams.put("docTypeId", "1,11");//1：公文流转  11：扶贫日志
		}
		
	    params.putAll(searchParams);
	    baseVolleyBo.sendRequest(ServiceUrlConfig.URL_OFFICE_LIST, params, callBackListener);    
	}

	/**
	 * docTypes stays null until the first fillData gets past the level spinner. That makes the
	 * type spinner fill only once, while the level spinner is reset on every response.
	 */
	private List<WidgetItem> docTypes = null;
	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// isClear decides whether this response replaces the current rows or is appended after
		// them.
		if(isClear) {
			listData.clear();
		}
		fillData(jsonObj.toString());
	}

	private void fillData(String dataJson) {
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(dataJson);
			// The count shows the server's total size, not the number of rows loaded so far.
			countView.setListCount(result.getTotalSize() + "");
			JSONObject data = result.getData();
			DataManager.getInstance().setDocLevel(WidgetUtils.getListFromJSONObject(data, "docLevel"));
			docLevel.setSpinnerItem(DataManager.getInstance().getDocLevel());
			
			if(docTypes == null) {
				docTypes = new ArrayList<WidgetItem>();
				DataManager.getInstance().setDocType(WidgetUtils.getListFromJSONObject(data, "docType"));
				for(WidgetItem docType : DataManager.getInstance().getDocType()) {
					// Only types whose text is "信息发布" or "扶贫日志" are offered in the filter.
					if(docType.getText().equals("信息发布") || docType.getText().equals("扶贫日志")) {
						docTypes.add(docType);
					}
				}
				docTypeId.setSpinnerItem(docTypes);
			}
			
			for (int i = 0; i < result.getItemList().length(); i++) {
				JSONObject obj = (JSONObject) result.getItemList().get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("insFlowId", JsonUtil.getValue(obj, "insFlowId"));
				map.put("docTitle" , JsonUtil.getValue(obj, "docTitle"));
				map.put("stateDateStr" , JsonUtil.getValue(obj, "stateDateStr"));
				String state = JsonUtil.getValue(obj, "state");
				// Codes 001, 002, 004 and 005 map to display labels. Any other code leaves the row
				// without a state key.
				if("001".equals(state)) {
					map.put("state" , "已发送");						
				} else if("002".equals(state)) {
					map.put("state" , "待批阅");						
				} else if("004".equals(state)) {
					map.put("state" , "草稿");						
				} else if("005".equals(state)) {
					map.put("state" , "完毕");						
				}
				
				String docTypeId = JsonUtil.getValue(obj, "docTypeId");
				map.put("docTypeId" , docTypeId);
				// Every docTypeId other than "11", including missing ones, is shown as 公文流转 with
				// the type2 background.
				if("1".equals(docTypeId)) {
					map.put("docTypeName" , "公文流转");						
					map.put("docTypeBg" , R.drawable.office_type2_bg);						
				} else if("11".equals(docTypeId)) {
					map.put("docTypeName" , "扶贫日志");
					map.put("docTypeBg" , R.drawable.office_type1_bg);	
				} else  {
					map.put("docTypeName" , "公文流转");
					map.put("docTypeBg" , R.drawable.office_type2_bg);	
				}
				listData.add(map);
			}

			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			// The adapter is still notified on failure, so rows added before the exception are
			// displayed.
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels outstanding requests on baseVolleyBo when the activity is destroyed.
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Plays the exit animation through MenuTools after the base finish.
		MenuTools.exitActivityWithAnim(this);		
	}
}
