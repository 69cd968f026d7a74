/*
 * Lists helper members through the BaseListActivity hooks and opens a member's details on tap.
 * initData runs searchDataExcute, which posts the public parameters plus the current searchParams
 * to the list URL with the shared callBackListener. searchCallBack then passes the response to
 * fillData. fillData turns each item into a row map for ListSimpleAdapter with the duty_item
 * layout, using placeholders for a missing address or phone. listData is the adapter's backing
 * list, and the click handler also reads it.
 */
package cn.welravia.community.service.module.duty.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: DutyListActivity.java
 * @Description: 帮扶责任人列表
 */

public class DutyListActivity extends BaseListActivity {

	/**
	 * Rows shown by the adapter; they are cleared only when the base class sets isClear, and
	 * otherwise new items are appended.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private ListSimpleAdapter listAdapter = null;

	// 头部
	@Override
	protected void initTitleView() {
		titleView.setTitleText("帮扶责任人");
		titleView.setRightButtonVisibility(View.GONE);
		// The footer is hidden here, and initFooterView leaves it unconfigured.
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {

	}

	// 列表
	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.duty_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, DutyDetailActivity.class);
				// List positions run one ahead of listData, so the row at position 1 reads
				// listData index 0.
				intent.putExtra("memberId",
						listData.get(position - 1).get("memberId").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getSearchContentViewId() {
		return R.layout.duty_search_view;
	}

	@Override
	protected void initSearchView(View searchView) {
		
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// The search fields are added on top of the public parameters.
		params.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_DUTY_LIST, params,
				callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When isClear is false, the new items are appended after the existing rows.
		if (isClear) {
			listData.clear();
		}
		fillData(jsonObj.toString());
	}

	@Override
	protected void initData() {
		searchDataExcute();
	}

	private void fillData(String dataJson) {
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(dataJson);
			// 设置总数
			countView.setListCount(result.getTotalSize() + "");

			JSONArray array = result.getItemList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);

				Map<String, Object> map = new HashMap<String, Object>();
				
				map.put("memberId", JsonUtil.getValue(obj, "memberId"));
				map.put("name", JsonUtil.getValue(obj, "name"));
				map.put("exitDateStr", JsonUtil.getValue(obj, "exitDateStr"));
				String workAddr = JsonUtil.getValue(obj, "workUnitAddr");
				// An empty work address is shown as 暂无单位地址.
				workAddr = StringUtil.isEmptyRepalce(workAddr, "暂无单位地址");
				map.put("workUnitAddr", workAddr);
				String tel = JsonUtil.getValue(obj, "tel");
				// Example: an empty tel becomes "暂无" and is displayed as "TEL: 暂无", while "123" is
				// displayed as "TEL: 123".
				tel = StringUtil.isEmptyRepalce(tel, "暂无");
				map.put("tel", "TEL: " + tel);

				listData.add(map);
			}

			// If an item throws partway through, this call is skipped; rows added before the
			// failure stay in listData, and the catch notifies the adapter.
			listAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onKeyBack() {
		// Pressing back cancels the requests outstanding on this screen's request object.
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// 第一个参数为打开动画，第二个参数为结束动画
		overridePendingTransition(0, R.anim.push_up_out);
	}
}
