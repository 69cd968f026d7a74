/*
 * Lists visit records using the paging and search flow of BaseListActivity. searchDataExcute
 * merges the public params with searchParams and sends the list request. searchCallBack clears
 * listData when isClear is set, and fillData then appends one map per item and refreshes the
 * adapter. Tapping a row opens InterviewDetailActivity with its visitId. In the Suzhou area the
 * add button starts hidden and is shown by handleData once the check-in lookup returns. Pressing
 * it opens a two-choice dialog: a new visit, allowed only after today's check-in, or a make-up
 * visit through the inspection list.
 */
package cn.welravia.community.service.module.interview.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.ListItemDialog;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.inspection.activity.InspectionMgrListActivity;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.tools.MenuTools;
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
 * 走访记录列表页面
 *
 */
public class InterviewListActivity extends BaseListActivity {
	/**
	 * The adapter is built over this same instance, so appending to it and calling
	 * notifyDataSetChanged updates the rows; it is never reassigned.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private ListSimpleAdapter listAdapter = null;

	/**
	 * Stays false until handleData sees a non-empty checkInTime, and nothing here sets it back to
	 * false.
	 */
	private boolean suzhouDk;

	// 苏州区域新增时的选择弹出框
	private Dialog dialog;

	@Override
	protected void initTitleView() {
		titleView.setTitleText("走访列表");
		titleView.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {
		footerView.setVisibility(View.GONE);
		footerAdd.setBackgroundResource(R.drawable.add_btn2);
		// Suzhou starts with the button hidden; handleData makes it visible after the check-in
		// response is parsed.
		if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
			footerAdd.setVisibility(View.GONE);
		} else {
			footerAdd.setVisibility(View.VISIBLE);
		}

		// The Suzhou branch shows dialog, which only initSzCustom creates. initData calls
		// initSzCustom before initCheck, so the dialog exists by the time handleData reveals the
		// button.
		footerAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 如果是苏州区域
				if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
					// 显示弹出框
					dialog.show();
				} else {
					Intent intent = new Intent(mContext,
							InterviewAddActivity.class);
					startActivity(intent);
				}
			}
		});

		// A "helpDutyId" extra switches the page to a filtered list for that visitor and registry.
		// It also hides the add button and the search view.
		if (getIntent().getStringExtra("helpDutyId") != null) {
			searchParams.put("visitUser",
					getIntent().getStringExtra("helpDutyId"));
			searchParams.put("registryId",
					getIntent().getStringExtra("registryId"));
			footerAdd.setVisibility(View.GONE);
			isShowSearchView(false);
		}

	}

	// 苏州区域定制
	private void initSzCustom() {

		List<WidgetItem> list = new ArrayList<WidgetItem>();
		// The values "1" and "2" are what onSelect matches on.
		WidgetItem item = new WidgetItem("新增", "1");
		list.add(item);
		item = new WidgetItem("补走访", "2");
		list.add(item);

		dialog = new ListItemDialog(mContext, "请选择", list,
				new ListItemDialog.OnListItemSelect() {

					@Override
					public void onSelect(WidgetItem item) {
						if ("1".equals(item.getValue())) {

							// If the check-in request has not returned or has failed, suzhouDk is
							// still false and only the tip is shown.
							if (suzhouDk) {
								Intent intent = new Intent(mContext,
										InterviewAddActivity.class);
								startActivity(intent);
							} else {
								TipsToast.makeTips(mContext, "今日未打卡，无法走访");
							}

						} else if ("2".equals(item.getValue())) {
							Intent intent = new Intent(mContext,
									InspectionMgrListActivity.class);
							// Passes this class's name so the inspection list knows which module
							// opened it.
							intent.putExtra("module",
									InterviewListActivity.class.getName());
							startActivity(intent);
						}
					}
				});

	}

	@Override
	protected void initListView() {

		if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
			listAdapter = new ListSimpleAdapter(mContext, listData,
					R.layout.interview_item_sz);
		} else {
			listAdapter = new ListSimpleAdapter(mContext, listData,
					R.layout.interview_item);
		}
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(mContext,
							InterviewDetailActivity.class);
					// Click positions are one ahead of listData indexes, so position 1 reads index
					// 0. A tap that maps outside the list throws and the error is only printed.
					intent.putExtra("visitId",
							listData.get(position - 1).get("visitId")
									.toString());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected int getSearchContentViewId() {
		return R.layout.interview_search_view;
	}

	@Override
	protected void initSearchView(View searchView) {

	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// Adds the current filters, including visitUser and registryId when initFooterView set
		// them.
		params.putAll(searchParams);

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_VISITRECORD_GETLIST,
				params, callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When isClear is set, the new page replaces the old rows; otherwise the rows are appended
		// after them.
		if (isClear) {
			listData.clear();
		}
		fillData(jsonObj.toString());
	}

	private JSONArray itemList;

	private void fillData(String dataJson) {
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(dataJson);
			// Shows the server's total count, not the number of rows loaded so far.
			countView.setListCount(new StringBuilder().append(
					result.getTotalSize()).toString());
			itemList = result.getItemList();

			for (int i = 0; i < itemList.length(); i++) {
				JSONObject obj = (JSONObject) result.getItemList().get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("visitId", JsonUtil.getValue(obj, "visitId"));
				map.put("registryName", JsonUtil.getValue(obj, "registryName"));
				String visitTimeStr = JsonUtil.getValue(obj, "visitTimeStr");
				// The time gets a "走访于" prefix. An isCheck of "1" becomes "是否补走访:是"; any other
				// value, including empty, becomes "否".
				map.put("visitTimeStr", "走访于  " + visitTimeStr);
				map.put("poorHoldCN", JsonUtil.getValue(obj, "poorHoldCN"));
				map.put("isAttachment", JsonUtil.getValue(obj, "isAttachment"));
				map.put("isCheck",
						"是否补走访:"
								+ (("1".equals(JsonUtil.getValue(obj, "isCheck")) ? "是"
										: "否")));
				map.put("checkInTime", JsonUtil.getValue(obj, "checkInTime"));
				// 针对新疆区域的定制
				if (Constant.APP_AREA.equals(Constant.Area.XINJIANG)) {
					map.put("status", getStatusText(JsonUtil.getValue(obj,
							"status")));
				}
				listData.add(map);
			}

			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// The adapter is also refreshed here, so rows appended before the failure still
			// appear.
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据走访状态编码，获取相应的状态名称
	 * 
	 * @param value
	 * @return
	 */
	private String getStatusText(String value) {
		// Codes "1" to "13" map to stage names; for example "7" gives "乡级驳回". A null, empty or
		// unlisted code returns "".
		String statusName = "";
		// 判断是否为空
		if (!StringUtil.isEmptyOrNull(value)) {
			if ("1".equals(value)) {
				statusName = "提交审理";
			} else if ("2".equals(value)) {
				statusName = "村级审核";
			} else if ("3".equals(value)) {
				statusName = "乡级审核";
			} else if ("4".equals(value)) {
				statusName = "县级审核";
			} else if ("5".equals(value)) {
				statusName = "地区审核";
			} else if ("6".equals(value)) {
				statusName = "不受理";
			} else if ("7".equals(value)) {
				statusName = "乡级驳回";
			} else if ("8".equals(value)) {
				statusName = "县级驳回";
			} else if ("9".equals(value)) {
				statusName = "地区驳回";
			} else if ("10".equals(value)) {
				statusName = "村级归档";
			} else if ("11".equals(value)) {
				statusName = "乡级归档";
			} else if ("12".equals(value)) {
				statusName = "县级归档";
			} else if ("13".equals(value)) {
				statusName = "地区归档";
			}
		}

		return statusName;
	}

	@Override
	protected void onKeyBack() {
		// Cancels pending list or check-in requests when back is pressed.
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}

	@Override
	protected void initData() {
		if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
			initSzCustom();
			// initSzCustom must run first so that dialog exists before handleData can reveal the
			// add button.
			initCheck();
		}
		searchDataExcute();
	}

	private void initCheck() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_INSPECTION_MGR_INIT,
				params, new BaseRequestListener(mContext) {
					@Override
					protected void onSuccess(String data) {
						handleData(data);
					}
				});
	}

	private void handleData(String data) {
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(data);
			JSONObject rootData = result.getData();
			if (rootData == null) {
				return;
			}
			// A missing "checkRecord" makes getJSONObject throw. The catch then leaves the button
			// hidden and suzhouDk false.
			JSONObject checkRecord = rootData.getJSONObject("checkRecord");

			// The button is shown whether or not the user has checked in today; the check-in state
			// only decides what the "新增" choice does.
			footerAdd.setVisibility(View.VISIBLE);

			// 打卡时间为空，表示今天未打卡
			if (!"".equals(JsonUtil.getValue(checkRecord, "checkInTime"))) {
				// 打卡
				suzhouDk = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads "data" straight from the raw JSON rather than through BaseCommonResult. It stores the
	 * visit-type and evaluation lists in the DataManager singleton.
	 */
	public void initDict() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_VISITRECORD_INIT, params,
				new BaseRequestListener(mContext) {
					@Override
					protected void onSuccess(String dataJson) {
						try {
							JSONObject rootData = new JSONObject(dataJson)
									.getJSONObject("data");

							DataManager
									.getInstance()
									.setVisitedTypeDC(
											WidgetUtils.getListFromJSONObject(
													rootData, "visittype"));
							DataManager
									.getInstance()
									.setPoorholdeval(
											WidgetUtils.getListFromJSONObject(
													rootData, "poorholdeval"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
		// Runs the exit animation after super.finish.
		MenuTools.exitActivityWithAnim(this);
	}
}
