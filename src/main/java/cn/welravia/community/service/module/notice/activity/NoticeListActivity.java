/*
 * Lists notices page by page. searchDataExcute posts the shared public parameters plus
 * searchParams to the notice list service, and the result comes back through the base class's
 * callback. searchCallBack then turns each returned item into a map row for ListSimpleAdapter.
 * When isClear is set the old rows are dropped first; otherwise new rows are appended. Tapping a
 * row opens NoticeDetailActivity with that row's noticeId.
 */
package cn.welravia.community.service.module.notice.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListActivity extends BaseListActivity {

	/**
	 * Backing rows for listAdapter, each with the keys title, noticeId, createby and createdt;
	 * only fillData adds to it.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private ListSimpleAdapter listAdapter = null;

	public NoticeListActivity() {
		super(false);
	}

	@Override
	protected void initTitleView() {
		titleView.setTitleText("通知公告列表");
		titleView.setRightButtonVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {
	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.notice_list_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final Intent intent = new Intent(mContext,
						NoticeDetailActivity.class);
				// The click position is one ahead of the listData index, so position 1 reads
				// listData[0].
				intent.putExtra("noticeId",
						(String) listData.get(position - 1).get("noticeId"));
				NoticeListActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected int getSearchContentViewId() {
		return 0;
	}

	@Override
	protected void initSearchView(View view) {
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_NOTICELIST, params,
				this.callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When isClear is set, old rows are removed before the new ones are added; otherwise the
		// rows accumulate across calls.
		if (isClear) {
			listData.clear();
		}
		fillData(jsonObj.toString());
	}

	@Override
	protected void initData() {
		// The first request is sent as soon as data initialisation runs.
		searchDataExcute();
	}

	@Override
	protected void onKeyBack() {
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}

	private void fillData(String dataJson) {
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(dataJson);
			// Shows the total reported by the server, which can differ from the number of rows
			// loaded so far.
			countView.setListCount(result.getTotalSize() + "");
			JSONArray itemList = result.getData().getJSONArray("itemList");
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject temp = itemList.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", temp.getString("noticeTitle"));
				map.put("noticeId", temp.getString("noticeId"));
				// The "发布者：" prefix is added here, so the row shows it as given.
				map.put("createby", "发布者：" + temp.getString("createby"));
				map.put("createdt", DateUtils.getDate(temp.getString("createdt")));
				listData.add(map);
			}
			listAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the rows added before it stay, the adapter is still refreshed,
			// and a toast reports the failure.
			listAdapter.notifyDataSetChanged();
			Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
