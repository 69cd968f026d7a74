/*
 * Lists village work teams in a searchable list built on BaseListActivity. searchDataExcute merges
 * the common request parameters with the inherited searchParams and sends them through the
 * inherited baseVolleyBo. The response reaches searchCallBack, which empties listData when isClear
 * is set and then lets fillData append the parsed rows. fillData also refreshes the total count
 * and the subOrd choices, which are stored in the DataManager singleton and shown in the search
 * spinner. Tapping a row opens TeamDetailActivity for that team.
 */
package cn.welravia.community.service.module.team.activity;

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

public class TeamListActivity extends BaseListActivity {

	private List<Map<String,Object>> listData=new ArrayList<Map<String,Object>>();
	private ListSimpleAdapter listAdapter = null;

	private ExpandSelectText subOrd;

	@Override
	protected void initTitleView() {
		titleView.setTitleText("驻村工作队");
		// The footer is hidden here, which is why initFooterView has nothing to set up.
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {
	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.team_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,TeamDetailActivity.class);
				// The index is shifted by one, so tapping position 1 opens listData entry 0. The
				// chosen row's povertyUnitId becomes the extra that TeamDetailActivity reads.
				intent.putExtra("povertyUnitId", listData.get(position-1).get("povertyUnitId").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getSearchContentViewId() {
		return R.layout.team_search_view;
	}

	@Override
	protected void initSearchView(View view) {
		// fillData later fills this view's spinner items from the subOrd list in each response.
		subOrd = (ExpandSelectText)view.findViewById(R.id.subOrd);
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.putAll(searchParams);

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_TEAM_LIST, params,
				callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonOb) {
		// isClear decides between replacing and appending. When it is set, earlier rows are
		// dropped so a new search starts from an empty list; otherwise results are added after the
		// existing rows.
		if (isClear) {
			listData.clear();
		}
		fillData(jsonOb.toString());
	}

	@Override
	protected void initData() {
		searchDataExcute();
	}

	private void fillData(String dataJson){
		try{
			BaseCommonResult result = JsonUtil.getBaseCommonResult(dataJson);
			// The count shown is the server's total, not the number of rows loaded so far.
			countView.setListCount(result.getTotalSize()
					+ "");
			DataManager.getInstance().setSubOrd(WidgetUtils.getListFromJSONObject(
					result.getData(), "subOrd"));
			subOrd.setSpinnerItem(DataManager.getInstance().getSubOrd());

			for (int i = 0; i < result.getItemList().length(); i++) {
				JSONObject obj = (JSONObject) result.getItemList().get(i);
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("unitName", JsonUtil.getValue(obj, "unitName"));
				// The subordinate name is wrapped in brackets for display, so X becomes [X].
				map.put("subOrdCN", "["+JsonUtil.getValue(obj, "subOrdCN")+"]");
				map.put("contacts", JsonUtil.getValue(obj, "contacts"));
				map.put("tel", JsonUtil.getValue(obj, "tel"));
				map.put("povertyUnitId", JsonUtil.getValue(obj, "povertyUnitId"));
				listData.add(map);
			}
			listAdapter.notifyDataSetChanged();
		}catch (Exception e) {
			e.printStackTrace();
			// Rows parsed before a failure stay in listData and are still displayed.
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
	public void finish() {
		super.finish();
		// 使用自定义的退出动画
		overridePendingTransition(0, R.anim.push_up_out);
	}

}
