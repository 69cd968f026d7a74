/*
 * Lists the team entries for one village id and opens a detail screen for a tapped row. setData
 * stores the id in the inherited search parameters and sends a request. The response reaches
 * searchCallBack, which resets both lists on a fresh search and then appends each returned item.
 * listData feeds the adapter, while itemList keeps the raw JSON objects in the same order for the
 * detail screen.
 */
package cn.welravia.community.service.module.poorvillage.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListFragment;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.poorvillage.activity.TeamDetailActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamFragment extends BaseListFragment {

	/**
	 * Row maps for the adapter, each holding only a workUnit value; index i here matches index i
	 * in itemList.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private ListSimpleAdapter listAdapter = null;
	private String poorVillageId;
	private JSONArray itemList;

	@Override
	protected void initTitleView() {
		titleView.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initFooterView() {
		footerAdd.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.village_team_item);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					Intent intent = new Intent(mContext,
							TeamDetailActivity.class);
					intent.putExtra("detail",
							((JSONObject) itemList.get(position - 1)).toString());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onKeyBack() {

	}

	@Override
	protected void searchDataExcute() {
		RequestParams requestParams = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		requestParams.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_VILLAGE_TEAM_LIST_DETAIL, requestParams, callBack);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// setData sets isClear, so a new village id discards earlier rows instead of appending to
		// them.
		if (isClear) {
			listData.clear();
			itemList = new JSONArray();
		}
		fillData(jsonObj.toString());
	}

	private void fillData(String result) {
		try {
			BaseCommonResult bcr = JsonUtil.getBaseCommonResult(result);
			// Shows the server's total count, not the number of rows loaded so far.
			countView.setListCount(bcr.getTotalSize() + "");

			// itemList stays null until the first clear or response, so it is created here if
			// needed.
			if (itemList == null) {
				itemList = new JSONArray();
			}

			for (int i = 0; i < bcr.getItemList().length(); i++) {
				JSONObject item = (JSONObject) bcr.getItemList().get(i);
				itemList.put(item);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("workUnit", JsonUtil.getValue(item, "UNIT_NAME"));
				listData.add(map);
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each call sends a new request, and the put replaces any earlier poorVillageId entry in
	 * searchParams.
	 */
	public void setData(String id) {
		isClear = true;
		poorVillageId = id;
		searchParams.put("poorVillageId", poorVillageId);
		searchDataExcute();

	}

}
