/*
 * Lists pairing records from one request and lets the user open a record's detail screen, add
 * records through a picker screen, or remove pairings one at a time or in bulk. The title's 管理
 * toggle flips the adapter between browse and selection mode, swapping the add footer for the
 * select-all and delete controls; onBackPressed leaves selection mode before it closes the screen.
 * Each row is a map whose check flag is read and written by item clicks, allChecked and del.
 * memberId, taken from each response, decides whether management is allowed and is sent with
 * removals and to the add screen.
 */
package cn.welravia.community.service.module.teammemregistry.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.help.activity.HelpDetailNewActivity;
import cn.welravia.community.service.module.help.activity.HelpDetailQiaoChengActivity;
import cn.welravia.community.service.module.teammemregistry.adapter.TeamMemRegistryListAdapter;
import cn.welravia.community.service.tools.MenuTools;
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
 * @ClassName: TeamMemRegistryListActivity
 * @description: 结对列表
 */
public class TeamMemRegistryListActivity extends TeamMemRegistryBaseListActivity {

	/**
	 * One map per row, holding string fields plus a Boolean check flag. It is shared with the
	 * adapter, so changes show after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private TeamMemRegistryListAdapter listAdapter = null;
	/**
	 * Filled from teamMembers.memberId on each response; empty or "0" means management is not
	 * allowed.
	 */
	private String memberId = "";

