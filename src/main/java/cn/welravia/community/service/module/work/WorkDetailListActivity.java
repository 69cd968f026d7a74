/*
 * Lists the current user's work-detail records, lets the user delete records that are not
 * archived, and reloads after a delete. initData calls searchDataExcute, which sends the public
 * params, the base class's searchParams and the user id as fillUser to the list URL.
 * searchCallBack takes a response, clears listData when isClear is set, and fillData appends one
 * map per item and refreshes the adapter. Each response also carries the type options, which are
 * cached in DataManager and loaded into the search view's type selector. Tapping a row opens its
 * detail by wdId, and the footer add button opens the add screen.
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
 * 工作台帐列表
 */
public class WorkDetailListActivity extends BaseListActivity {

	// 类型
	private ExpandSelectText wdType;

	/**
	 * Rows backing the adapter, one map per server item, read by position in the click handlers; a
	 * row has a fillTime key only when the server sent one.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private ListSimpleAdapter listAdapter = null;

	@Override
	protected void initTitleView() {
		titleView.setTitleText("工作台帐列表");
		titleView.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {
		// The standard footer is hidden and only the add button is shown; it starts
		// WorkDetailAddActivity with no extras, so the add screen opens empty.
		footerView.setVisibility(View.GONE);
		footerAdd.setBackgroundResource(R.drawable.add_btn2);
		footerAdd.setVisibility(View.VISIBLE);
		footerAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WorkDetailAddActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initListView() {
		// The adapter is given listData itself, so later changes to that list appear only after
		// notifyDataSetChanged.
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.workdetail_item);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					Intent intent = new Intent(mContext,
							WorkDetailDetailActivity.class);
					// The position is shifted by one to skip the header row, so position 1 maps to
					// listData index 0. A tap on the header makes get(-1) throw, the catch
					// swallows it, and nothing opens.
					intent.putExtra("wdId", listData.get(position-1).get("wdId").toString());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This uses the same one-row offset as the click handler; position 0, the pull
				// header, has no row.
				if (position < 1) {
					return false;
				}
				final String wdId = listData.get(position-1).get("wdId").toString();
				// status is stored as returned by the server, and "2" marks an archived record,
				// which gets a tip instead of a delete. Returning true consumes the long press in
				// both branches.
				final String status = listData.get(position-1).get("status").toString();
				if ("2".equals(status)) {
					TipsToast
							.makeTips(mContext, "归档数据无法删除！");
					return true;
				}
				
				doDel(wdId);
				return true;
			}
		});
	}
	
	
	/**
	 * Nothing is sent until the positive button is pressed. A resultCode of "0" shows success and
	 * reruns searchDataExcute to reload the list. Any other code shows a failure tip, and a
	 * response without resultCode shows nothing.
	 */
	private void doDel(final String wdId){
		// 先提示确认
		AlertDialogUtils.showAlertDialog(mContext, "提示", "确定要删除该数据吗",
				"确定", "取消", new AlertDialogUtils.AlertDialogListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestParams params = RequestParamsUtil
								.getRequestParamsWithPubParams(mContext);						
						params.put("wdId", wdId);
						baseVolleyBo.sendRequest(
								ServiceUrlConfig.URL_WORKDETAIL_DEL, params,
								new BaseRequestListener(mContext, "数据删除") {
									@Override
									protected void onSuccess(String json) {
										try {
											BaseCommonResult baseCommonResult = JsonUtil
													.getBaseCommonResult(json);
											if (baseCommonResult.getData()
													.has("resultCode")
													&& !baseCommonResult
															.getData().isNull(
																	"resultCode")) {
												String resultCode = baseCommonResult
														.getData().getString(
																"resultCode");
												if ("0".equals(resultCode)) {
													TipsToast
															.makeSuccessTips(
																	mContext,
																	"删除成功！");
													// 刷新列表
													searchDataExcute();
												} else {
													TipsToast.makeErrorTips(
															mContext, "删除失败！");
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

					}
				}, null);
	}
	

	@Override
	protected int getSearchContentViewId() {
		return R.layout.workdetail_search_view;
	}

	@Override
	protected void initSearchView(View view) {
		wdType = (ExpandSelectText) view.findViewById(R.id.wdType);
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);

		// searchParams holds the base class's search criteria; fillUser is added after them so the
		// list is limited to the logged-in user.
		params.putAll(searchParams);
		
		// 填报人
		params.put("fillUser", AppContextUtil.getValue(mContext, "userId"));

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_WORKDETAIL_LIST, params,
				callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When isClear is false, the new items are appended after the rows already loaded.
		if (isClear) {
			listData.clear();
		}
		fillData(jsonObj.toString());
	}

	private void fillData(String dataJson) {
		try {
			BaseCommonResult baseCommonResult = JsonUtil
					.getBaseCommonResult(dataJson);

			// The count shows the server's total size, not the number of rows in listData.
			countView
					.setListCount(baseCommonResult.getTotalSize() + "");

			JSONArray items = baseCommonResult.getItemList();

			// 设置预加载的数据
			DataManager.getInstance().setWdType(
					WidgetUtils.getListFromJSONObject(baseCommonResult
							.getData(), "wdType"));

			// The selector is refilled from the cache on every response, so the type options track
			// the latest server data.
			wdType.setSpinnerItem(DataManager.getInstance().getWdType());

			for (int i = 0; i < items.length(); i++) {
				JSONObject obj = (JSONObject) (baseCommonResult.getItemList())
						.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// wdId and wdTypeCN are turned into strings by concatenation, while status and
				// isAttachment are stored as returned. statusCN is wrapped in brackets, so draft
				// becomes [draft].
				map.put("wdId", "" + JsonUtil.getValue(obj, "wdId"));
				map.put("wdTypeCN", "" + JsonUtil.getValue(obj, "wdTypeCN"));
				map.put("status", JsonUtil.getValue(obj, "status"));
				map.put("statusCN", "[" + JsonUtil.getValue(obj, "statusCN")
						+ "]");
				// Rows without a fillTime get no fillTime key. A non-numeric value throws, which
				// drops the remaining items; the catch still notifies the adapter.
				if (!StringUtil
						.isEmpty(JsonUtil.getValue(obj, "fillTime"))) {
					// The timestamp is parsed as a long and formatted as yyyy-MM-dd.
					map.put("fillTime",
							DateUtils.getDate(Long.valueOf(JsonUtil.getValue(obj,
									"fillTime")), "yyyy-MM-dd"));
				}
				map.put("isAttachment", JsonUtil.getValue(obj, "isAttachment"));
				listData.add(map);
			}

			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// The adapter is notified on failure too, so rows added before the exception still
			// appear.
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onKeyBack() {
		if (baseVolleyBo != null) {
			// Pending requests are cancelled when the user goes back.
			baseVolleyBo.cancel();
		}
	}

	@Override
	protected void initData() {
		searchDataExcute();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation runs after the activity is finished.
		MenuTools.exitActivityWithAnim(this);
	}
}
