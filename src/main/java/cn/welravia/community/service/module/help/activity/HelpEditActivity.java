/*
 * Edits one poor household's record: it loads the household detail from the server into two tabbed
 * pages of ExpandText fields and a family-member list, and saves each field change to the server
 * as soon as it is made. initComponents builds the tabs, member list and photo upload, caches the
 * dictionary lists in DataManager, then walks the tab content to hook every editable field.
 * initData calls doGetData, which fills the views and stores registryId, rgPoorHoldId, liveObj and
 * the household identifiers that later requests reuse. Text fields are edited in PoorEditActivity
 * and come back through onActivityResult, list and yes/no fields use a ListItemDialog, and both
 * routes end in submit. The DataMgr refresh flag that submit sets makes onResume reload the
 * detail, except on the resume that directly follows a return from the text editor.
 */
package cn.welravia.community.service.module.help.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.ListItemDialog;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandImageUpload;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.common.widget.ListViewNoScroll;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.poor.activity.PoorEditActivity;
import cn.welravia.community.service.module.poor.activity.PopulationAddActivity;
import cn.welravia.community.service.module.poor.activity.PopulationDetailActivity;
import cn.welravia.community.service.module.poor.adapter.PoorListAdapter;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贫困户修改
 */
public class HelpEditActivity extends BaseActivity {

