/*
 * Shows a list of residents to choose from and saves the chosen one as a member of a household.
 * The list is first filled from the "dataJson" extra in initData. Later searches send the "q"
 * extra with the base class's searchParams, and searchCallBack passes each reply through fillData
 * into listData, which backs listAdapter. Tapping a row asks for the relation to the householder
 * and posts it with the intent's registryId. A resultCode of "0" then opens the household detail
 * screen.
 */
package cn.welravia.community.service.module.poor.activity;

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
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.FileUtil;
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
 * 本页功能:
 * <p>
 * 家庭成员列表
 */
public class PoorMemberListActivity extends BaseListActivity {

	/**
	 * Row maps built by fillData and shown by listAdapter through R.layout.popu_item; the click
	 * handler reads each row's "rsId" from here.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private ListSimpleAdapter listAdapter = null;
	/**
	 * Household that the chosen resident is added to; read from the intent in initData and sent
	 * with every save request and to the detail screen.
	 */
	private String registryId;

	public PoorMemberListActivity() {
		super(false);
	}

	@Override
	protected void initTitleView() {
		titleView.setTitleText("添加家庭成员");
		titleView.setRightButtonVisibility(View.GONE);
		// The footer is hidden here, and initFooterView is left empty.
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected void initFooterView() {
	}

	@Override
	protected void initListView() {
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.popu_item);

		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is reduced by one before indexing listData, so list
				// position 1 maps to the first row map; the id is final because the dialog
				// callback reads it later.
				final String ciRsId = listData.get(position - 1).get("rsId")
						.toString();
				// 与户主关系
				List<WidgetItem> items = DataManager.getItemsByTag(
						"holderRelationCN", null);
				// When no relation items are found under the tag, the tap does nothing and no
				// request is sent.
				if (items != null) {
					ListItemDialog dialog = new ListItemDialog(mContext,
							"与户主关系", items, new ListItemDialog.OnListItemSelect() {

								@Override
								public void onSelect(WidgetItem widgetItem) {
									String holderRelation = widgetItem
											.getValue();
									RequestParams params = RequestParamsUtil
											.getRequestParamsWithPubParams(mContext);
									params.put("registryId", registryId);
									params.put("ciRsId", ciRsId);
									params.put("holderRelation",
											holderRelation);
									// The save request carries the public parameters plus the
									// household id, the resident id and the chosen relation's
									// value rather than its display text.
									baseVolleyBo
											.sendRequest(
													ServiceUrlConfig.URL_POOR_SAVEMEMBER,
													params,
													new BaseRequestListener(
															mContext, "添加家庭成员") {
														@Override
														protected void onSuccess(
																String json) {
															try {
																BaseCommonResult result = JsonUtil
																		.getBaseCommonResult(json);
																String resultCode = JsonUtil
																		.getValue(
																				result.getData(),
																				"resultCode");
																// Only a resultCode of "0" counts as success; any
																// other code, including a missing one, shows the
																// server's desc in an error toast.
																if ("0"
																		.equals(resultCode)) {
																	TipsToast
																			.makeSuccessTips(
																					mContext,
																					"添加家庭成员成功！");
																	Intent i = new Intent(
																			mContext,
																			PoorDetailActivity.class);
																	i.putExtra(
																			"registryId",
																			registryId);
																	// The detail screen is started on top of this one;
																	// this activity is not finished here.
																	startActivity(i);
																} else {
																	TipsToast
																			.makeErrorTips(
																					mContext,
																					"添加家庭成员失败,"
																							+ result.getDesc());

																}
															} catch (Exception e) {
																// Parse failures are only logged, so the user sees
																// no message in that case.
																e.printStackTrace();
															}
														}
													});
								}
							});
					dialog.show();
				}
			}
		});
	}

	@Override
	protected int getSearchContentViewId() {
		return 0;
	}

	@Override
	protected void initSearchView(View searchContentView) {
	}

	@Override
	protected void searchDataExcute() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// The keyword always comes from the launching intent's "q" extra and overwrites any "q"
		// already in searchParams before they are merged into the request.
		searchParams.put("q", this.getIntent().getStringExtra("q"));
		params.putAll(searchParams);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POPU_SEARCHLIST, params,
				callBackListener);
	}

	@Override
	protected void searchCallBack(JSONObject jsonObj) {
		// isClear comes from the base class; when it is false the new rows are appended to those
		// already shown.
		if (isClear) {
			// 清空数据
			listData.clear();
		}
		fillData(jsonObj.toString());
	}

	@Override
	protected void initData() {
		registryId = this.getIntent().getStringExtra("registryId");
		String dataJson = this.getIntent().getStringExtra("dataJson");
		// The first page comes from the caller as raw JSON, so opening the screen makes no
		// request.
		fillData(dataJson);
	}

	/**
	 * Turns one server reply into row maps and appends them to listData. Example: an item with an
	 * empty mobilePhone and homePhone "123" gets residentMobile "123", and with both empty it gets
	 * "暂无". Items without a picUrl get no "photo" key, and a gender other than M or F in either
	 * case leaves "gender" unset.
	 */
	private void fillData(String dataJson) {

		BaseCommonResult result;
		try {
			result = JsonUtil.getBaseCommonResult(dataJson);
			// The count shows the server's total size, not the number of rows loaded so far.
			countView.setListCount(result.getTotalSize() + "");
			JSONArray itemList = result.getItemList();
			for (int i = 0; i < itemList.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonObject = (JSONObject) itemList.get(i);
				if (!StringUtil.isEmpty(JsonUtil.getValue(jsonObject,
						"picUrl"))) {
					// The photo path is the reply's domain joined directly with the item's picUrl.
					map.put("photo", FileUtil.getFilePath(result.getDomain()
							+ JsonUtil.getValue(jsonObject, "picUrl")));
				}
				map.put("rsId", JsonUtil.getValue(jsonObject, "ciRsId"));
				map.put("name", JsonUtil.getValue(jsonObject, "name"));
				map.put("birthday", JsonUtil.getValue(jsonObject, "birthday"));
				map.put("statusCN", JsonUtil.getValue(jsonObject, "statusCN"));
				map.put("identityCard",
						JsonUtil.getValue(jsonObject, "birthday"));
				map.put("identityCard",
						JsonUtil.getValue(jsonObject, "certNumber"));
				// Address and house number are joined with no separator.
				map.put("residenceAddr", JsonUtil.getValue(jsonObject, "residenceAddr")
						+ JsonUtil.getValue(jsonObject, "residenceHouseNo"));
				String mobile = JsonUtil.getValue(jsonObject, "mobilePhone");
				if (StringUtil.isEmpty(mobile)) {
					mobile = JsonUtil.getValue(jsonObject, "homePhone");
				}
				if (StringUtil.isEmpty(mobile)) {
					mobile = "暂无";
				}
				map.put("residentMobile", mobile);
				String gender = JsonUtil.getValue(jsonObject, "gender");
				if ("M".equalsIgnoreCase(gender)) {
					map.put("gender", R.drawable.popu_man);

				} else if ("F".equalsIgnoreCase(gender)) {
					map.put("gender", R.drawable.popu_woman);
				}
				listData.add(map);
			}
			listAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
			listAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Leaving with the back key cancels any request still running.
	 */
	@Override
	protected void onKeyBack() {
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}

}
