/*
 * Loads demand events into a list and opens the handling screen for a tapped row. setData records
 * the event type, rebuilds searchParams and calls searchDataExcute, which posts the request to the
 * demand list URL. The inherited callback passes the reply to searchCallBack, and fillData turns
 * each item into a row map. The host activity must be DemandHistoryListActivity when the type is
 * "history" and DemandMyListActivity otherwise, because several steps cast getActivity() to that
 * class. listData is the adapter's own list, so rows change only by editing it in place and then
 * calling notifyDataSetChanged.
 */
package cn.welravia.community.service.module.demand.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListFragment;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.demand.activity.DemandHandleActivity;
import cn.welravia.community.service.module.demand.activity.DemandHistoryListActivity;
import cn.welravia.community.service.module.demand.activity.DemandMyListActivity;
import cn.welravia.community.service.module.demand.tool.DataTool;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xclcharts.common.DensityUtil;

public class FragmentBaseList extends BaseListFragment {
	/**
	 * Chooses the host cast: "history" means DemandHistoryListActivity, and any other value, null
	 * included, means DemandMyListActivity.
	 */
	private String eventType;
	/**
	 * Never reassigned, because the adapter keeps this same instance.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private ListSimpleAdapter listAdapter = null;

	@Override
	protected void initData() {

	}

	@Override
	protected void onKeyBack() {

	}

	@Override
	protected void initTitleView() {
		titleView.setVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {
		footerAdd.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected void initListView() {
		countView.setVisibility(View.GONE);

		// Converts 10 dp to pixels for the screen density, so a density of 2.0 gives a 20 px gap.
		listView.setDividerHeight(DensityUtil.dip2px(mContext, 10));

		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.demand_list_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A missing id makes toString throw a NullPointerException, so nothing opens and
				// the trace is printed.
				try {
					Intent intent = new Intent(mContext,
							DemandHandleActivity.class);
					// List positions run one ahead of listData: position 1 reads index 0, and
					// position 0 asks for index -1, which throws and is caught below.
					intent.putExtra("eventId", listData.get(position - 1).get(
							"eventId").toString());
					intent.putExtra("instanceId", listData.get(position - 1)
							.get("instanceId").toString());
					intent.putExtra("workFlowId", listData.get(position - 1)
							.get("workFlowId").toString());
					intent.putExtra("taskId", listData.get(position - 1).get(
							"taskId").toString());
					// Sends the fragment's current type, not a value from the row.
					intent.putExtra("eventType", eventType);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// Added after the public parameters, so a search key with the same name replaces the
		// public value.
		params.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_DEMAND_LIST, params,
				callBack);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When isClear is set the new reply replaces the rows; otherwise it is appended below
		// them.
		if (isClear) {
			listData.clear();
		}
		this.fillData(jsonObj.toString());
	}

	private void fillData(String dataJson) {
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(dataJson);
			// Counts only the items in this reply, not earlier pages.
			if ("todo".equals(eventType)) {
				((DemandMyListActivity) getActivity()).setTodoTotal(""
						+ result.getItemList().length());
			}
			JSONObject data = result.getData();
			if (data != null) {
				// Each dictionary goes to whichever host class eventType selects, and a null key
				// is skipped.
				if (!data.isNull("eventTypeDD")) {
					if ("history".equals(eventType)) {
						((DemandHistoryListActivity) getActivity())
								.setType(DataTool.getResult(data
										.getJSONArray("eventTypeDD")));
					} else {
						((DemandMyListActivity) getActivity())
								.setType(DataTool.getResult(data
										.getJSONArray("eventTypeDD")));
					}
				}
				if (!data.isNull("urgencyDegrees")) {
					if ("history".equals(eventType)) {
						((DemandHistoryListActivity) getActivity())
								.setUrgencyDegrees(WidgetUtils
										.getListFromJSONObject(data,
												"urgencyDegrees"));
					} else {
						((DemandMyListActivity) getActivity())
								.setUrgencyDegrees(WidgetUtils
										.getListFromJSONObject(data,
												"urgencyDegrees"));
					}
				}
			}

			for (int i = 0; i < result.getItemList().length(); i++) {
				JSONObject obj = (JSONObject) result.getItemList().get(i);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("typeName", JsonUtil.getValue(obj, "typeName"));
				map.put("happenTimeStr",
						JsonUtil.getValue(obj, "happenTimeStr"));
				map.put("eventName", JsonUtil.getValue(obj, "eventName"));
				map.put("occurred", JsonUtil.getValue(obj, "occurred"));
				map.put("eventId", JsonUtil.getValue(obj, "eventId"));
				map.put("instanceId", JsonUtil.getValue(obj, "instanceId"));
				map.put("workFlowId", JsonUtil.getValue(obj, "workFlowId"));
				map.put("taskId", JsonUtil.getValue(obj, "taskId"));
				String handleDateFlag = JsonUtil.getValue(obj, "handleDateFlag");
				// Only flags "2" and "3" get an icon and label; any other flag leaves both keys
				// out of the row.
				if (handleDateFlag != null && "2".equals(handleDateFlag)) {
					map.put("handleStatus", R.drawable.demand_jiangdq_icon);
					map.put("handleStatusText", "将到期");
				} else if (handleDateFlag != null && "3".equals(handleDateFlag)) {
					map.put("handleStatus", R.drawable.demand_yigq_icon);
					map.put("handleStatusText", "已过期");
				}
				String statusName =  JsonUtil.getValue(obj, "statusName");
				map.put("statusName",
						JsonUtil.getValue(obj, "statusName"));
				// An unmatched status name leaves statusImg unset, though statusName is still
				// stored.
				if("受理".equals(statusName)){
					map.put("statusImg", R.drawable.event_mgr_list_sl);
				}else if("已上报".equals(statusName) || "已分流".equals(statusName)){
					map.put("statusImg", R.drawable.demand_yfl_icon);
				}else if("被驳回".equals(statusName)){
					map.put("statusImg", R.drawable.demand_bbh_icon);
				}else if("结案".equals(statusName) || "已完成".equals(statusName)){
					map.put("statusImg", R.drawable.event_mgr_list_ja);
				}
				listData.add(map);
			}

			// Rows added before a parse failure stay in listData, and the catch notifies the adapter.
			listAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
			// Rows added before the failure stay in the list and are shown.
			listAdapter.notifyDataSetChanged();
		}
	}

	public void setData(String type, boolean isSearch) {
		eventType = type;
		// initListView hid the count, so only the "history" type shows it again.
		if ("history".equals(eventType)) {
			countView.setVisibility(View.VISIBLE);
		}
		// Clearing first drops the previous type's filters, and the host filters are merged after
		// eventType, so a host "eventType" key would override it.
		searchParams.clear();
		searchParams.put("eventType", type);
		if (isSearch) {
			// Set only on a search, so a call without a search keeps whatever isClear was before.
			isClear =  isSearch;
			if ("history".equals(eventType)) {
				searchParams.putAll(((DemandHistoryListActivity) getActivity())
						.getSearchParams());
			} else {				
				searchParams.putAll(((DemandMyListActivity) getActivity())
						.getSearchParams());
			}
		}
		// Every call sends a request, whether or not it is a search.
		searchDataExcute();
	}
}
