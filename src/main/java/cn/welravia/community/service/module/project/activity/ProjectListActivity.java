/*
 * Shows a searchable list of projects built on BaseListActivity and opens ProjectDetailActivity
 * for a tapped row. searchDataExcute merges the inherited searchParams into the public request
 * parameters and sends them with the inherited callBackListener. searchCallBack clears listData
 * when isClear is set, then passes the response to fillData. fillData adds the rows and reloads
 * the prjType selector options. initData starts with one search.
 */
package cn.welravia.community.service.module.project.activity;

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

public class ProjectListActivity extends BaseListActivity {

	/**
	 * Used by listAdapter and by the click handler; each row map has the keys prjLibId, prjName,
	 * beginDate, prjTypeCN and prjType.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private ListSimpleAdapter listAdapter = null;

	private ExpandSelectText prjType = null; // 项目类型

	@Override
	protected void initTitleView() {
		titleView.setTitleText("扶贫项目");
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {

	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData, R.layout.project_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ProjectDetailActivity.class);
				// The click position is one ahead of the listData index, so position 1 opens
				// listData.get(0). The two extras are the ones ProjectDetailActivity reads in
				// initComponents.
				intent.putExtra("prjLibId", listData.get(position - 1).get("prjLibId").toString());
				intent.putExtra("prjType", listData.get(position - 1).get("prjType").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getSearchContentViewId() {
		return R.layout.project_search_view;
	}

	@Override
	protected void initSearchView(View searchView) {
		prjType = (ExpandSelectText) searchView
				.findViewById(R.id.prjType);
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		// Adds the filters held in the inherited searchParams to the public parameters before
		// sending.
		params.putAll(searchParams);

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_PROJECT_LIST, params,
				callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject remoteData) {

		// isClear is set by the base class; when it is false, the new rows go after the existing
		// ones.
		if (isClear) {
			listData.clear();
		}
		fillData(remoteData.toString());
	}

	@Override
	protected void initData() {
		searchDataExcute();
	}

	private void fillData(String json) {
		try {
			BaseCommonResult bcr = JsonUtil.getBaseCommonResult(json);
			// The count view shows the server's total, not the number of rows loaded so far.
			countView.setListCount(bcr.getTotalSize() + "");

			JSONObject data = bcr.getData();
			// Each response replaces the type options stored in DataManager and reloads them into
			// the prjType selector, so the filter choices follow the latest response.
			DataManager.getInstance().setPriorityType(WidgetUtils.getListFromJSONObject(data,
					"prjType"));
			prjType.setSpinnerItem(DataManager.getInstance()
					.getPriorityType());

			// If getItemList throws, control goes to the catch block, which still refreshes the
			// adapter.
			for (int i = 0; i < bcr.getItemList().length(); i++) {
				JSONObject obj = (JSONObject) bcr.getItemList().get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("prjLibId", JsonUtil.getValue(obj, "prjLibId"));
				map.put("prjName", JsonUtil.getValue(obj, "prjName"));
				map.put("beginDate", JsonUtil.getValue(obj, "beginDate"));
				map.put("prjTypeCN", JsonUtil.getValue(obj, "prjTypeCN"));
				map.put("prjType", JsonUtil.getValue(obj, "prjType"));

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
		// The back key cancels any list request still pending on baseVolleyBo.
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Closes with no enter animation and with R.anim.push_up_out for the activity that is
		// leaving.
		overridePendingTransition(0, R.anim.push_up_out);
	}
}