	@Override
	protected void initTitleView() {
		this.titleView.setTitleText("结对管理");
		this.titleView.setRightButtonVisibility(View.GONE);
		// 判断是否管理
		this.titleView.setRightTxtVisibility(View.GONE);
		this.titleView.setRightTxtText("管理");
		// Each tap toggles selection mode, then reads the adapter's new state to set the label and
		// swap the footer and bottom bar.
		this.titleView.setRightTxtOnClickListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置管理
				listAdapter.setCheckBoxTogget();
				if (listAdapter.isShowCheckBox()) {
					titleView.setRightTxtText("完成");
					hideListFooterView();
					hideCountView();
				} else {
					titleView.setRightTxtText("管理");
					showMoreListFooterView();
					showCountView();
				}
			}
		});
		// Set here because initTitleView runs before the base class checks isShowSearch, so no
		// search panel or sliding menu is built.
		isShowSearch = false;
	}

	@Override
	protected void initListView() {
		// 初始化时隐藏添加
		hideListFooterView();

		listAdapter = new TeamMemRegistryListAdapter(mContext, listData,
				R.layout.teammemregistry_item, "解除");
		// The per-row 解除 action removes only that row's pairing, by its rgPoorHoldId.
		listAdapter
				.setOnDeleteRegistryListener(new TeamMemRegistryListAdapter.OnDeleteRegistryListener() {
					@Override
					public void onClick(Map<String, Object> dataSet) {
						// 删除
						doDel(StringUtil.isEmptyRepalce(dataSet.get(
								"rgPoorHoldId").toString(), ""));
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// In selection mode a tap flips the row's checkbox and copies it into the row's
				// check flag, using the row id as the listData index.
				if (listAdapter.isShowCheckBox()) {
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
					checkBox.setChecked(!checkBox.isChecked());
					listData.get((int) id).put("check", checkBox.isChecked());
				} else {
					// 点击到详情
					if (Constant.APP_AREA.equals(Constant.Area.BOZHOU)) {
						// 谯城就到谯城的详情
						Intent intent = new Intent(mContext,
								HelpDetailQiaoChengActivity.class);
						// HelpDetailQiaoChengActivity receives only registryId, while
						// HelpDetailNewActivity below also receives rgPoorHoldId.
						intent.putExtra("module", "poorSearch");
						intent.putExtra("registryId", listData.get((int) id)
								.get("registryId").toString());
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								HelpDetailNewActivity.class);
						intent.putExtra("module", "poorSearch");
						intent.putExtra("rgPoorHoldId", listData.get((int) id)
								.get("rgPoorHoldId").toString());
						intent.putExtra("registryId", listData.get((int) id)
								.get("registryId").toString());
						startActivity(intent);
					}
				}
			}
		});
		listView.setAdapter(listAdapter);
	}

	/**
	 * Asks for confirmation, then sends the ids as bindObjIds together with memberId; the ids are
	 * one id or several joined by commas. resultCode "0" shows success and reloads the list when
	 * that dialog closes, any other code shows failure, and a response without resultCode shows
	 * nothing.
	 */
	private void doDel(final String rgPoorHoldIds) {
		AlertDialogUtils.showAlertDialog(mContext, "提示", "确定要解除已选中的绑定吗？", "确定",
				"取消", new AlertDialogUtils.AlertDialogListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestParams params = RequestParamsUtil
								.getRequestParamsWithPubParams(mContext);
						params.put("bindObjIds", rgPoorHoldIds);
						params.put("memberId", memberId);
						baseVolleyBo
								.sendRequest(
										ServiceUrlConfig.URL_PEOPLE_PAIR_REGISTER_DELETE,
										params, new BaseRequestListener(
												mContext, "解除") {
											@Override
											protected void onSuccess(
													String json) {
												try {
													BaseCommonResult result = JsonUtil
															.getBaseCommonResult(json);
													if (result.getData().has(
															"resultCode")
															&& !result
																	.getData()
																	.isNull("resultCode")) {
														String resultCode = result
																.getData()
																.getString(
																		"resultCode");
														// 成功时为0
														if ("0"
																.equals(resultCode)) {
															AlertDialogUtils
																	.showAlertDialog(
																			mContext,
																			"解除成功！")
																	.setOnDismissListener(
																			new DialogInterface.OnDismissListener() {
																				@Override
																				public void onDismiss(
																						DialogInterface dialog) {
																					// 重新获取数据
																					searchDataExcute();
																				}
																			});
														} else {
															AlertDialogUtils
																	.showAlertDialog(
																			mContext,
																			"解除失败！");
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
		// Returning 0 makes the base search panel skip inflating any search form.
		return 0;
	}

	@Override
	protected void initSearchView(View v) {
		// no search
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// Copies the base paging and search values over the common parameters; the shared
		// callBackListener routes the response to searchCallBack.
		params.putAll(searchParams);
		baseVolleyBo.sendRequest(
				ServiceUrlConfig.URL_TEAM_MEM_REGISTRY_LIST, params, callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// Every refresh and search sets isClear to true, so each response replaces the rows rather
		// than appending to them.
		if (isClear) {
			listData.clear();
		}
		try {
			JSONObject jsonObject = jsonObj.getJSONObject("data");
			JSONArray listRs = jsonObject.getJSONArray("listRs");
			for (int i = 0; i < listRs.length(); i++) {
				JSONObject obj = listRs.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("rgPoorHoldId", ""
						+ JsonUtil.getValue(obj, "rgPoorHoldId"));
				map.put("registryId", ""
						+ JsonUtil.getValue(obj, "registryId"));
				map.put("name", ""
						+ JsonUtil.getValue(obj, "name"));
                map.put("certNumber", JsonUtil.getValue(obj, "certNumber"));
				// Blank addresses are shown as 暂无地址信息.
				map.put("registAddr",StringUtil.isEmptyRepalce(
						JsonUtil.getValue(obj, "registAddr"), "暂无地址信息"));
				// Every new row starts unchecked, so a reload clears any selection.
				map.put("check", false);
				listData.add(map);
			}
			// 添加的时候获取的参数是“memberId”
			memberId = JsonUtil.getValue(
					jsonObject.getJSONObject("teamMembers"), "memberId");

			// 没有memberId就不允许管理
			if (!StringUtil.isEmptyOrNull(memberId) && !"0".equals(memberId)) {
				// With a usable memberId the 管理 button shows, and the add footer appears unless
				// selection mode is on.
				titleView.setRightTxtVisibility(View.VISIBLE);
				if(listAdapter.isShowCheckBox()){
					hideListFooterView();
				}else{
					showMoreListFooterView();
				}
			} else {
				// Without one, management is switched off entirely, and selection mode is left if
				// it was active.
				titleView.setRightTxtVisibility(View.GONE);
				hideListFooterView();
				showCountView();
				if (listAdapter.isShowCheckBox()) {
					listAdapter.setCheckBoxTogget();
				}
			}
			listAdapter.notifyDataSetChanged();
			// The row count becomes the total, but the base callback then replaces it with
			// data.totalSize on page 1 when that field parses.
			totalSize = listRs.length();
		} catch (Exception e) {
			e.printStackTrace();
			titleView.setRightTxtVisibility(View.GONE);
			hideListFooterView();
		}

	}

	@Override
	protected void onKeyBack() {
		if (baseVolleyBo != null) {
			// Called from the base onDestroy so pending requests are cancelled.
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
		MenuTools.exitActivityWithAnim(TeamMemRegistryListActivity.this);
	}

	@Override
	protected void addMoreData() {
		Intent intent = new Intent(this,TeamMemRegistryPoorListActivity.class);
		// The picker receives memberId and every current rgPoorHoldId, checked or not, as
		// selectItem. For example, rows with ids 3 and 7 send ["3","7"].
		intent.putExtra("memberId", memberId);
		ArrayList<String> selectItemList = new ArrayList<String>();
		for (Map map : listData) {
			selectItemList.add(StringUtil.isEmptyRepalce(map
					.get("rgPoorHoldId").toString(), ""));
		}
		intent.putStringArrayListExtra("selectItem", selectItemList);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves selection mode, restoring the 管理 label, count bar and add footer; only
		// a second back closes the screen.
		if (listAdapter.isShowCheckBox()) {
			listAdapter.setCheckBoxTogget();
			titleView.setRightTxtText("管理");
			showCountView();
			showMoreListFooterView();
		}else{
			finish();
		}
	}

	@Override
	protected void allChecked() {
		// If every row is checked, all become unchecked; otherwise all become checked. For
		// example, 2 of 3 checked sets all 3 to true, and with no rows nothing changes.
		boolean isAllChecked = true;
		for (Map<String, Object> map : listData) {
			if(!(Boolean) map.get("check")){
				isAllChecked=false;
			}
		}
		for (Map<String, Object> map : listData) {
			map.put("check", !isAllChecked);
		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void del() {
		List<String> checkList=new ArrayList<String>();
		for (Map<String, Object> map : listData) {
			if ((Boolean) map.get("check")) {
				// 选中项
				checkList.add(map.get("rgPoorHoldId").toString());
			}
		}
		// With nothing checked only a prompt is shown. Otherwise the ids are joined, so 3 and 7
		// become "3,7", for a single confirmation and request.
		if (checkList.size() == 0) {
			AlertDialogUtils.showAlertDialog(mContext, "请选择需要解除绑定的贫困户！");
		} else {
			// 执行删除
			doDel(StringUtil.join(checkList, ","));
		}
	}
}
