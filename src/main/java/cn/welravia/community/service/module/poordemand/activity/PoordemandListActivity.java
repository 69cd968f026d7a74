/*
 * Shows the demand list for one poor-household registry, loaded through the list base class.
 * initData reads registryId and recYear from the launching intent and runs searchDataExcute, which
 * sends the search. The response arrives in searchCallBack, which clears or appends rows, and
 * fillData turns each item into a map row for the adapter. The footer add button opens the add
 * screen for the same registryId, and a tap opens the detail screen by requireId. A long press
 * asks for confirmation, sends a delete request, and reruns the search on success.
 */
package cn.welravia.community.service.module.poordemand.activity;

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
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 贫困户需求列表
 * 
 * @ClassName: PoordemandListActivity
 */
public class PoordemandListActivity extends BaseListActivity {

	/**
	 * Backing rows for listAdapter; each map holds requireId, createTime, demandClassCN and
	 * demandDesc as filled by fillData. The adapter was built on this same list object, so it is
	 * changed in place and never reassigned.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private ListSimpleAdapter listAdapter = null;
	private JSONArray itemList;

	private ExpandSelectText et_recYear;

	/**
	 * Both come from the intent in initData; registryId is sent with every search and passed on to
	 * the add screen.
	 */
	private String registryId;
	private String recYear;

	@Override
	protected void initTitleView() {
		titleView.setTitleText("需求列表");
		titleView.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {
		footerView.setVisibility(View.GONE);
		footerAdd.setVisibility(View.VISIBLE);
		footerAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						PoordemandAddActivity.class);
				// The add screen gets the same registryId this list was opened with.
				intent.putExtra("registryId", registryId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.poordemand_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(mContext,
							PoordemandDetailActivity.class);
					// List positions are one ahead of listData indexes, so position 1 maps to
					// index 0. Any failure here, such as a row without requireId, is caught and
					// the tap does nothing.
					intent.putExtra("requireId",
							listData.get(position - 1).get("requireId")
									.toString());
					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 删除
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialogUtils.showAlertDialog(mContext, "提示", "是否删除？", "是",
						"否", new AlertDialogUtils.AlertDialogListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								RequestParams params = RequestParamsUtil
										.getRequestParamsWithPubParams(mContext);
								// ids carries the single requireId of the long-pressed row, with
								// the same one-off position shift as the tap handler.
								params.put("ids", listData.get(position - 1)
										.get("requireId").toString());

								baseVolleyBo.sendRequest(
										ServiceUrlConfig.URL_POORDEMAND_DEL,
										params, new BaseRequestListener(
												mContext) {
											@Override
											protected void onSuccess(String json) {
												try {
													JSONObject data = new JSONObject(
															json)
															.getJSONObject("data");
													// A response without resultCode shows no toast and
													// does not refresh. "0" means the row was deleted,
													// and any other code reports failure.
													if (!data.isNull("resultCode")) {
														String resultCode = data
																.getString("resultCode");
														if ("0"
																.equals(resultCode)) {
															TipsToast
																	.makeSuccessTips(
																			mContext,
																			"删除成功！");
															// Reruns the search with the current searchParams so
															// the deleted row drops out of the list.
															searchDataExcute();
														} else {
															TipsToast
																	.makeErrorTips(
																			mContext,
																			"删除失败！");
														}
													}
												} catch (Exception e) {
													// Malformed JSON or a missing data object lands here
													// and is reported as a failed delete.
													e.printStackTrace();
													TipsToast.makeErrorTips(
															mContext, "删除失败！");
												}
											}
										});

							}

						}, new AlertDialogUtils.AlertDialogListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AlertDialogUtils.dismissAlert(mContext);
							}
						});
				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
	}

	@Override
	protected int getSearchContentViewId() {
		return R.layout.poordemand_search_view;
	}

	@Override
	protected void initSearchView(View view) {
		et_recYear = (ExpandSelectText) view.findViewById(R.id.recYear);
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);

		// searchParams persists across searches, so registryId is put again each time while the
		// filters chosen in the search view are kept.
		searchParams.put("registryId", registryId);

		String yearVal = searchParams.get("recYear");
		// When no year has been chosen, the intent's recYear fills both the request and the year
		// field, so the shown filter matches the query.
		if (StringUtil.isEmpty(yearVal)) {
			searchParams.put("recYear", recYear);
			et_recYear.setValue(recYear);
		}

		params.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POORDEMAND_LIST, params,
				callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When the base class sets isClear, old rows are dropped so the results replace them;
		// otherwise the new rows are appended.
		if (isClear) {
			listData.clear();
		}
		fillData(jsonObj.toString());
	}

	private void fillData(String dataJson) {
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(dataJson);
			// The count view shows the server's total, not the number of rows loaded so far.
			countView.setListCount(result.getTotalSize() + "");
			itemList = result.getItemList();
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject obj = (JSONObject) result.getItemList().get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("requireId", JsonUtil.getValue(obj, "requireId"));
				map.put("createTime", JsonUtil.getValue(obj, "createTime"));
				map.put("demandClassCN", JsonUtil.getValue(obj, "demandClassCN"));
				map.put("demandDesc", JsonUtil.getValue(obj, "demandDesc"));
				listData.add(map);
			}
			// If parsing throws partway through, rows added so far stay in listData, and the
			// catch still notifies the adapter.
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

		// Both extras must be read before searchDataExcute, which uses these fields.
		registryId = getIntent().getStringExtra("registryId");
		recYear = getIntent().getStringExtra("recYear");

		searchDataExcute();
	}

	/**
	 * 初始化字典
	 */
	public void initDict() {
		// Fetches dictionaries and stores the visittype and poorholdeval lists in the DataManager
		// singleton; a parse failure is only printed.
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

}
