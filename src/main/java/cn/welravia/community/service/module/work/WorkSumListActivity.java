/*
 * Lists plan summaries for the stored user and lets them be opened, added or deleted.
 * searchDataExcute merges searchParams with the public params and sends userId as fillUser.
 * searchCallBack gets the response, clears listData when isClear is set, then calls fillData,
 * which appends rows and refreshes listAdapter. fillData also saves the wsType options in
 * DataManager, which WorkSumDetailActivity reads, and loads them into the search spinner. Tapping
 * a row opens the detail screen. A long press asks to delete unless the row is archived, and a
 * successful delete reruns the search.
 */
package cn.welravia.community.service.module.work;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计划总结列表
 * 
 */
public class WorkSumListActivity extends BaseListActivity {
	/**
	 * Rows behind listAdapter; they are changed in place and shown only after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private ListSimpleAdapter listAdapter = null;
	private ExpandSelectText wsType;// 汇总类型

	@Override
	protected void initTitleView() {
		titleView.setTitleText("计划总结列表");
		titleView.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {
		// Hides the standard footer and shows only the add button, which opens WorkSumAddActivity
		// with no wsId.
		footerView.setVisibility(View.GONE);
		footerAdd.setBackgroundResource(R.drawable.add_btn2);
		footerAdd.setVisibility(View.VISIBLE);
		footerAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WorkSumAddActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.worksum_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(mContext,
							WorkSumDetailActivity.class);
					// List positions are one ahead of listData indexes, and position 0 is not a
					// data row. Any out-of-range or missing-key error is caught and printed.
					intent.putExtra("wsId", listData.get(position - 1)
							.get("wsId").toString());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Position 0 has no row, so the press is left unhandled.
				if (position < 1) {
					return false;
				}
				final String wsId = listData.get(position - 1).get("wsId")
						.toString();
				
				String status = listData.get(position - 1).get("status")
						.toString();
				// Status "2" blocks deletion with a toast; every other status, including empty,
				// goes to the confirmation dialog.
				if ("2".equals(status)) {
					TipsToast.makeTips(mContext, "归档数据无法删除！");
				} else {
					doDel(wsId);
				}
				// Returning true consumes the long press.
				return true;
			}
		});
	}
	
	/**
	 * 删除计划总结
	 * 
	 * @param wsId
	 */
	private void doDel(final String wsId) {
		// The delete request is sent only from the confirm button; the cancel listener is null.
		AlertDialogUtils.showAlertDialog(mContext, "提示", "确定要删除该数据吗",
				"确定", "取消", new AlertDialogUtils.AlertDialogListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						RequestParams params = RequestParamsUtil
								.getRequestParamsWithPubParams(mContext);
						params.put("wsId", wsId);
						baseVolleyBo.sendRequest(
								ServiceUrlConfig.URL_WORKSUM_DEL, params,
								new BaseRequestListener(mContext, "数据删除") {
									@Override
									protected void onSuccess(
											String responseEntry) {
										try {
											BaseCommonResult result = JsonUtil
													.getBaseCommonResult(responseEntry);
											// A response with no resultCode shows no toast and
											// does not refresh the list.
											if (result.getData().has(
													"resultCode")
													&& !result.getData()
															.isNull(
																	"resultCode")) {
												String resultCode = result
														.getData().getString(
																"resultCode");
												if ("0".equals(resultCode)) {
													TipsToast.makeSuccessTips(
															mContext, "删除成功！");
													// Reruns the search with the current searchParams so
													// the deleted row disappears.
													searchDataExcute();
												} else {
													TipsToast.makeErrorTips(
															mContext, "删除失败！");
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									};
								});
					}
				}, null);
	}

	@Override
	protected int getSearchContentViewId() {
		return R.layout.worksum_search_view;
	}

	@Override
	protected void initSearchView(View view) {
		wsType = (ExpandSelectText) view.findViewById(R.id.wsType);
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.putAll(searchParams);
		params.put("fillUser", AppContextUtil.getValue(mContext, "userId"));
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_WORKSUM_LIST, params,
				callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When isClear is false, new rows are appended after the existing ones.
		if (isClear) {
			listData.clear();
		}

		fillData(jsonObj.toString());
	}

	private void fillData(String dataJson) {
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(dataJson);
			countView.setListCount(result.getTotalSize() + "");
			JSONArray itemList = result.getItemList();
			// The type options are replaced on every response and shared through DataManager with
			// the detail screen.
			DataManager.getInstance().setWsType(
					WidgetUtils.getListFromJSONObject(result.getData(),
							"wsType"));
			wsType.setSpinnerItem(DataManager.getInstance().getWsType());

			for (int i = 0; i < itemList.length(); i++) {
				JSONObject obj = (JSONObject) result.getItemList().get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("wsId", "" + JsonUtil.getValue(obj, "wsId"));
				map.put("wsTypeCN", "" + JsonUtil.getValue(obj, "wsTypeCN"));
				map.put("status", JsonUtil.getValue(obj, "status"));
				// Wraps the status label in brackets, so X becomes "[X]".
				map.put("statusCN",
						"[" + JsonUtil.getValue(obj, "statusCN") + "]");
				// An empty fillTime is left out of the map, so that row shows no date.
				if (!StringUtil.isEmpty(JsonUtil.getValue(obj, "fillTime"))) {
					map.put("fillTime", DateUtils.getDate(
							Long.valueOf(JsonUtil.getValue(obj, "fillTime"))
									.longValue(), "yyyy-MM-dd"));
				}
				map.put("isAttachment", JsonUtil.getValue(obj, "isAttachment"));
				listData.add(map);
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// The list is still refreshed on failure, so a clear or rows added before the error
			// stay visible.
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onKeyBack() {
		// Back cancels outstanding list and delete requests.
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}

	// 数据初始化
	@Override
	protected void initData() {
		searchDataExcute();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the exit animation after the normal finish.
		MenuTools.exitActivityWithAnim(this);
	}
}
