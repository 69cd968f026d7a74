/*
 * Lists the help measures of one registry and lets the user add, edit or delete them. initData
 * reads registryId and calls searchDataExcute, which posts it as rgPoorHoldId along with the
 * inherited searchParams. The inherited callBackListener then hands the response to
 * searchCallBack, which fills listData. Each row map holds labelled text for display, plus raw
 * copies under keys ending in 1 for the edit screen. The add button and a tap both open
 * HelpMeasureAddActivity, while a long press confirms, posts a delete, and then reloads through
 * searchDataExcute.
 */
package cn.welravia.community.service.module.help.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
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
 * 帮扶措施列表
 * 
 */
public class HelpMeasureListActivity extends BaseListActivity {

	private String registryId;
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private ListSimpleAdapter listAdapter = null;

	@Override
	protected void initTitleView() {

		titleView.setTitleText("帮扶措施");
		isShowSearchView(false);
	}

	@Override
	protected void initFooterView() {
		// The normal footer is hidden and only the add button shows. It passes just registryId,
		// unlike a row tap, which also passes hmId and the row's fields.
		footerView.setVisibility(View.GONE);
		footerAdd.setVisibility(View.VISIBLE);
		footerAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						HelpMeasureAddActivity.class);
				intent.putExtra("registryId", registryId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initListView() {

		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.help_jzfp_measure_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Adapter positions are read one ahead of listData, so tapping position 3 reads
				// listData.get(2). The raw values under the keys ending in 1 are sent, not the
				// labelled display text.
				Intent intent = new Intent(mContext,
						HelpMeasureAddActivity.class);

				intent.putExtra("registryId", registryId);
				intent.putExtra("hmId",
						listData.get(position - 1).get("hmId").toString());

				intent.putExtra("measureName",
						listData.get(position - 1).get("measureName1")
								.toString());

				intent.putExtra("measureContent",
						listData.get(position - 1).get("measureContent1")
								.toString());

				intent.putExtra("landed",
						listData.get(position - 1).get("landed1").toString());

				intent.putExtra("landedDateStr",
						listData.get(position - 1).get("landedDateStr1")
								.toString());
				intent.putExtra("idxCode",
						listData.get(position - 1).get("idxCode").toString());
				intent.putExtra("overview",
						listData.get(position - 1).get("overview").toString());
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returning true consumes the long press, so the ordinary tap listener does not
				// also open the edit screen.
				delById(position);
				return true;
			}
		});
	}

	/**
	 * Asks for confirmation first: only the yes button sends the delete, and the no button just
	 * closes the dialog.
	 */
	private void delById(final int position) {

		AlertDialogUtils.showAlertDialog(mContext, "提示",
				"是否删除这条措施？", "是", "否", new AlertDialogUtils.AlertDialogListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						RequestParams params = RequestParamsUtil
								.getRequestParamsWithPubParams(mContext);
						// Uses the same position - 1 mapping as the tap handler.
						params.put("hmId",
								listData.get(position - 1).get("hmId")
										.toString());
						baseVolleyBo.sendRequest(
								ServiceUrlConfig.URL_HELP_JZFP_MEASURE_DEL,
								params,
								new BaseRequestListener(mContext) {

									@Override
									protected void onSuccess(String json) {
										try {
											JSONObject jsonObj = new JSONObject(
													json)
													.getJSONObject("data");
											// The result sits under data.resultCode. A value of
											// "0" counts as success and triggers a full reload,
											// any other value shows a failure toast, and a missing
											// resultCode shows nothing.
											if (!jsonObj
													.isNull("resultCode")) {
												String resultCode = jsonObj
														.getString("resultCode");
												if ("0".equals(resultCode)) {
													TipsToast.makeSuccessTips(
															mContext,
															"删除成功！");
													searchDataExcute();
												} else {
													TipsToast.makeErrorTips(
															mContext, "删除失败！");
												}
											}
										} catch (Exception e) {
											// Unparseable JSON or a missing data object lands here
											// and is reported as a failed delete.
											e.printStackTrace();
											TipsToast.makeErrorTips(mContext,
													"删除失败！");
										}
									}

								});

					}
				}, new AlertDialogUtils.AlertDialogListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						AlertDialogUtils.dismissAlert(mContext);

					}
				});

	}

	@Override
	protected int getSearchContentViewId() {
		// No search layout is supplied, which matches the search view hidden in initTitleView.
		return 0;
	}

	@Override
	protected void initSearchView(View searchContentView) {
	}

	@Override
	protected void searchDataExcute() {

		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("rgPoorHoldId", registryId);
		params.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_HELP_JZFP_MEASURE_LIST,
				params, callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {

		try {

			// isClear decides between replacing the rows and appending the new items to the
			// existing ones.
			if (isClear) {
				listData.clear();
			}

			BaseCommonResult result = JsonUtil.getBaseCommonResult(jsonObj
					.toString());
			JSONArray items = result.getItemList();
			for (int i = 0; i < items.length(); i++) {
				JSONObject obj = (JSONObject) items.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// Each row stores labelled display text under the plain keys and the unlabelled
				// value under the same key ending in 1. For example, landed "1" gives landed
				// "是否落实：已落实" and landed1 "1".
				map.put("hmId", JsonUtil.getValue(obj, "hmId"));
				map.put("measureName",
						"措施名称："
								+ StringUtil.isEmptyRepalce(
										JsonUtil.getValue(obj, "measureName"),
										"暂无"));
				map.put("measureContent",
						"措施内容：" + JsonUtil.getValue(obj, "measureContent"));

				map.put("landed", "是否落实："
						+ setTextByValue(JsonUtil.getValue(obj, "landed")));
				map.put("landedDateStr",
						"落实时间：" + JsonUtil.getValue(obj, "landedDateStr"));

				map.put("measureName1", JsonUtil.getValue(obj, "measureName"));
				map.put("measureContent1",
						JsonUtil.getValue(obj, "measureContent"));
				map.put("landed1", JsonUtil.getValue(obj, "landed"));
				map.put("landedDateStr1",
						JsonUtil.getValue(obj, "landedDateStr"));

				map.put("idxCode", JsonUtil.getValue(obj, "idxCode"));
				map.put("overview", JsonUtil.getValue(obj, "overview"));

				listData.add(map);

			}
			listAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure, rows already added in this pass stay in listData and are shown.
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onKeyBack() {
	}

	/**
	 * 根据值返回对应的提示文本
	 */
	private String setTextByValue(String value) {

		String result = "";
		if ("0".equals(value)) {
			result = "未落实";
		} else if ("1".equals(value)) {
			result = "已落实";
		}
		return result;
	}

	@Override
	protected void initData() {

		// Without a registryId nothing is requested and the list stays empty.
		if (getIntent().getStringExtra("registryId") != null) {
			registryId = getIntent().getStringExtra("registryId");
			searchDataExcute();
		}
	}
}
