/*
 * Lists dangerous-house renovation records and lets the user open, add or delete them. initData
 * runs searchDataExcute, which posts the common parameters plus the base class's searchParams to
 * the list endpoint. searchCallBack then hands the result to fillData, which appends rows to
 * listData, the map list behind listAdapter. Tapping a row opens the detail screen with that row's
 * dbhId, and the footer add button opens the add screen. A long press asks for confirmation,
 * deletes by dbhId and re-runs the search. List positions are mapped to listData by subtracting
 * one.
 */
package cn.welravia.community.service.module.dangerhouse.activity;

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
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DangerHouseListActivity extends BaseListActivity {
	/**
	 * Row maps with string values under dbhId, holderName, govAidMoneyCN, reformTypeCN,
	 * startOpDateStr and endOpDateStr; fillData, the click handlers and the adapter all use the
	 * same list.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private ListSimpleAdapter listAdapter = null;

	@Override
	protected void initTitleView() {
		titleView.setTitleText("危房改造列表");
		titleView.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {
		// The standard footer is hidden and only the add button is shown.
		footerView.setVisibility(View.GONE);
		footerAdd.setBackgroundResource(R.drawable.add_btn2);
		footerAdd.setVisibility(View.VISIBLE);
		footerAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						DangerHouseAddActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.view_dangerous_room_list_item);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(mContext,
							DangerHouseDetailActivity.class);
					// position-1 turns the list position into a listData index, so position 1 is
					// listData[0]; any exception here, such as an index out of range, is only
					// printed.
					intent.putExtra("dbhId",
							listData.get(position-1).get("dbhId").toString());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Returning true consumes the long press, so it does not also fire as a normal
				// item click.
				delById(position);
				return true;
			}
		});
	}

	/**
	 * Asks for confirmation, then deletes the record at the given list position. The index is read
	 * only when "是" is pressed, so it uses listData as it stands at that moment.
	 */
	private void delById(final int position) {
		AlertDialogUtils.showAlertDialog(mContext, "提示", "是否删除？", "是", "否",
				new AlertDialogUtils.AlertDialogListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// 构建json数据体
						RequestParams params = RequestParamsUtil
								.getRequestParamsWithPubParams(mContext);
						
						params.put("dbhId", listData.get(position-1).get("dbhId").toString());

						baseVolleyBo
								.sendRequest(
										ServiceUrlConfig.URL_DANGER_HOUSE_DEL,
										params,
										new BaseRequestListener(mContext) {

											@Override
											protected void onSuccess(
													String resultJson) {
												JSONObject jsonObj;
												try {
													jsonObj = new JSONObject(
															resultJson);

													JSONObject dataJsonObj = jsonObj
															.getJSONObject("data");
													// resultCode "0" means success and triggers a
													// reload; any other code shows the failure toast,
													// and a data object without resultCode shows
													// nothing.
													if (!dataJsonObj
															.isNull("resultCode")) {
														String resultCode = dataJsonObj
																.getString("resultCode");

														if ("0"
																.equals(resultCode)) {
															TipsToast
																	.makeSuccessTips(
																			mContext,
																			"删除成功！");
															// Re-queries with the current searchParams; whether
															// the old rows are dropped first depends on the
															// isClear flag read in searchCallBack.
															searchDataExcute();
														} else {
															TipsToast
																	.makeErrorTips(
																			mContext,
																			"删除失败！");
														}
													}
												} catch (Exception e) {
													// Parse failures, including a response with no data
													// object, are reported to the user as a failed
													// deletion.
													e.printStackTrace();
													TipsToast
															.makeErrorTips(
																	mContext,
																	"删除失败！");
												}
											}

										});
					}
				}, new AlertDialogUtils.AlertDialogListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The "否" button only closes the dialog.
						AlertDialogUtils.dismissAlert(mContext);
					}
				});
	}

	@Override
	protected int getSearchContentViewId() {
		return R.layout.view_dangerous_room_search_view;
	}

	@Override
	protected void initSearchView(View rootView) {
		// Each filter widget is found by its tag. Each WidgetItem pairs a displayed label with the
		// code it stands for: for example, govAidMoney codes 1 to 4 for 4000, 6000, 10000 and
		// 20000 yuan.
		ExpandSelectText poorFlag = (ExpandSelectText) rootView
				.findViewWithTag("poorFlag");
		ExpandSelectText reformType = (ExpandSelectText) rootView
				.findViewWithTag("reformType");
		ExpandSelectText govAidMoney = (ExpandSelectText) rootView
				.findViewWithTag("govAidMoney");

		List<WidgetItem> spinnerList = new ArrayList<WidgetItem>();
		WidgetItem wi = new WidgetItem("是", "1");
		spinnerList.add(wi);
		wi = new WidgetItem("否", "0");
		spinnerList.add(wi);
		poorFlag.setSpinnerItem(spinnerList);

		spinnerList = new ArrayList<WidgetItem>();
		wi = new WidgetItem("重建", "1");
		spinnerList.add(wi);
		wi = new WidgetItem("修缮", "2");
		spinnerList.add(wi);
		reformType.setSpinnerItem(spinnerList);

		spinnerList = new ArrayList<WidgetItem>();
		wi = new WidgetItem("4000元", "1");
		spinnerList.add(wi);
		wi = new WidgetItem("6000元", "2");
		spinnerList.add(wi);
		wi = new WidgetItem("10000元", "3");
		spinnerList.add(wi);
		wi = new WidgetItem("20000元", "4");
		spinnerList.add(wi);
		govAidMoney.setSpinnerItem(spinnerList);
	}

	@Override
	protected void searchDataExcute() {
		// 构建json数据体
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// The filter values in searchParams are added after the common parameters.
		params.putAll(searchParams);

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_DANGER_HOUSE_LIST,
				params, callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When isClear is false, the new results are appended to the rows already in listData.
		if (isClear) {
			listData.clear();
		}
		fillData(jsonObj.toString());
	}

	@Override
	protected void onKeyBack() {
		if (baseVolleyBo != null) {
			// Cancels outstanding requests on this activity's request object when the user goes
			// back.
			baseVolleyBo.cancel();
		}
	}

	@Override
	protected void initData() {
		searchDataExcute();
	}

	/**
	 * Shows totalSize in the count view and appends one map per item; it never clears listData
	 * itself.
	 */
	private void fillData(String resultStr) {
		try {
			BaseCommonResult baseBo = JsonUtil.getBaseCommonResult(resultStr);

			countView.setListCount(baseBo.getTotalSize() + "");

			JSONArray jsonArray = baseBo.getItemList();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) baseBo.getItemList().get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("dbhId", JsonUtil.getValue(jsonObj, "dbhId"));
				map.put("holderName", JsonUtil.getValue(jsonObj, "holderName"));
				map.put("govAidMoneyCN",
						JsonUtil.getValue(jsonObj, "govAidMoneyCN"));
				map.put("reformTypeCN",
						JsonUtil.getValue(jsonObj, "reformTypeCN"));
				map.put("startOpDateStr",
						JsonUtil.getValue(jsonObj, "startOpDateStr"));
				map.put("endOpDateStr",
						JsonUtil.getValue(jsonObj, "endOpDateStr"));

				listData.add(map);
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// Notifying in the catch as well keeps any rows appended before a parse failure
			// visible.
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied after the base finish.
		MenuTools.exitActivityWithAnim(this);
	}
}
