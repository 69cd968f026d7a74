/*
 * Shows a list of poor households for visit sign-in, switchable between the user's own assigned
 * households (binding "4") and all households (binding "5"). A header picker sets binding and
 * calls searchDataExcute, which picks one of two endpoints. Both endpoints default recYear to the
 * current year and send searchParams through baseVolleyBo with the shared callBackListener.
 * searchCallBack empties listData when isClear is set, and fillData turns each returned item into
 * a row map for listAdapter. Tapping a row opens the help detail screen with that row's registryId
 * and the current recYear.
 */
package cn.welravia.community.service.module.inspection.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.ListItemDialog;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.help.activity.HelpDetailQiaoChengActivity;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.StringUtil;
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
 * 访问签到(形式为贫困帮扶)
 */
public class SignatureListActivity extends BaseListActivity {
      /* 头部布局 */
	private TextView topHandingName;
	/**
	 * Header label for the server's total record count, filled in by fillData.
	 */
	private TextView total;
      /* 查询条件布局 */
	private ExpandSelectText et_recYear;
	private ExpandEditText idCard;
	/**
	 * Current filter value, "4" for own households or "5" for all; searchDataExcute sends no
	 * request for any other value.
	 */
	private String binding;
	private JSONArray itemList;
        /* 查询条件滑出框 */
	private Dialog searchDialog;
        /* 当前页面用于存放listView上的条目信息 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();
	private ListSimpleAdapter listAdapter = null;
	
        /* 初始化页面头部标题栏 */
	@Override
	protected void initTitleView() {
		titleView.setTitleText("访问签到");
		titleView.setRightButtonVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}
        /* 初始化页面底部悬浮框 */
	@Override
	protected void initFooterView() {
	}
        /* 初始化页面内容 */
	@Override
	protected void initListView() {
		initTopSearchView();
			
		listAdapter = new ListSimpleAdapter(mContext, listData, R.layout.poor_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(mContext, HelpDetailQiaoChengActivity.class);
					intent.putExtra("fromName", "SignatureListActivity");
					// recYear is read from searchParams, which the request methods fill with the
					// current year when it is empty, so the detail screen gets the same year as
					// the list.
					intent.putExtra("recYear", searchParams.get("recYear"));
					// The click position is reduced by one to index listData; if that row or its
					// registryId is missing, the exception is caught below and nothing opens.
					intent.putExtra("registryId", listData.get(position-1).get("registryId").toString());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
       /* 该方法用于初始化页面顶部搜索条件 */ 
	private void initTopSearchView() {
		countView.setVisibility(View.GONE);
			
		final List<WidgetItem> list = new ArrayList<WidgetItem>();
		list.add(new WidgetItem("我的帮扶",  "4", true));
		list.add(new WidgetItem("所有贫困户",  "5"));
		LinearLayout topLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.help_list_top_view, null);
		LinearLayout topGridLayout = (LinearLayout)topLayout.findViewById(R.id.topGridLayout);
		topGridLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built on the first tap and reused afterwards, so its option list
				// and listener stay fixed from then on.
				if (searchDialog == null) {
					searchDialog = new ListItemDialog(mContext, "条件", list, new ListItemDialog.OnListItemSelect() {
						@Override
						public void onSelect(WidgetItem widgetItem) {
							topHandingName.setText(widgetItem.getText());
							binding = widgetItem.getValue();
							// Switching to own households hides and empties the ID card field, so
							// a number typed in all-households mode is not sent; both choices set
							// isClear so the new results replace the old rows instead of being
							// appended.
							if (binding.equals("4")) {
								idCard.setVisibility(View.GONE);
								idCard.setValue("");
								isClear = true;
							} else if (binding.equals("5")) {
								idCard.setVisibility(View.VISIBLE);
								isClear = true;
							}
							searchDataExcute();
					    }
					});
				}
				searchDialog.show();
			}
		});
						
		topHandingName = (TextView)topLayout.findViewById(R.id.topGridName);
		topHandingName.setText("我的帮扶");
		// Starts in own-households mode, and binding is also put into searchParams here so the
		// first request carries it.
		binding = "4";
		searchParams.put("binding", binding);
		total = (TextView)topLayout.findViewById(R.id.total);
			
		topView.addView(topLayout);
	}
	
            /* 该方法用于为查询条件滑出框设置内容 */
	@Override
	protected int getSearchContentViewId() {
		return R.layout.signature_search_view;
	}
	@Override
	protected void initSearchView(View layout) {
		et_recYear = (ExpandSelectText)layout.findViewById(R.id.recYear);
		idCard = (ExpandEditText)layout.findViewById(R.id.idCard);
	}
			
	/* 根据当前帮扶类型查询数据 */
	@Override
	protected void searchDataExcute() {
		if (binding.equals("4")) {
		   /* 我的帮扶 */
			getMyBindData();
		} else if (binding.equals("5")) {
		   /* 所有贫困户 */
			getAllPoorData();
		}
	}
        /* 请求我的帮扶列表*/
	private void getMyBindData() {
		RequestParams requestParams = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		searchParams.put("binding", binding);
		// An empty year is replaced by the current year as four digits, written back to
		// searchParams and shown in et_recYear, so later requests and the item click reuse it.
		String recYear = searchParams.get("recYear");
		if (StringUtil.isEmpty(recYear)) {
			recYear = DateUtils.formatDate(new Date(), "yyyy");
			searchParams.put("recYear", recYear);
			et_recYear.setValue(recYear);
		}
		requestParams.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_HELP_LIST, requestParams, callBackListener);
	}
	
        /* 请求所有贫困户列表 */
	private void getAllPoorData() {
		RequestParams requestParams = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		String recYear = searchParams.get("recYear");
		if (StringUtil.isEmpty(recYear)) {
			recYear = DateUtils.formatDate(new Date(), "yyyy");
			searchParams.put("recYear", recYear);
			et_recYear.setValue(recYear);
		}
		requestParams.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_LIST, requestParams, callBackListener);
	}
		
        /* 处理查询结果，需要时先清空列表 */
	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// Without isClear the new items are added after the existing rows.
		if (isClear) {
			listData.clear();
		}
		fillData(jsonObj.toString());
	}
	
        /* 填充查询数据 */
	private void fillData(String dataJson) {
		try {
			BaseCommonResult baseCommonResult = JsonUtil.getBaseCommonResult(dataJson);
			// The total is rendered as HTML so that only the count appears in red.
			total.setText(Html.fromHtml("共 <font color='red'>" + baseCommonResult.getTotalSize() + "</font> 条记录"));
			itemList = baseCommonResult.getItemList();
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject json = (JSONObject)baseCommonResult.getItemList().get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("registryId", JsonUtil.getValue(json, "registryId"));
				// Missing names and addresses get placeholder text.
				map.put("name", StringUtil.isEmptyRepalce(JsonUtil.getValue(json, "name"), "无户主"));
				map.put("poorReasonCN", JsonUtil.getValue(json, "poorReasonCN"));
				map.put("poorHoldCN", JsonUtil.getValue(json, "poorHoldCN"));
				map.put("registAddr", StringUtil.isEmptyRepalce(JsonUtil.getValue(json, "registAddr"), "暂无地址信息"));
				
				// poorHoldType codes "1" to "3" map to their own icons; any other value, including
				// a missing one, gets the generic icon.
				String poorHoldType = JsonUtil.getValue(json, "poorHoldType");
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
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
		}
	}
	
        /* 该方法用于实现 按下手机返回键时被调用 的方法 */
	@Override
	protected void onKeyBack() {
		if (baseVolleyBo != null) {
			// Cancels outstanding requests when the back key is pressed.
			baseVolleyBo.cancel();
		}
	}
        /* 初始化页面数据 */
	@Override
	protected void initData() {
		searchDataExcute();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied after super.finish().
		MenuTools.exitActivityWithAnim(this);
	}
}
