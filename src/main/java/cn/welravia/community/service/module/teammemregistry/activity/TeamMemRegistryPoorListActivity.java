/*
 * Shows a server-fetched list of households that can be paired with one member, and lets the user
 * pair one of them. The BaseListActivity hooks set up the list, and initData runs the first
 * search. searchCallBack fills listData, which is shared with the adapter. A row's action button
 * calls doSave, which asks for confirmation and posts the pairing. When resultCode is "0", the
 * household id is appended to selectItem and the list reloads after the success dialog closes.
 * selectItem goes out with every search as a comma-joined string.
 */
package cn.welravia.community.service.module.teammemregistry.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseListActivity;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.CustomDialog;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.help.activity.HelpDetailNewActivity;
import cn.welravia.community.service.module.help.activity.HelpDetailQiaoChengActivity;
import cn.welravia.community.service.module.teammemregistry.adapter.TeamMemRegistryListAdapter;
import cn.welravia.community.service.module.teammemregistry.adapter.TeamMemRegistryListAdapter.OnDeleteRegistryListener;
import cn.welravia.community.service.tools.MenuTools;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TeamMemRegistryPoorListActivity extends BaseListActivity {

	/**
	 * Row maps handed to the adapter by reference; searchCallBack fills this list and the click
	 * handlers read "rgPoorHoldId" and "registryId" from it.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private TeamMemRegistryListAdapter listAdapter = null;

	private String memberId = "";

	/**
	 * Ids received from the launching screen and extended by each successful pairing; it is added
	 * to and joined without a null check, so the "selectItem" extra must be supplied.
	 */
	private ArrayList<String> selectItem;

	@Override
	protected void initTitleView() {
		titleView.setTitleText("添加结对");
		titleView.setRightButtonVisibility(View.GONE);

	}

	@Override
	protected void initListView() {
		// A missing memberId extra becomes "", so the save request always carries a string value.
		memberId = StringUtil.isEmptyRepalce(getIntent().getStringExtra("memberId"), "");
		selectItem = getIntent().getStringArrayListExtra("selectItem");
		
		// "结对" becomes the label of each row's action button, replacing the adapter's default
		// "解除".
		listAdapter = new TeamMemRegistryListAdapter(mContext, listData,
				R.layout.teammemregistry_item, "结对");
		// The adapter's row button starts a pairing for that row's household rather than a
		// removal.
		listAdapter.setOnDeleteRegistryListener(new OnDeleteRegistryListener() {
			@Override
			public void onClick(Map<String, Object> dataSet) {
				doSave(StringUtil.isEmptyRepalce(dataSet.get("rgPoorHoldId")
						.toString(), ""), StringUtil.isEmptyRepalce(dataSet
						.get("name").toString(), ""));
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The Bozhou build opens a different detail screen that receives only registryId;
				// other areas also pass rgPoorHoldId.
				if (Constant.APP_AREA.equals(Constant.Area.BOZHOU)) {
					Intent intent = new Intent(mContext, HelpDetailQiaoChengActivity.class);
					intent.putExtra("module", "poorSearch");
					intent.putExtra("registryId",
							listData.get((int) id).get("registryId").toString());
					startActivity(intent);
					
				} else {
					Intent intent = new Intent(mContext, HelpDetailNewActivity.class);
					intent.putExtra("module", "poorSearch");
					intent.putExtra("rgPoorHoldId",
							listData.get((int) id).get("rgPoorHoldId").toString());
					intent.putExtra("registryId",
							listData.get((int) id).get("registryId").toString());
					startActivity(intent);
				}
			}
			
		});
		listView.setAdapter(listAdapter);

	}

	/**
	 * Nothing is sent until the user confirms; the cancel button gets a null listener, so it only
	 * closes the dialog.
	 */
	private void doSave(final String rgPoorHoldId, final String name) {
		AlertDialogUtils.showAlertDialog(mContext, "提示",
				"确定要与户主：" + name + " 结对吗？", "确定", "取消",
				new AlertDialogUtils.AlertDialogListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						RequestParams params = RequestParamsUtil
								.getRequestParamsWithPubParams(mContext);
						params.put("bindObjId", rgPoorHoldId);
						params.put("memberId", memberId);

						baseVolleyBo.sendRequest(
								ServiceUrlConfig.URL_PEOPLE_PAIR_REGISTER_SAVE,
								params, new BaseRequestListener(
										mContext, "结对") {

									@Override
									protected void onSuccess(String json) {
										try {
											BaseCommonResult result = JsonUtil
													.getBaseCommonResult(json);
											// When resultCode is missing or null, no dialog is
											// shown at all; only "0" counts as success, and any
											// other code shows the failure message.
											if (result.getData()
													.has("resultCode")
													&& !result.getData().isNull(
															"resultCode")) {
												String resultCode = result
														.getData().getString(
																"resultCode");
												if ("0".equals(resultCode)) {
													// Recording the id before the reload means the next
													// search sends it in selectItem.
													selectItem.add(rgPoorHoldId);
													CustomDialog dialog = (CustomDialog) AlertDialogUtils
															.showAlertDialog(mContext,
																	"结对成功");
													// The reload waits until the success dialog is
													// dismissed, so the list refreshes only after the
													// user acknowledges it.
													dialog.setOnDismissListener(new OnDismissListener() {
														@Override
														public void onDismiss(
																DialogInterface dialog) {
															searchDataExcute();
														}
													});
												} else {
													AlertDialogUtils
															.showAlertDialog(
																	mContext,
																	"结对失败");
												}
											}
										} catch (Exception e) {
											// Parse errors are only logged and the user sees no
											// message.
											e.printStackTrace();
										}
									}

								});

					}
				}, null);
	}

	@Override
	protected int getSearchContentViewId() {
		return R.layout.teammemregistry_poor_search_view;
	}

	@Override
	protected void initSearchView(View view) {

	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// Adds the search filter collected by the base class to the common parameters.
		params.putAll(searchParams);
		// For example, ids ["a","b"] are sent as "a,b".
		params.put("selectItem", StringUtil.join(selectItem, ","));

		baseVolleyBo.sendRequest(
				ServiceUrlConfig.URL_PEOPLE_PAIR_REGISTER_LISTPOOR, params,
				callBackListener);

	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// When isClear is false, new rows are appended after the existing ones instead of
		// replacing them.
		if (isClear) {
			listData.clear();
		}
		try {
			BaseCommonResult result = JsonUtil.getBaseCommonResult(jsonObj
					.toString());

			for (int i = 0; i < result.getItemList().length(); i++) {
				JSONObject obj = (JSONObject) result.getItemList().get(i);

				Map<String, Object> map = new HashMap<String, Object>();

				// Concatenating with "" turns a null value into the string "null", so the later
				// toString calls in the click handlers and the adapter cannot hit a null.
				map.put("rgPoorHoldId", JsonUtil.getValue(obj, "rgPoorHoldId")
						+ "");
				map.put("registryId", JsonUtil.getValue(obj, "registryId") + "");
				map.put("name", JsonUtil.getValue(obj, "name") + "");
				map.put("certNumber", JsonUtil.getValue(obj, "certNumber"));
				// An empty address is shown as the placeholder "暂无地址信息".
				map.put("registAddr", StringUtil.isEmptyRepalce(JsonUtil.getValue(obj, "registAddr"), "暂无地址信息"));
				listData.add(map);
			}

			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// Notifying even after a failure still redraws the list when it was cleared above.
			listAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onKeyBack() {
		// The back key cancels any request still pending on the shared request object.
		if (baseVolleyBo != null) {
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
		// Runs the exit animation after the activity is finished.
		MenuTools.exitActivityWithAnim(this);
	}

	@Override
	protected void initFooterView() {
		footerView.setVisibility(View.GONE);
		footerView.setLeftButtonVisibility(View.GONE);
		footerView.setRightButtonVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// If the secondary sliding menu is open, the first back press closes it instead of leaving
		// the screen.
		if (slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.toggle();
		} else {
			finish();
		}

	}

}
