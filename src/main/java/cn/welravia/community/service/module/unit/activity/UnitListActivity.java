/*
 * Lists units in a searchable list built on BaseListActivity, with two drop-down filters (unit
 * type and subOrd) in the search view. searchDataExcute sends the base class's searchParams merged
 * with the public request params. searchCallBack then either replaces or appends rows depending on
 * isClear and hands the JSON to fillData. fillData also refreshes both drop-downs' options through
 * the DataManager singleton on every response. Tapping a row opens UnitDetailActivity with that
 * unit's povertyUnitId.
 */
package cn.welravia.community.service.module.unit.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 帮扶单位列表
 */
public class UnitListActivity extends BaseListActivity {

	private ExpandSelectText unitType;// 单位类型
	private ExpandSelectText subOrd;
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();// 列表显示数据
	private ListSimpleAdapter listAdapter = null;

	@Override
	protected void initTitleView() {

		this.titleView.setTitleText("帮扶单位");
		// The footer is hidden, so initFooterView has nothing to set up.
		this.footerView.setVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {

	}

	@Override
	protected void initListView() {

		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.unit_item);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(onItemClickListener);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mContext, UnitDetailActivity.class);
			// Subtracts one because the list carries one leading row before the data: position 1
			// maps to listData index 0.
			intent.putExtra("povertyUnitId",
					listData.get((position - 1)).get("povertyUnitId")
							.toString());
			startActivity(intent);
		}

	};

	@Override
	protected int getSearchContentViewId() {
		return R.layout.unit_search_view;
	}

	@Override
	protected void initSearchView(View view) {
		unitType = (ExpandSelectText) view.findViewById(R.id.unitType);
		subOrd = (ExpandSelectText) view.findViewById(R.id.subOrd);
	}

	/** 获取数据 **/
	@Override
	protected void searchDataExcute() {
		// 调用查询
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// searchParams comes from the base class and holds whatever the search view collected.
		params.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_UNIT_LIST, params,
				callBackListener);
	}

	/** 回调 **/
	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// isClear, set by the base class, decides whether this response replaces the rows or adds
		// another page to them.
		if (isClear) {
			listData.clear();
		}
		fillData(jsonObj.toString());
	}

	/** 初始化数据 **/
	@Override
	protected void initData() {
		searchDataExcute();
	}

	/** 填充数据 **/
	private void fillData(String dataJson) {
		try {
			BaseCommonResult ret = JsonUtil.getBaseCommonResult(dataJson);
			// Shows the server's total count, not the number of rows loaded so far.
			countView.setListCount(ret.getTotalSize() + "");
			// 设置下拉选项
			DataManager.getInstance().setUnitType(
					WidgetUtils.getListFromJSONObject(ret.getData(), "unitType"));
			unitType.setSpinnerItem(DataManager.getInstance().getUnitType());

			DataManager.getInstance().setSubOrd(
					WidgetUtils.getListFromJSONObject(ret.getData(), "subOrd"));
			subOrd.setSpinnerItem(DataManager.getInstance().getSubOrd());

			// If getItemList() returns null, this throws, and the exception is caught below, so no
			// rows are added.
			for (int i = 0; i < ret.getItemList().length(); i++) {
				JSONObject obj = (JSONObject) ret.getItemList().get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("unitName", JsonUtil.getValue(obj, "unitName"));
				// The unit type label is shown wrapped in square brackets.
				map.put("unitTypeCN",
						"[" + JsonUtil.getValue(obj, "unitTypeCN") + "]");
				map.put("contacts", JsonUtil.getValue(obj, "contacts"));
				map.put("tel", JsonUtil.getValue(obj, "tel"));
				map.put("povertyUnitId",
						JsonUtil.getValue(obj, "povertyUnitId"));

				listData.add(map);
			}
			listAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			// Redrawing after an error keeps the list in step with listData, which may already
			// have been cleared.
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onKeyBack() {
		if (baseVolleyBo != null) {
			// Backing out cancels the search requests still pending.
			baseVolleyBo.cancel();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Closes with the push_up_out exit animation and no enter animation for the screen
		// underneath.
		overridePendingTransition(0, R.anim.push_up_out);
	}

}
