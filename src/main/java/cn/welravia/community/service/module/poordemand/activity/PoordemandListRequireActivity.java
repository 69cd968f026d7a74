/*
 * Shows the list of claimable demands, filtered by year, demand class and claim status chosen in a
 * search view. searchDataExcute defaults the year to the current one and sends searchParams.
 * searchCallBack clears or appends rows, and fillData builds the display rows and also refreshes
 * the demand class choices from each response. A tap opens the claim detail screen with the row's
 * full JSON and requireId, and finish adds an exit animation.
 */
package cn.welravia.community.service.module.poordemand.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.DataManager;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 需求认领列表
 * 
 * @ClassName: PoordemandListRequireActivity
 */
public class PoordemandListRequireActivity extends BaseListActivity {

	/**
	 * Rows for listAdapter; besides display text, each map keeps dataStr, the item's raw JSON, and
	 * docTypeBg, a drawable id chosen by claim status.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private ListSimpleAdapter listAdapter = null;
	private JSONArray itemList;

	private ExpandSelectText et_recYear;
	private ExpandSelectText demandClass;
	private ExpandSelectText claimStatus;

	@Override
	protected void initTitleView() {
		titleView.setTitleText("需求认领列表");
		titleView.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.poordemand_require_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(mContext,
							PoordemandDetailRequireActivity.class);
					// The detail screen receives the whole item JSON as well as requireId.
					// Position is one ahead of the listData index.
					intent.putExtra("dataStr",
							listData.get(position - 1).get("dataStr")
									.toString());
					intent.putExtra("requireId",
							listData.get(position - 1).get("requireId")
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
		return R.layout.poordemand_require_search_view;
	}

	@Override
	protected void initSearchView(View view) {
		et_recYear = (ExpandSelectText) view.findViewById(R.id.recYear);
		demandClass = (ExpandSelectText) view.findViewById(R.id.demandClass);
		claimStatus = (ExpandSelectText) view.findViewById(R.id.claimStatus);

		// The claim status filter is fixed: 已认领 sends "1" and 未认领 sends "0", the same codes
		// fillData tests.
		List<WidgetItem> items = new ArrayList<WidgetItem>();
		items.add(new WidgetItem("已认领", "1"));
		items.add(new WidgetItem("未认领", "0"));
		claimStatus.setSpinnerItem(items);
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);

		// An empty year filter is replaced by the current year in four-digit form. That year is
		// written back to searchParams and the field, so later searches keep it.
		String recYear = searchParams.get("recYear");
		if (StringUtil.isEmpty(recYear)) {
			recYear = DateUtils.formatDate(new Date(), "yyyy");
			searchParams.put("recYear", recYear);
			et_recYear.setValue(recYear);
		}

		params.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POORDEMAND_LIST_REQUIRE,
				params, callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When the base class sets isClear, the rows are replaced; otherwise new results are
		// appended.
		if (isClear) {
			listData.clear();
		}
		fillData(jsonObj.toString());
	}

	private void fillData(String dataJson) {
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(dataJson);
			countView.setListCount(result.getTotalSize() + "");

			// Demand class choices are rebuilt from data.demandclass on every response. If that
			// array is missing, the exception skips all rows and only the adapter refresh in the
			// catch runs.
			demandClass.setSpinnerItem(WidgetUtils.arrayToList(result.getData()
					.getJSONArray("demandclass")));

			result.getData();
			itemList = result.getItemList();
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject obj = (JSONObject) result.getItemList().get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("dataStr", obj.toString());

				map.put("requireId", JsonUtil.getValue(obj, "requireId"));
				// An empty name shows as 无户主.
				map.put("name",
						StringUtil
								.isEmptyRepalce(JsonUtil.getValue(obj, "name"),
										"无户主"));
				// Only a claimStatus of exactly "1" counts as claimed; "0", empty or any other
				// value is shown as unclaimed.
				map.put("claimStatus",
						"1".equals(JsonUtil.getValue(obj, "claimStatus")) ? "已认领"
								: "未认领");
				// Labels are built into the values here, so a row shows 所属地域: followed by the area
				// text, and likewise for the description.
				map.put("registArea", "所属地域: "
						+ JsonUtil.getValue(obj, "registArea"));
				map.put("demandDesc", "需求描述: "
						+ JsonUtil.getValue(obj, "demandDesc"));

				// The same claimStatus test picks office_type1_bg for claimed rows and
				// office_type2_bg otherwise, keeping the background in step with the status text.
				int docTypeBg = "1".equals(JsonUtil.getValue(obj,
						"claimStatus")) ? R.drawable.office_type1_bg
						: R.drawable.office_type2_bg;
				map.put("docTypeBg", docTypeBg);
				listData.add(map);
			}
			listAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onKeyBack() {
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}

	@Override
	protected void initData() {
		searchDataExcute();
	}

	/**
	 * 初始化字典
	 */
	public void initDict() {
		// Fetches dictionaries and stores the visittype and poorholdeval lists in the DataManager
		// singleton; errors are only printed.
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_VISITRECORD_INIT, params,
				new BaseRequestListener(mContext) {
					@Override
					protected void onSuccess(String json) {
						try {
							JSONObject data = new JSONObject(json)
									.getJSONObject("data");
							DataManager.getInstance().setVisitedTypeDC(
									WidgetUtils.getListFromJSONObject(data,
											"visittype"));
							DataManager.getInstance().setPoorholdeval(
									WidgetUtils.getListFromJSONObject(data,
											"poorholdeval"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void finish() {
		// super.finish runs first, then MenuTools applies the exit transition for this activity.
		super.finish();
		MenuTools.exitActivityWithAnim(this);
	}

}
