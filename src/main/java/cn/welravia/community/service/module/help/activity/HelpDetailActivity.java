/*
 * Shows one household's detail screen with two tabs: a basic-information form and a list of help
 * records. The household JSON passed in the "dataJson" extra decides whether the pairing button is
 * shown or greyed out, and supplies registryId and the binding id. initData uses registryId to
 * load the basic form through URL_POOR_DETAIL. initHelpRecord, called from onResume, reloads the
 * record list through URL_HELP_RECORDLIST. initData and onResume depend on fields that
 * initComponents sets up: the button, the request object, the adapter and the dialog's parameter
 * map.
 */
package cn.welravia.community.service.module.help.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.adapter.ListSimpleAdapter;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ListViewNoScroll;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.help.dialog.HelpBrindDialog;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpDetailActivity extends BaseActivity {

	/**
	 * Sends both network requests; it is created in initComponents, so neither request can run
	 * before that.
	 */
	private BaseVolleyBo baseVolleyBo;
	private CommonTitleView titlebar;
	private ImageView footerAdd;
	private String registryId;// 贫困户id
	private Button brindBtn;
	private String bindId;
	private Dialog brindDialog;
	/**
	 * This same map instance is handed to the pairing dialog in initComponents and only gets its
	 * "idStr" entry later in initData.
	 */
	private Map<String, String> bindParams = new HashMap<String, String>();
	private TextView noData = null;
	private ListViewNoScroll recordList = null;
	private ListSimpleAdapter listAdapter = null;
	/**
	 * Backing list of listAdapter; it is cleared and refilled in place, never replaced, so the
	 * adapter keeps seeing it.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the "status" value from the intent JSON: "myBind", "noMem" or "noBind" change the
	 * button, and any other value leaves it as the layout set it.
	 */
	private String brindFlag;

	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(this.mContext);
		titlebar = (CommonTitleView) this.findViewById(R.id.titlebar);
		titlebar.setTitleText("帮扶对象");
		titlebar.setRightButtonVisibility(View.GONE);

		footerAdd = (ImageView) findViewById(R.id.footerAdd);
		// Opens HelpAddActivity for the current registryId. When the user returns, onResume
		// reloads the record list.
		footerAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HelpAddActivity.class);
				intent.putExtra("registryId", registryId);
				startActivity(intent);
			}
		});

		brindDialog = new HelpBrindDialog(mContext, bindParams,
				new HelpBrindDialog.OnSaveSelect() {

					@Override
					public void onSave() {
						Intent intent = new Intent(mContext,
								HelpListActivity.class);
						DataMgr.getInstance().setRefreshList(true);
						startActivity(intent);
						finish();

					}
				});

		brindBtn = (Button) findViewById(R.id.brindBtn);
		brindBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "noMem" users still see the greyed button, but a tap only shows an alert instead
				// of opening the pairing dialog.
				if ("noMem".equals(brindFlag)) {
					AlertDialogUtils.showAlertDialog(mContext, "非驻村工作队成员，无结对功能");
				} else {
					brindDialog.show();
				}

			}
		});

		RadioButton jbxx = (RadioButton) findViewById(R.id.jbxx);
		jbxx.setText("基本信息");
		RadioButton bfjl = (RadioButton) findViewById(R.id.bfjl);
		bfjl.setText("帮扶记录");
		// The radio group acts as the tab header. The two tabs are addressed by index, so tab 0 is
		// the R.id.tab1 content and tab 1 is R.id.tab2.
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab2));
		RadioGroup tabHead = (RadioGroup) findViewById(R.id.tab_head);
		tabHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.jbxx) {
					switchToTab(tabHost, 0);
				} else if (checkedId == R.id.bfjl) {
					switchToTab(tabHost, 1);
				}

			}
		});

		noData = (TextView) findViewById(R.id.noData);
		recordList = (ListViewNoScroll) findViewById(R.id.recordList);
		listAdapter = new ListSimpleAdapter(mContext, listData,
				R.layout.help_record_item);
		recordList.setAdapter(listAdapter);
	}

	/**
	 * TAB切换
	 * 
	 * @param tabHost
	 * @param switchTo
	 */
	private void switchToTab(TabHost tabHost, int switchTo) {
		// Animates only on a real change. Going from 0 to 1, the old view slides out to the left
		// and the new one comes in from the right. Going from 1 to 0, the old view slides out to
		// the right and the new one comes in from the left, since both flags equal currentTabl >
		// switchTo.
		int currentTabl = tabHost.getCurrentTab();
		if (currentTabl != switchTo) {
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeOutAnimation(mContext,
							currentTabl > switchTo));
			tabHost.setCurrentTab(switchTo);
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeInAnimation(mContext,
							currentTabl <= switchTo ? false : true));
		}
	}

	@Override
	protected void initData() {
		try {
			// Captured before the request so the async callback can fill the same form group.
			ViewGroup viewGroupOfBaseMsg = (ViewGroup) this
					.findViewById(R.id.baseForm);
			String dataJson = getIntent().getStringExtra("dataJson");
			// If the extra is missing or not valid JSON, the outer catch only prints the error,
			// leaving registryId, bindId and brindFlag unset.
			JSONObject obj = new JSONObject(dataJson);
			brindFlag = JsonUtil.getValue(obj, "status");
			if ("myBind".equals(brindFlag)) {
				brindBtn.setVisibility(View.GONE);
			} else if ("noMem".equals(brindFlag)) {
				brindBtn.setVisibility(View.VISIBLE);
				brindBtn.setBackgroundResource(R.drawable.button_gray);
			} else if ("noBind".equals(brindFlag)) {
				brindBtn.setVisibility(View.VISIBLE);
			}
			registryId = JsonUtil.getValue(obj, "registryId");
			bindId = JsonUtil.getValue(obj, "rgPoorHoldId");
			// The pairing dialog reads this id when it saves.
			bindParams.put("idStr", bindId);
			RequestParams params = RequestParamsUtil
					.getRequestParamsWithPubParams(mContext);
			params.put("registryId", registryId);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_DETAIL, params,
					new BaseRequestListener(mContext, "数据获取") {

						@Override
						protected void onSuccess(String json) {
							try {
								BaseCommonResult result = JsonUtil
										.getBaseCommonResult(json);
								// The form is filled only when "poorHold" is present and not JSON
								// null. Otherwise the form stays as laid out.
								if (result.getData().has("poorHold")
										&& !result.getData().isNull("poorHold")) {
									JSONObject poorHoldObj = result.getData()
											.getJSONObject("poorHold");
									String isArmy = JsonUtil.getValue(
											poorHoldObj, "isArmy");
									// Each of the four flags becomes "是" only for the exact string
									// "1"; any other value, including a missing one, becomes "否".
									// The fields are rewritten in the object itself before
									// fillingPage copies it into the form.
									poorHoldObj.put("isArmy", "1"
											.equals(isArmy) ? "是" : "否");
									String isOnlyChild = JsonUtil.getValue(
											poorHoldObj, "isOnlyChild");
									poorHoldObj.put("isOnlyChild", "1"
											.equals(isOnlyChild) ? "是" : "否");
									String isTwoGirl = JsonUtil.getValue(
											poorHoldObj, "isTwoGirl");
									poorHoldObj.put("isTwoGirl", "1"
											.equals(isTwoGirl) ? "是" : "否");
									String isRelocate = JsonUtil.getValue(
											poorHoldObj, "isRelocate");
									poorHoldObj.put("isRelocate", "1"
											.equals(isRelocate) ? "是" : "否");
									ViewUtil.fillingPage(viewGroupOfBaseMsg,
											poorHoldObj);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the help records for registryId and rebuilds listData. Each record becomes a map of
	 * seven display fields, and StringUtil.isEmptyRepalce is given "暂无" as the fallback for each
	 * value.
	 */
	private void initHelpRecord() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("registryId", registryId);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_HELP_RECORDLIST, params,
				new BaseRequestListener(mContext, "查询") {

					@Override
					protected void onSuccess(String json) {
						try {
							BaseCommonResult result = JsonUtil
									.getBaseCommonResult(json);
							// Cleared before checking the result, so an empty or missing item list
							// also empties the visible list.
							listData.clear();
							JSONArray items = result.getItemList();
							if (items != null && items.length() != 0) {
								noData.setVisibility(View.GONE);
								for (int i = 0; i < items.length(); i++) {
									// Assumes every array entry is a JSON object; a bad entry
									// throws, and the catch below still refreshes whatever was
									// added so far.
									JSONObject obj = (JSONObject) items.get(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("helpTypeCN",
											StringUtil.isEmptyRepalce(
													JsonUtil.getValue(obj,
															"helpTypeCN"),
													"暂无"));
									map.put("helpDate", StringUtil
											.isEmptyRepalce(
													JsonUtil.getValue(obj,
															"helpDate"), "暂无"));
									map.put("helpWayCN",
											StringUtil.isEmptyRepalce(
													JsonUtil.getValue(obj,
															"helpWayCN"),
													"暂无"));
									map.put("helpAmount", StringUtil
											.isEmptyRepalce(
													JsonUtil.getValue(obj,
															"helpAmount"), "暂无"));
									map.put("helpMeasure", StringUtil
											.isEmptyRepalce(
													JsonUtil.getValue(obj,
															"helpMeasure"), "暂无"));
									map.put("helpDutyman", StringUtil
											.isEmptyRepalce(
													JsonUtil.getValue(obj,
															"helpDutyman"), "暂无"));
									map.put("helpDutymanPhone",
											StringUtil.isEmptyRepalce(
													JsonUtil.getValue(obj,
															"helpDutymanPhone"),
													"暂无"));
									listData.add(map);

								}
							} else {
								noData.setVisibility(View.VISIBLE);

							}
							listAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							listAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so records added in HelpAddActivity show up when the user returns.
		initHelpRecord();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.help_detail;
	}

}