	private CommonTitleView titlebar;
	/**
	 * Root whose descendants initListener scans for editable ExpandText fields.
	 */
	private FrameLayout tabcontent;
	/**
	 * Read from the intent in doGetData and sent with every save, the photo save and the
	 * member-add screen.
	 */
	private String registryId; // 录入id
	private String recYear; // 录入年度
	/**
	 * 人员添加
	 */
	private ImageView personAdd;
	/**
	 * 基本信息地修改文本控件
	 */
	private ExpandText updateExpandText;
	/**
	 * 耕地面积
	 */
	private ExpandText cultivatedArea;
	/**
	 * Formats the summed land area in getLiveParams with grouping and at most two decimals, e.g.
	 * 1234.567 becomes "1,234.57".
	 */
	private NumberFormat numFmt = new DecimalFormat("#,###.##");
	/**
	 * 家庭成员
	 */
	private ListViewNoScroll hcyListView = null;
	/**
	 * Shown only when the server returns an empty member list.
	 */
	private TextView hcynodata = null;
	private PoorListAdapter hcyAdapter = null;
	/**
	 * Backing list shared with hcyAdapter; doGetData clears and refills it, then calls
	 * notifyDataSetChanged so the list redraws.
	 */
	private List<Map<String, Object>> hcyData = null;
	// 编号
	private String holdNo;
	// 所属网格
	private String reOrgCode;
	// 住址
	private String registAddr;
	// 门牌号
	private String registHouseNo;
	// 贫困id
	private String rgPoorHoldId;
	/**
	 * Housing and land values; starts empty, is replaced by the server's "live" object, and submit
	 * writes every saved field into it so getLiveParams always sends the latest full set.
	 */
	private JSONObject liveObj = new JSONObject();
	/**
	 * Created in initComponents and reused for every request; finish asks it to cancel.
	 */
	private BaseVolleyBo baseVolleyBo;
	private ExpandImageUpload popImage;
	/**
	 * Lets onActivityResult tell a PoorEditActivity result apart from other results.
	 */
	private static final int FOR_EDIT_REQUEST_CODE = 119;
	public static List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Set when an editor result arrives so the onResume that follows skips its reload once.
	 */
	boolean isForResult = false;
	/**
	 * Formats familyIncome in doGetData; grouping is switched off there before use.
	 */
	private NumberFormat nf = NumberFormat.getInstance();

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_help_edit;
	}

	/**
	 * Wires views and listeners and sends the dictionary request; the lists it stores in
	 * DataManager are what "data" fields read through DataManager.getItemsByTag when their dialog
	 * opens.
	 */
	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		tabcontent = (FrameLayout) findViewById(android.R.id.tabcontent);
		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("贫困户修改");
		((RadioButton) findViewById(R.id.jbxx)).setText("基本信息");
		((RadioButton) findViewById(R.id.jtcy)).setText("家庭成员");

		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab when the TabHost is found with findViewById; both tabs use
		// an empty tag and indicator because the RadioGroup serves as the visible header.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab2));

		RadioGroup tabHead = (RadioGroup) findViewById(R.id.tab_head);
		// personAdd is assigned further down in this method, but this listener only runs on user
		// interaction, after initComponents has finished, so the field is set by then.
		tabHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.jbxx) {
					personAdd.setVisibility(View.GONE);
					switchToTab(tabHost, 0);
				} else if (checkedId == R.id.jtcy) {
					personAdd.setVisibility(View.VISIBLE);
					switchToTab(tabHost, 1);
				}
			}
		});

		hcyData = new ArrayList<Map<String, Object>>();

		// 家庭成员初始化
		hcynodata = (TextView) findViewById(R.id.hcynodata);
		hcyListView = (ListViewNoScroll) findViewById(R.id.lv_hcy);
		hcyAdapter = new PoorListAdapter(mContext, hcyData,
				R.layout.poor_help_member_item_qc);
		hcyListView.setAdapter(hcyAdapter);
		// The row map goes to the detail screen as a Serializable extra; it is a HashMap holding
		// String values and Integer drawable ids.
		hcyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, Object> map = hcyData.get(position);
				Intent intent = new Intent(mContext,
						PopulationDetailActivity.class);
				intent.putExtra("map", (Serializable) map);
				startActivity(intent);
			}
		});
		// 人员添加
		personAdd = (ImageView) findViewById(R.id.personAdd);
		// Passes identifiers filled in by doGetData; a tap before that request answers sends null
		// for holdNo and reOrgCode.
		personAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						PopulationAddActivity.class);
				intent.putExtra("registryId", registryId);
				intent.putExtra("recYear", recYear);
				intent.putExtra("holdNo", holdNo);
				intent.putExtra("reOrgCode", reOrgCode);
				startActivity(intent);
			}
		});

		cultivatedArea = (ExpandText) findViewById(R.id.cultivatedArea);

		popImage = (ExpandImageUpload) findViewById(R.id.popImage);
		// After an upload, the new picture URL is saved to the family record; the response is
		// ignored, so no tip is shown.
		popImage.setOnAfertListener(new ExpandImageUpload.OnAfertListener() {
			// 图片上传成功
			public void onAfter() {
				if (!"".equals(popImage.getValue())) {
					RequestParams params = RequestParamsUtil
							.getRequestParamsWithPubParams(mContext);
					params.put("registryId", registryId);
					params.put("picUrl", popImage.getValue());
					baseVolleyBo.sendRequest(
							ServiceUrlConfig.URL_POOR_SAVEFAMILY, params,
							new BaseRequestListener(mContext) {
								@Override
								protected void onSuccess(String json) {
								}
							});
				}
			}
		});

		// The dictionary response maps each key of "data" to one DataManager list setter; the
		// lists live in the singleton and outlast this screen.
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_INIT, params,
				new BaseRequestListener(mContext, "加载字典") {
					protected void onSuccess(String json) {
						BaseCommonResult result = JsonUtil
								.getBaseCommonResult(json);
						JSONObject data = result.getData();
						DataManager.getInstance().setPoorHoldType(
								WidgetUtils.getListFromJSONObject(data,
										"poorHoldType"));// 贫困户类型
						DataManager.getInstance().setPovertyLevel(
								WidgetUtils.getListFromJSONObject(data,
										"povertyLevel"));// 贫困等级
						DataManager.getInstance().setPoorHold(
								WidgetUtils.getListFromJSONObject(data,
										"poorHold"));// 贫困状态
						DataManager.getInstance().setCriterion(
								WidgetUtils.getListFromJSONObject(data,
										"criterion"));// 贫困标准
						DataManager.getInstance().setPoorReason(
								WidgetUtils.getListFromJSONObject(data,
										"poorReason"));// 贫困原因

						DataManager.getInstance().setOtherReason(
								WidgetUtils.getListFromJSONObject(data,
										"otherReason"));// 其他原因
						DataManager.getInstance().setRoadType(
								WidgetUtils.getListFromJSONObject(data,
										"roadType"));// 道路类型
						DataManager.getInstance().setFuelType(
								WidgetUtils.getListFromJSONObject(data,
										"fuelType"));// 户燃料类型
						DataManager.getInstance().setHolderRelation(
								WidgetUtils.getListFromJSONObject(data,
										"holderRelation"));// 户主关系
						DataManager.getInstance().setSchool(
								WidgetUtils.getListFromJSONObject(data,
										"school"));// 学历
						DataManager.getInstance().setHealth(
								WidgetUtils.getListFromJSONObject(data,
										"health"));// 健康状况

						DataManager.getInstance().setSkillWork(
								WidgetUtils.getListFromJSONObject(data,
										"skillWork"));// 技能
						DataManager.getInstance().setResumeWork(
								WidgetUtils.getListFromJSONObject(data,
										"resumeWork"));
						DataManager.getInstance().setOvercomePovertyLimitTimeDC(
								WidgetUtils
										.getListFromJSONObject(data,
												"overcomePovertyLimitTime"));
						DataManager
								.getInstance()
								.setLiveBuildingStructure(
										WidgetUtils.getListFromJSONObject(data,
												"liveBuildingStructure"));
					}

				});

		// Runs after all views are found, so every field inside the tab content gets its click
		// handler.
		initListener(tabcontent);
	}

	/**
	 * Walks the view tree depth-first and hooks only ExpandText fields whose edit string is
	 * non-empty, without descending into them. winType "input" opens the text editor, "data" shows
	 * a dictionary list, and "yesno" shows two choices; a field with any other winType and no
	 * dialog of its own shows nothing.
	 */
	private void initListener(ViewGroup v) {
		if (v != null) {
			int count = v.getChildCount();
			for (int i = 0; i < count; i++) {
				final Object objectView = v.getChildAt(i);
				if (objectView instanceof ExpandText) {
					final ExpandText et = (ExpandText) objectView;

					if (!StringUtil.isEmpty(et.getExpandTextForEditStr())) {
						et.registOnClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if ("input".equals(et.getWinType())) {
									// Remembers the field being edited so onActivityResult knows
									// which one to update; only the most recently opened text
									// field is kept.
									updateExpandText = et;
									// 跳转到修改文本界面
									Intent intent = new Intent(mContext,
											PoorEditActivity.class);
									intent.putExtra(
											"name",
											et.getText().replace(" ", ""));
									// tag, value and type are handed to the editor, which returns
									// them with the result so submit can rebuild the request.
									intent.putExtra("tag", et.getTag()
											.toString());
									intent.putExtra("value", et.getValue());
									intent.putExtra("type", et.getType());
									intent.putExtra("fmt",
											et.getExpandTextFmt());// 文本格式
									intent.putExtra("required",
											et.isLabelRequired());// 是否必填项;
									intent.putExtra("maxLength",
											et.getTextLength());

									startActivityForResult(intent,
											FOR_EDIT_REQUEST_CODE);
								} else {
									// A field may carry its own dialog; a list dialog is built
									// here only when it has none.
									Dialog dialog = et.getDialog();
									if (dialog == null) {
										if ("data".equals(et.getWinType())) {
											// The items come from the DataManager lists filled by
											// the dictionary request; when getItemsByTag returns
											// null, no dialog is built and nothing is shown.
											List<WidgetItem> items = DataManager
													.getItemsByTag(et.getTag()
															.toString(),
															et.getValue());
											if (items != null) {
												dialog = new ListItemDialog(
														mContext,
														et.getText().replace(
																" ", ""),
														items,
														new ListItemDialog.OnListItemSelect() {

															@Override
															public void onSelect(
																	WidgetItem widgetItem) {
																// Picking the entry already shown sends nothing;
																// otherwise the server receives the item's value
																// while the field later shows its text.
																if (!et.getValue()
																		.equals(widgetItem
																				.getText())) {
																	submit(et.getTag()
																			.toString(),
																			et.getType(),
																			widgetItem
																					.getText(),
																			widgetItem
																					.getValue(),
																			et);
																}
															}
														});
											}

										} else if ("yesno".equals(et
												.getWinType())) {
											List<WidgetItem> items = new ArrayList<WidgetItem>();
											// Yes/no fields send "1" or "0"; the entry that
											// matches the current text is preselected.
											items.add(new WidgetItem("是", "1",
													et.getValue().equals("是")));
											items.add(new WidgetItem("否", "0", et
													.getValue().toString()
													.equals("否")));
											if (items != null) {
												dialog = new ListItemDialog(
														mContext,
														et.getText().replace(
																" ", ""),
														items,
														new ListItemDialog.OnListItemSelect() {

															@Override
															public void onSelect(
																	WidgetItem widgetItem) {
																if (!et.getValue()
																		.equals(widgetItem
																				.getText())) {
																	submit(et.getTag()
																			.toString(),
																			et.getType(),
																			widgetItem
																					.getText(),
																			widgetItem
																					.getValue(),
																			et);
																}
															}
														});
											}

										}
									}
									if (dialog != null) {
										dialog.show();
									}
								}
							}
						});
					}
				} else if (objectView instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) objectView;
					initListener(vg);
				}
			}
		}
	}

	/**
	 * 提交贫困信息到服务端保存
	 * 
	 * @param etTag
	 * @param type
	 * @param text
	 * @param value
	 * @param et
	 */
	private void submit(final String etTag, final String type,
			final String text, String value, final ExpandText et) {
		// Raised before the request so a later onResume reloads the detail; the resume right after
		// the text editor skips it through isForResult.
		DataMgr.getInstance().setRefreshList(true);
		if (baseVolleyBo == null) {
			baseVolleyBo = new BaseVolleyBo(mContext);
		}
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("registryId", registryId);
		params.put("recYear", recYear);
		String name;
		// Turns the display tag into the parameter name, e.g. "genderCN" becomes "gender". "MCN"
		// is checked first because it also ends with "CN"; checking "CN" alone would leave "xMCN"
		// as "xM".
		if (etTag.endsWith("MCN")) {
			name = etTag.substring(0, etTag.length() - 3);
		} else if (etTag.endsWith("CN")) {
			name = etTag.substring(0, etTag.length() - 2);
		} else {
			name = etTag;
		}
		params.put(name, value);// 传值
		try {
			// Every saved field is written into liveObj, but getLiveParams reads back only the
			// housing and land keys.
			liveObj.put(name, value);// 同步LiveObj为最新值
			Map<String, String> map = this.getLiveParams();
			params.putAll(map);// 一并更新住房情况信息
			// The summed cultivated area is shown at once, before the server answers.
			cultivatedArea.setValue(map.get("cultivatedArea"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Household saves carry rgPoorHoldId; when it is still empty, the id returned on the first
		// successful save is kept so later saves target the same record.
		if ("poorHold".equals(type)) {
			params.put("rgPoorHoldId", rgPoorHoldId);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_SAVEPOORHOLD,
					params, new BaseRequestListener(mContext, "提交") {
						protected void onSuccess(String json) {
							try {
								JSONObject obj = new JSONObject(json);
								String desc = JsonUtil.getValue(obj, "desc");// 返回描述
								JSONObject data = obj.getJSONObject("data");
								// 0成功
								String resultCode = JsonUtil.getValue(data,
										"resultCode");

								// resultCode "0" inside "data" means success: the field shows the
								// chosen text and desc appears as a tip; any other code shows desc
								// in an alert, and a parse failure shows a fixed alert.
								if ("0".equals(resultCode)) {
									et.setValue(text);
									TipsToast.makeTips(mContext, desc);
									if (StringUtil.isEmpty(rgPoorHoldId)) {
										rgPoorHoldId = JsonUtil.getValue(data,
												"rgPoorHoldId");
									}
								} else {
									AlertDialogUtils.showAlertDialog(mContext,
											desc);
								}
							} catch (Exception e) {
								e.printStackTrace();
								AlertDialogUtils.showAlertDialog(mContext,
										"数据解析异常");
							}
						}
					});
		} else if ("family".equals(type)) {
			params.put("registryId", registryId);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_SAVEFAMILY,
					params, new BaseRequestListener(mContext, "提交") {
						@Override
						protected void onSuccess(String json) {
							try {
								JSONObject obj = new JSONObject(json);
								String desc = JsonUtil.getValue(obj, "desc");// 返回描述
								JSONObject data = obj.getJSONObject("data");
								// 0成功
								String resultCode = JsonUtil.getValue(data,
										"resultCode");
								// Family saves follow the same reply rules, without any id to
								// keep.
								if ("0".equals(resultCode)) {
									et.setValue(text);
									TipsToast.makeTips(mContext, desc);
								} else {
									AlertDialogUtils.showAlertDialog(mContext,
											desc);
								}
							} catch (Exception e) {
								e.printStackTrace();
								AlertDialogUtils.showAlertDialog(mContext,
										"数据解析异常");
							}
						}
					});
		}
	}

	/**
	 * Reads the housing and land values from liveObj, using "" for missing ones, and adds
	 * cultivatedArea as the sum of the five land parts.
	 */
	private Map<String, String> getLiveParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("housingArea",
				StringUtil.isEmptyRepalce(
						JsonUtil.getValue(liveObj, "housingArea"), ""));// 房屋面积
		map.put("liveBuildingStructure",
				StringUtil.isEmptyRepalce(
						JsonUtil.getValue(liveObj, "liveBuildingStructure"), ""));// 住房结构
		// 耕地面积
		String ownGrowArea = StringUtil.isEmptyRepalce(
				JsonUtil.getValue(liveObj, "ownGrowArea"), "");// 自种面积
		String transferArea = StringUtil.isEmptyRepalce(
				JsonUtil.getValue(liveObj, "transferArea"), "");// 转入面积
		String trusArea = StringUtil.isEmptyRepalce(
				JsonUtil.getValue(liveObj, "trusArea"), "");// 托管面积
		String shareArea = StringUtil.isEmptyRepalce(
				JsonUtil.getValue(liveObj, "shareArea"), "");// 流转面积
		String otherArea = StringUtil.isEmptyRepalce(
				JsonUtil.getValue(liveObj, "otherArea"), "");// 其他面积
		map.put("ownGrowArea", ownGrowArea);
		map.put("transferArea", transferArea);
		map.put("trusArea", trusArea);
		map.put("shareArea", shareArea);
		map.put("otherArea", otherArea);
		double dAll = 0;
		// Empty parts count as zero, e.g. ownGrowArea "2.5", transferArea "1" and the rest "" give
		// 3.5.
		double a = "".equals(ownGrowArea) ? 0 : Double.valueOf(ownGrowArea);
		double b = "".equals(transferArea) ? 0 : Double.valueOf(transferArea);
		double c = "".equals(trusArea) ? 0 : Double.valueOf(trusArea);
		double d = "".equals(shareArea) ? 0 : Double.valueOf(shareArea);
		double e = "".equals(otherArea) ? 0 : Double.valueOf(otherArea);
		dAll = a + b + c + d + e;
		// The sum goes through numFmt, so 3.5 is sent and shown as "3.5" and 1500 as "1,500".
		map.put("cultivatedArea", "" + numFmt.format(dAll));
		return map;
	}

	/**
	 * Does nothing when the target is already showing; otherwise it starts an out-animation on the
	 * current view, switches, and starts an in-animation on the new one. Both direction flags come
	 * from whether the target index is lower than the current one.
	 */
	private void switchToTab(TabHost tabHost, int switchTo) {
		int currentTabl = tabHost.getCurrentTab();
		if (currentTabl != switchTo) {
			tabHost.getCurrentView()
					.startAnimation(
							AnimationUtils.makeOutAnimation(mContext,
									(currentTabl > switchTo)));
			tabHost.setCurrentTab(switchTo);
			tabHost.getCurrentView()
					.startAnimation(
							AnimationUtils.makeInAnimation(mContext,
									(currentTabl > switchTo) ? false : true));
		}
	}

	/**
	 * recYear must be read before doGetData because the detail request sends it.
	 */
	@Override
	protected void initData() {
		recYear = getIntent().getStringExtra("recYear");
		doGetData();

	}

	/**
	 * Reads registryId from the intent on every call and requests the detail; any exception,
	 * thrown here or in the reply handler, is only printed.
	 */
	private void doGetData() {
		try {
			final ViewGroup registInfo = (ViewGroup) findViewById(R.id.registInfo);
			final ViewGroup poorHoldInfo = (ViewGroup) findViewById(R.id.poorHoldInfo);
			final ViewGroup poorLive = (ViewGroup) findViewById(R.id.poorLive);
			final ViewGroup viewGroupOfFamily = (ViewGroup) findViewById(R.id.poor_detail_family);

			registryId = getIntent().getStringExtra("registryId");
			RequestParams params = RequestParamsUtil
					.getRequestParamsWithPubParams(mContext);
			params.put("registryId", registryId);
			params.put("recYear", recYear);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_DETAIL, params,
					new BaseRequestListener(mContext, "数据获取") {
						@Override
						protected void onSuccess(String json) {
							try {
								final BaseCommonResult result = JsonUtil
										.getBaseCommonResult(json);

								// With no usable "poorHold" object the reply is dropped whole, so
								// registration, housing and member data stay unfilled as well.
								if (!result.getData().has("poorHold")
										|| result.getData().isNull("poorHold")) {
									return;
								}

								if (result.getData() != null) {
									JSONObject data = result.getData();
									String domain = JsonUtil.getValue(data,
											"domain");
									if (!data.isNull("poorHold")) {
										JSONObject poorHoldObj = data
												.getJSONObject("poorHold");
										// Kept for household saves in submit and also copied into
										// each member map.
										rgPoorHoldId = JsonUtil.getValue(
												poorHoldObj, "rgPoorHoldId");
										ViewUtil.fillingPage(poorHoldInfo,
												poorHoldObj);// 贫困信息
									}
									if (!data.isNull("regist")) {
										JSONObject registObj = data
												.getJSONObject("regist");
										// These identifiers are read before registAddr is
										// overwritten below, so the field keeps the regist value.
										holdNo = JsonUtil.getValue(registObj,
												"holdNo");
										reOrgCode = JsonUtil.getValue(registObj,
												"reOrgCode");
										registAddr = JsonUtil.getValue(
												registObj, "registAddr");
										registHouseNo = JsonUtil.getValue(
												registObj, "registHouseNo");
										// Gender, ethnicity, birthday and address are copied from
										// the household object into registObj, so the householder
										// pages show the household's values.
										if (!data.isNull("poorHold")) {
											// 家庭信息
											JSONObject poorHoldObj = data
													.getJSONObject("poorHold");
											registObj.put(
													"genderCN",
													JsonUtil.getValue(
															poorHoldObj,
															"genderCN"));// 性别
											registObj.put(
													"ethnicCN",
													JsonUtil.getValue(
															poorHoldObj,
															"ethnicCN"));// 民族
											registObj.put(
													"birthday",
													JsonUtil.getValue(
															poorHoldObj,
															"birthday"));// 生日
											registObj.put(
													"registAddr",
													JsonUtil.getValue(
															poorHoldObj,
															"registAddr"));// 家庭住址
										}
										ViewUtil.fillingPage(registInfo,
												registObj);

										// The photo URL is the reply's "domain" joined with the
										// relative picUrl, and is shown only when picUrl is
										// non-empty.
										String picUrl = JsonUtil.getValue(
												registObj, "picUrl");
										if (!"".equals(picUrl)) {
											popImage.showImage(new StringBuilder(
													String.valueOf(domain)).append(picUrl)
													.toString());
										}
										// The number becomes plain text with a unit suffix, e.g.
										// 12000.5 becomes "12000.5 元" rather than "12,000.5 元".
										// registInfo was filled before this step, so only the
										// householder page sees it.
										if (!registObj.isNull("familyIncome")) {
											double familyIncome = registObj
													.getDouble("familyIncome");
											nf.setGroupingUsed(false);
											registObj
													.put("familyIncome",
															new StringBuilder(
																	nf.format(familyIncome))
																	.append(" 元")
																	.toString());
										}
										// Only "1" becomes "是"; any other value, missing included,
										// becomes "否".
										String zeroEmployed = JsonUtil
												.getValue(registObj,
														"zeroEmployed");
										registObj
												.put("zeroEmployed",
														"1".equals(zeroEmployed) ? "是"
																: "否");
										String spFamily = JsonUtil.getValue(
												registObj, "spFamily");
										registObj.put("spFamily",
												"1".equals(spFamily) ? "是"
														: "否");

										ViewUtil.fillingPage(viewGroupOfFamily,
												registObj);// 户主信息
									}

									Map<String, String> mapValue = new HashMap<String, String>();
									if (!data.isNull("live")) {
										// Replacing liveObj means later saves start from the
										// server's housing values.
										liveObj = data.getJSONObject("live");
										ViewUtil.fillingPage(poorLive, liveObj);
									}
									if (!data.isNull("memList")) {
										hcyData.clear();
										JSONArray memList = data
												.getJSONArray("memList");
										// Each member becomes a map with display fields and
										// "other_"-prefixed raw codes that the member screens
										// read.
										for (int i = 0; i < memList.length(); i++) {
											JSONObject rsObj = (JSONObject) memList
													.get(i);

											Map<String, Object> map = new HashMap<String, Object>();
											map.put("ciRsId", JsonUtil
													.getValue(rsObj, "ciRsId"));// 家庭成员主键
											map.put("registryId", registryId);// 家庭主键
											map.put("from", "edit");// 是修改进入的表示
											// 家庭成员头像图片
											if (!StringUtil.isEmpty(JsonUtil
													.getValue(rsObj, "picUrl"))) {
												// Member photos use result.getDomain(), whereas the
												// householder photo uses the "domain" value inside
												// "data".
												map.put(
														"photo",
														FileUtil.getFilePath(new StringBuilder(
																String.valueOf(result.getDomain()))
																.append(JsonUtil
																		.getValue(
																				rsObj,
																				"picUrl"))
																.toString()));
											}

											if (!data.isNull("poorHold")) {
												JSONObject poorHoldObj = data
														.getJSONObject("poorHold");
												map.put("rgPoorHoldId",
														JsonUtil.getValue(
																poorHoldObj,
																"rgPoorHoldId"));
												map.put("recYear", recYear);
											}

											map.put("name",
													JsonUtil.getValue(rsObj,
															"name"));
											// 页面显示
											map.put(
													"educationCN",
													JsonUtil.getValue(rsObj,
															"educationCN"));
											map.put("ethnicCN",
													JsonUtil.getValue(rsObj,
															"ethnicCN"));
											map.put(
													"politicsCN",
													JsonUtil.getValue(rsObj,
															"politicsCN"));

											map.put(
													"mobilePhone",
													JsonUtil.getValue(rsObj,
															"mobilePhone"));

											map.put("certNumber",
													JsonUtil.getValue(rsObj,
															"certNumber"));// 身份证号

											// 修改页面使用
											map.put(
													"other_mobilePhone",
													JsonUtil.getValue(rsObj,
															"mobilePhone"));

											map.put("other_ethnic",
													JsonUtil.getValue(rsObj,
															"ethnic"));
											map.put("other_education",
													JsonUtil.getValue(rsObj,
															"education"));
											map.put("other_politics",
													JsonUtil.getValue(rsObj,
															"politics"));

											map.put("holderRelationCN",
													JsonUtil.getValue(rsObj,
															"holderRelationCN"));// 与户主关系
											map.put("birthday",
													JsonUtil.getValue(rsObj,
															"birthday"));// 生日
											map.put("height",
													JsonUtil.getValue(rsObj,
															"height"));// 身高
											map.put("weight",
													JsonUtil.getValue(rsObj,
															"weight"));// 体重
											map.put("coatSize",
													JsonUtil.getValue(rsObj,
															"coatSize"));// 衣服尺寸
											map.put("waistSize",
													JsonUtil.getValue(rsObj,
															"waistSize"));// 腰围
											map.put("sheoSize",
													JsonUtil.getValue(rsObj,
															"sheoSize"));// 鞋子尺寸
											map.put(
													"resumeWorkCN",
													JsonUtil.getValue(rsObj,
															"resumeWorkCN"));
											map.put("skillWorkCN",
													JsonUtil.getValue(rsObj,
															"skillWorkCN"));// 技能

											// 是否参加医疗保险
											map.put("isMedicalInsurance",
													JsonUtil.getValue(rsObj,
															"isMedicalInsurance"));
											// Overwrites the earlier mobilePhone entry with a
											// fallback for display; other_mobilePhone keeps the
											// raw value.
											map.put(
													"mobilePhone",
													StringUtil
															.isEmptyRepalce(
																	JsonUtil.getValue(
																			rsObj,
																			"mobilePhone"),
																	"暂无"));// 手机号码

											String genderCN = JsonUtil
													.getValue(rsObj, "genderCN");
											map.put("genderCN", genderCN);
											// Any gender text other than "男", empty included, gets
											// the woman icon.
											if ("男".equals(genderCN)) {
												map.put("gender",
														R.drawable.popu_man);
											} else {
												map.put("gender",
														R.drawable.popu_woman);
											}
											hcyData.add(map);
										}
										hcyAdapter.notifyDataSetChanged();

										if (memList.length() == 0) {
											hcynodata.setVisibility(View.VISIBLE);
										} else {
											hcynodata.setVisibility(View.GONE);
										}
									}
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
	 * Handles only editor results that carry data; a field is saved only when the returned value
	 * differs, and that value serves as both the shown text and the submitted value.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && FOR_EDIT_REQUEST_CODE == requestCode) {
			isForResult = true;
			String type = data.getStringExtra("type");
			String value = data.getStringExtra("value");
			String tag = data.getStringExtra("tag");
			String newvalue = data.getStringExtra("newvalue");

			if (!newvalue.equals(value) && updateExpandText != null) {
				submit(tag, type, newvalue, newvalue, updateExpandText);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before this, so an editor return consumes the flag here; the
		// refresh flag that its submit raised stays set and triggers a reload on a later resume.
		if (isForResult) {
			// 编辑返回时不重新加载
			isForResult = false;
		} else {
			// The flag is shared through DataMgr, so any screen that raises it makes this one
			// reload on return; it is cleared after the reload starts.
			if (DataMgr.getInstance().isRefreshList()) {
				doGetData();
				DataMgr.getInstance().setRefreshList(false);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Asks baseVolleyBo to cancel its requests once the screen is finishing.
		if (baseVolleyBo != null) {
			baseVolleyBo.cancel();
		}
	}
}
