/*
 * Lists poor villages under three filters (status, collection year, village type), using the
 * search, paging, counter and request machinery of BaseListActivity. searchDataExcute fills in
 * default filters and posts them. The response comes back through searchCallBack into fillData,
 * which refreshes the filter choices and the total count and appends one row per village. Tapping
 * a row opens VillageDetailActivity with the two extras that activity requires before it loads
 * anything.
 */
package cn.welravia.community.service.module.poorvillage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 贫困村列表
 * 
 */
public class VillageListActivity extends BaseListActivity {

	// 查询条件:
	private ExpandSelectText status;// 贫困村状态
	private ExpandSelectText recYear;// 收录年份
	private ExpandSelectText villageType;// 贫困村类型

	/**
	 * Backs the list adapter. Rows are added in place and shown by notifyDataSetChanged, so this
	 * list object must never be replaced.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private ListSimpleAdapter listAdapter = null;

	@Override
	protected void initTitleView() {
		titleView.setTitleText("贫困村管理");
	}

	@Override
	protected void initFooterView() {
		footerView.setVisibility(View.GONE);
		footerView.setLeftButtonVisibility(View.GONE);
		footerView.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.village_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The click position is shifted down by one before indexing, so list position
					// 1 reads listData[0]. An out-of-range index or a missing key is caught and
					// printed, and no screen opens.
					Intent intent = new Intent(mContext,
							VillageDetailActivity.class);
					intent.putExtra("poorVillageId",
							listData.get(position - 1).get("poorVillageId")
									.toString());
					intent.putExtra("regionCode",
							listData.get(position - 1).get("regionCode")
									.toString());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected int getSearchContentViewId() {
		return R.layout.village_search_view;
	}

	@Override
	protected void initSearchView(View view) {
		status = (ExpandSelectText) view.findViewWithTag("status");
		recYear = (ExpandSelectText) view.findViewWithTag("recYear");
		villageType = (ExpandSelectText) view.findViewWithTag("villageType");
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
				
		// When no year is chosen, the current year is put both into the query and into the year
		// selector, so later searches keep sending it.
		String recYearStr = searchParams.get("recYear");
		if(StringUtil.isEmpty(recYearStr)){
			recYearStr = DateUtils.formatDate(new Date(), "yyyy");
			
			searchParams.put("recYear", recYearStr);
			recYear.setValue(recYearStr);
			
		}
		
		if(Constant.APP_AREA == Constant.Area.YANSHAN) {
			// In YANSHAN an empty village type is set to "01" before the request is sent.
			if(StringUtil.isEmpty(searchParams.get("villageType"))) {
				searchParams.put("villageType", "01");
			}
		}
		
		
		params.putAll(searchParams);
		baseVolleyBo
				.sendRequest(ServiceUrlConfig.URL_VILLAGE_LIST, params,
						callBackListener);

	}

	@Override
	protected void onKeyBack() {
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// isClear decides whether this response replaces the rows or is appended after them, as
		// for a further page.
		if (isClear) {
			listData.clear();
		}

		fillData(jsonObj.toString());

	}

	private void fillData(String dataJson) {

		try {
			// 解析json
			BaseCommonResult result = JsonUtil.getBaseCommonResult(dataJson);

			// 设置总条数
			countView.setListCount(result.getTotalSize() + "");

			// The status and type choices are reset from every response, not only the first.
			status.setSpinnerItem(WidgetUtils.arrayToList(result.getData()
					.getJSONArray("status")));
			
			villageType.setSpinnerItem(WidgetUtils.arrayToList(result.getData()
					.getJSONArray("villageType")));
			// Reselects "01" after the choices are rebuilt, so the selector matches the default
			// sent in searchDataExcute.
			if(Constant.APP_AREA == Constant.Area.YANSHAN) {
				villageType.setSelectByValue("01");
			}

			// 填充列表
			for (int i = 0; i < result.getItemList().length(); i++) {
				JSONObject obj = (JSONObject) result.getItemList().get(i);
				Map<String, Object> map = new HashMap<String, Object>();

				map.put("poorVillageId",
						JsonUtil.getValue(obj, "poorVillageId"));
				map.put("regionCode", JsonUtil.getValue(obj, "regionCode"));

				map.put("name", JsonUtil.getValue(obj, "poorName"));// 贫困村名称，item名称
				// Village name, leader and office phone become the row's display fields; the ids
				// stay in the map for the click handler.
				map.put("info",
						"负责人:" + JsonUtil.getValue(obj, "principal")
								+ " "
								+ JsonUtil.getValue(obj, "officeTel"));

				map.put("status",getStatusCN(JsonUtil.getValue(obj, "status")));

				listData.add(map);
			}

			listAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
			// The adapter is refreshed even on failure, so any rows added before the exception are
			// still shown.
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * "1" gives 未出列 and "3" gives 出列; any other code, such as "2" or an empty value, gives an
	 * empty label.
	 */
	private String getStatusCN(String status){
		String statusCN = "";
		if("1".equals(status)){
			statusCN = "未出列";
		} else if("3".equals(status)){
			statusCN = "出列";
		}
		
		return statusCN;
	}
	
	@Override
	protected void initData() {
		searchDataExcute();
	}
	

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests still pending on this BaseVolleyBo, so no callback touches views
        // that have been destroyed.
        if(baseVolleyBo != null){
        	baseVolleyBo.cancel();// 取消请求
        }
        
    }

	@Override
	public void finish() {
		super.finish();
		MenuTools.exitActivityWithAnim(this);
	}

}
