/*
 * Shows one registered poor household's details in three tabs (basic information, production and
 * living conditions, family information) and lets the user edit single fields and save each one to
 * the server on its own. initComponents wires the tab header, the member list and the click
 * handlers, and loads the dictionary lists into DataManager that the selection dialogs read later.
 * doGetData fetches the details, fills each section, and records the record ids and household
 * fields that submit and the add-member screen reuse. Every edit ends in submit, whether it comes
 * from a list dialog, a yes/no dialog, the multi-select dialog or the PoorEditActivity result.
 * submit picks the endpoint from the field's type and updates the field's shown text only after
 * the server reports resultCode "0".
 */
package cn.welravia.community.service.module.poor.activity;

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
import cn.welravia.community.service.common.dialog.ListItemsDialog;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.common.widget.ListViewNoScroll;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.poor.adapter.PoorListAdapter;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 贫困户详情页面
 */
public class PoorDetailActivity extends BaseActivity {

    /**
     * Request code for PoorEditActivity; onActivityResult acts only on results carrying this code.
     */
    private final static int FOR_EDIT_REQUEST_CODE = 0x77;
	private CommonTitleView title;
	/**
	 * Created in initComponents and shared by every request here. submit recreates it if it is
	 * null, and onDestroy cancels it.
	 */
	private BaseVolleyBo bo = null;
	private ImageView footerAdd = null;
	private ListViewNoScroll hcyListView = null; // 家庭成员列表
	private TextView hcynodata = null;
	private PoorListAdapter hcyAdapter = null;
	/**
	 * The same list instance is handed to the adapter. doGetData clears and refills it in place
	 * and then notifies the adapter, and the item click handler reads it by position.
	 */
	private List<Map<String, Object>> hcyData = null;

	/**
	 * Looked up by id in initComponents. submit uses three of the areas to recompute the forest
	 * area, and the multi-select handler compares against poorReasonCN's value.
	 */
	private ExpandText cultivatedArea,/*耕地面积*/
			forestArea,   /*林地面积*/
			returnFarmland,  /*退耕地面积*/
			fruitArea,  /*园地面积*/
			poorReasonCN,/*主要致贫原因*/
			otherReasonMCN; /*其他原因*/
	
	/**
	 * Formats familyIncome with grouping turned off in doGetData, so 12345.5 is shown as "12345.5"
	 * rather than "12,345.5".
	 */
	private NumberFormat nf = NumberFormat.getInstance();
	
	/**
	 * registryId is first read from the launching intent and then replaced by the value in the
	 * server's "regist" object. The three rg*Id values stay null until doGetData finds their
	 * section. submit sends whatever they hold, and a successful save stores a returned id when
	 * the field was still empty.
	 */
	private String registryId, rgPoorHoldId;
	private String rgIncomeId; /*收入*/
	private String rgLiveId; /*生活*/
    /**
     * Copied from the "regist" object in doGetData and passed on to PoorMemberAddActivity.
     * reOrgCode is also sent along when holdNo is edited.
     */
    private String reOrgCode,
			holdNo,
			registAddr,  /*家庭住址*/
			registHouseNo /*门牌号*/;

    /**
     * Remembers which field opened PoorEditActivity, because the result intent carries only tag,
     * type and values and not the view itself.
     */
    private ExpandText updateExpandText;
	@Override
	protected void initComponents() {
		// The requests below and doGetData both depend on this instance being set here first.
		bo = new BaseVolleyBo(mContext);
		// 标题栏
		title = (CommonTitleView) this.findViewById(R.id.titlebar);
		title.setTitleText("详情信息");
		title.setRightButtonVisibility(View.GONE);
		((RadioButton)findViewById(R.id.jbxx)).setText("基本信息");
		((RadioButton)findViewById(R.id.scshtj)).setText("生产生活条件");
		((RadioButton)findViewById(R.id.jtxx)).setText("家庭信息");

		footerAdd = (ImageView) findViewById(R.id.footerAdd);
		// Passes the household fields that doGetData filled in. Before the detail response
		// arrives, these extras are null.
		footerAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PoorMemberAddActivity.class);
				intent.putExtra("registryId", registryId);
				intent.putExtra("holdNo", holdNo);
				intent.putExtra("reOrgCode", reOrgCode);
				intent.putExtra("registAddr", registAddr);
				intent.putExtra("registHouseNo", registHouseNo);
				startActivity(intent);
			}
		});

		// The tabs have empty tags and indicators. The RadioGroup is the visible header, and tabs
		// are chosen only by index through switchToTab.
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		TabHost.TabSpec tab1spec = tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab1);
		TabHost.TabSpec tab2spec = tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab2);
		TabHost.TabSpec tab3spec = tabHost.newTabSpec("").setIndicator("")
				.setContent(R.id.tab3);

		tabHost.addTab(tab1spec);
		tabHost.addTab(tab2spec);
		tabHost.addTab(tab3spec);

		RadioGroup tabHead = (RadioGroup) findViewById(R.id.tab_head);
		tabHead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The index order must match the addTab order above: base information 0,
				// production/living 1, family 2.
				if (checkedId == R.id.jbxx) {
					switchToTab(tabHost, 0);
				} else if (checkedId == R.id.scshtj) {
					switchToTab(tabHost, 1);
				} else if (checkedId == R.id.jtxx) {
					switchToTab(tabHost, 2);
				}
			}
		});

		// 家庭成员列表
		hcyData = new ArrayList<Map<String, Object>>();
		hcynodata = (TextView) findViewById(R.id.hcynodata);

		hcyListView = (ListViewNoScroll) findViewById(R.id.lv_hcy);
		hcyAdapter = new PoorListAdapter(mContext, hcyData,
				R.layout.poor_member_item);
		hcyListView.setAdapter(hcyAdapter);
		hcyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each map was built in doGetData with the member's "ciRsId", which the member
				// detail screen receives.
				String ciRsId = (String) hcyData.get(position).get("ciRsId");
				Intent intent = new Intent(mContext, PoorMemberActivity.class);
				intent.putExtra("ciRsId", ciRsId);
				startActivity(intent);
			}
		});

		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		// Loads the dictionaries once into the DataManager singleton. The "data" and multi-select
		// dialogs later read them through DataManager.getItemsByTag. When that returns null, the
		// click handlers show no dialog.
		bo.sendRequest(ServiceUrlConfig.URL_POOR_INIT, params, new BaseRequestListener(mContext, "加载字典") {

							@Override
							protected void onSuccess(String json) {
								BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
								JSONObject data = result.getData();
								DataManager.getInstance().setPoorHoldType(WidgetUtils.getListFromJSONObject(data, "poorHoldType"));
								DataManager.getInstance().setPoorHold(WidgetUtils.getListFromJSONObject(data, "poorHold"));
								DataManager.getInstance().setCriterion(WidgetUtils.getListFromJSONObject(data, "criterion"));
								DataManager.getInstance().setPoorReason(WidgetUtils.getListFromJSONObject(data, "poorReason"));
								DataManager.getInstance().setOtherReason(WidgetUtils.getListFromJSONObject(data, "otherReason"));
								DataManager.getInstance().setRoadType(WidgetUtils.getListFromJSONObject(data, "roadType"));
								DataManager.getInstance().setFuelType(WidgetUtils.getListFromJSONObject(data, "fuelType"));
								DataManager.getInstance().setHolderRelation(WidgetUtils.getListFromJSONObject(data, "holderRelation"));
								DataManager.getInstance().setSchool(WidgetUtils.getListFromJSONObject(data, "school"));
								DataManager.getInstance().setHealth(WidgetUtils.getListFromJSONObject(data, "health"));
								DataManager.getInstance().setSkillWork(WidgetUtils.getListFromJSONObject(data, "skillWork"));
								DataManager.getInstance().setResumeWork(WidgetUtils.getListFromJSONObject(data, "resumeWork"));
							}
						}
				);


        // Registers edit handlers on every editable ExpandText inside all three tab pages, however
        // deeply they are nested.
        FrameLayout tabCont = (FrameLayout) findViewById(android.R.id.tabcontent);
        initListener(tabCont);
		cultivatedArea = (ExpandText) findViewById(R.id.cultivatedArea);
		forestArea = (ExpandText) findViewById(R.id.forestArea);
		returnFarmland = (ExpandText) findViewById(R.id.returnFarmland);
		fruitArea = (ExpandText) findViewById(R.id.fruitArea);
		poorReasonCN = (ExpandText) findViewById(R.id.poorReasonCN);
		// Other poverty reasons is a multi-select field, so it gets its own handler built on
		// ListItemsDialog instead of the single-choice dialogs from initListener.
		otherReasonMCN = (ExpandText) findViewById(R.id.otherReasonMCN);
		// 其他致贫原因：多选
		otherReasonMCN.registOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Items come from the field's tag, and the field's current value is passed along
				// with it.
				List<WidgetItem> items = DataManager.getItemsByTag(otherReasonMCN.getTag().toString(), otherReasonMCN.getValue());
				if (items != null) {
					Dialog dialog = new ListItemsDialog(mContext, otherReasonMCN.getText().replace(" ", ""),
							items, new ListItemsDialog.OnListItemSelect() {

						@Override
						public void onSelect(List<WidgetItem> items) {
							// An empty or null selection does nothing, and the previous value
							// stays.
							if (items != null && items.size() != 0) {
								StringBuffer sb_text = new StringBuffer();
								StringBuffer sb_val = new StringBuffer();
								for (WidgetItem item : items) {
									// If any chosen item's text equals the main reason currently
									// shown, the whole selection is rejected with an alert and
									// nothing is submitted.
									if(item.getText().equals(poorReasonCN.getValue())){
										AlertDialogUtils.showAlertDialog(mContext, "其他致贫原因不能与主要致贫原因重复！");
										return;
									}
									// Texts and values are joined with commas in the same order.
									// For example, picking items ("A","3") and ("B","7") gives
									// text "A,B" and value "3,7".
									if (sb_text.length() > 0) {
										sb_text.append(",").append(item.getText());
										sb_val.append(",").append(item.getValue());
									} else {
										sb_text.append(item.getText());
										sb_val.append(item.getValue());
									}
								}
								// The joined text is shown before the request is sent, and submit
								// posts the joined values under the name "otherReason".
								otherReasonMCN.setValue(sb_text.toString());
								submit(otherReasonMCN.getTag().toString(),otherReasonMCN.getType(), sb_text.toString(), sb_val
										.toString(), otherReasonMCN);
							}
						}
					}, 2);
					dialog.show();
				}
			}
		});
	}

    /**
     * 为可编辑的ExpandText注册点击事件
     * @param v
     */
    private void initListener(ViewGroup v){
        // A null group is skipped. Only ExpandText children whose edit string is non-empty get a
        // handler, and only ExpandText children are left unsearched; other ViewGroups are walked
        // recursively.
        if(v != null){
            int count = v.getChildCount();
            for(int i = 0; i < count; i++){
                final View child = v.getChildAt(i);
                if(child instanceof ExpandText){
                    final ExpandText et = (ExpandText)child;
                    if(!StringUtil.isEmpty(et.getExpandTextForEditStr())){
                        et.registOnClick(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Free-text fields are edited in PoorEditActivity. Its result
                                // comes back through onActivityResult, which calls submit with the
                                // new text as both text and value.
                                if("input".equals(et.getWinType())){
                                    // Must be set before starting the editor, since
                                    // onActivityResult submits against this field.
                                    updateExpandText = et;
                                    Intent intent = new Intent(mContext, PoorEditActivity.class);
                                    intent.putExtra("name", et.getText().replace(" ", ""));
                                    intent.putExtra("value", et.getValue());
                                    intent.putExtra("tag", et.getTag().toString());
                                    intent.putExtra("type",et.getType());
                                    intent.putExtra("fmt",et.getExpandTextFmt());
                                    intent.putExtra("required",et.isLabelRequired());
                                    intent.putExtra("maxLength",et.getTextLength());
                                    startActivityForResult(intent,FOR_EDIT_REQUEST_CODE);
                                }else {
                                    // A dialog the field already holds is reused. Otherwise one is
                                    // built from the window type: "data" from the dictionary,
                                    // "yesno" from two fixed items. Any other window type shows
                                    // nothing.
                                    Dialog dialog = et.getDialog();
                                    if (dialog == null) {
                                        if ("data".equals(et.getWinType())) {
                                            List<WidgetItem> items = DataManager.getItemsByTag(et.getTag().toString(), et.getValue());
                                            if (items != null) {
                                                dialog = new ListItemDialog(mContext, et.getText().replace(" ", ""), items,
                                                        new ListItemDialog.OnListItemSelect() {

                                                            @Override
                                                            public void onSelect(WidgetItem widgetItem) {
                                                                // Compared by display text, so picking the entry
                                                                // already shown sends no request.
                                                                if (!et.getValue().equals(widgetItem.getText())) {
                                                                    submit(et.getTag().toString(), et.getType(),widgetItem.getText(), widgetItem.getValue(), et);
                                                                }
                                                            }
                                                        });
                                            }
                                        } else if ("yesno".equals(et.getWinType())) {
                                            List<WidgetItem> items = new ArrayList<WidgetItem>();
                                            // Displays 是/否 but submits "1"/"0". The preselection
                                            // matches the 是/否 text that doGetData substituted for
                                            // the server's flags.
                                            items.add(new WidgetItem("是", "1", et.getValue().equals("是")));
                                            items.add(new WidgetItem("否", "0", et.getValue().toString().equals("否")));
                                            if (items != null) {
                                                dialog = new ListItemDialog(mContext, et.getText().replace(" ", ""), items,
                                                        new ListItemDialog.OnListItemSelect() {

                                                            @Override
                                                            public void onSelect(WidgetItem widgetItem) {
                                                                if (!et.getValue().equals(widgetItem.getText())) {
                                                                    submit(et.getTag().toString(), et.getType(),widgetItem.getText(), widgetItem.getValue(), et);
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                    // A null dialog here means the dictionary had no items for the
                                    // tag or the window type was unknown.
                                    if (dialog != null) {
                                        dialog.show();
                                    }
                                }
                            }
                        });
                    }
                }else  if(child instanceof ViewGroup){
                    ViewGroup vg = (ViewGroup)child;
                    initListener(vg);
                }
            }
        }
    }
	
	/**
	 * Posts one field's new value and, on success, shows `text` in the field. `value` is what is
	 * sent, and `text` is what is displayed. For a list pick these differ, for example text "是"
	 * and value "1".
	 */
	private void submit(final String etTag,String type, final String text, final String value,final ExpandText et){
		if(bo == null){
			bo = new BaseVolleyBo(mContext);
		}
		RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("registryId", registryId);
		/**
		 * 提交字段的名称处理规则： 1：以CN结尾的例：poorReasonCN，其字段为poorReason；
		 *                      2：以MCN结尾的例：otherReasonMCN,其字段名称为otherReason；
		 *                      3：其余情况与控件的TAG字段名取值一致
		 */
		String  name  = etTag;
		// "MCN" must be tested before "CN" because it also ends in "CN". For example,
		// "otherReasonMCN" gives "otherReason", "poorReasonCN" gives "poorReason", and "holdNo"
		// stays unchanged.
		if(etTag.endsWith("MCN")){
			name = etTag.substring(0,etTag.length()-3);
		}else if(etTag.endsWith("CN")){
			name = etTag.substring(0,etTag.length()-2);
		}
		params.put(name, value);
		// The type selects the endpoint and the record id that goes with it: poorHold, income,
		// live or family. Any other type sends nothing.
		if("poorHold".equals(type)){
			params.put("rgPoorHoldId", rgPoorHoldId);
			bo.sendRequest(ServiceUrlConfig.URL_POOR_SAVEPOORHOLD, params, new BaseRequestListener(mContext, "提交") {

                        @Override
                        protected void onSuccess(String json) {
                            try {
                                JSONObject obj = new JSONObject(json);
                                String desc = JsonUtil.getValue(obj, "desc");
                                JSONObject data = obj.getJSONObject("data");
                                String resultCode = JsonUtil.getValue(data, "resultCode");
                                // Only resultCode "0" updates the field. Either way the server's
                                // desc is shown, and a missing data object or bad JSON falls to
                                // the catch and shows a parse-error alert.
                                if ("0".equals(resultCode)) {
                                    et.setValue(text);
                                    AlertDialogUtils.showAlertDialog(mContext, desc);
                                    // The first successful save of a section without an id stores
                                    // the returned rgPoorHoldId, so later saves send it.
                                    if(StringUtil.isEmpty(rgPoorHoldId)){
                                        rgPoorHoldId = JsonUtil.getValue(data, "rgPoorHoldId");
                                    }
                                } else {
                                    AlertDialogUtils.showAlertDialog(mContext, desc);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AlertDialogUtils.showAlertDialog(mContext, "数据解析异常");
                            }
                        }
                    }
            );
        }else if("income".equals(type)) {
            params.put("rgIncomeId", rgIncomeId);
            bo.sendRequest(ServiceUrlConfig.URL_POOR_SAVERGINCOME, params, new BaseRequestListener(mContext, "提交") {

                        @Override
                        protected void onSuccess(String json) {
                            try {
                                JSONObject obj = new JSONObject(json);
                                String desc = JsonUtil.getValue(obj, "desc");
                                JSONObject data = obj.getJSONObject("data");
                                String resultCode = JsonUtil.getValue(data, "resultCode");
                                if ("0".equals(resultCode)) {
                                    et.setValue(text);
                                    AlertDialogUtils.showAlertDialog(mContext, desc);
                                    // Same id capture as above, for the income record.
                                    if(StringUtil.isEmpty(rgIncomeId)){
                                        rgIncomeId = JsonUtil.getValue(data, "rgIncomeId");
                                    }
                                } else {
                                    AlertDialogUtils.showAlertDialog(mContext, desc);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AlertDialogUtils.showAlertDialog(mContext, "数据解析异常");
                            }
                        }
                    }
            );
        } else if("live".equals(type)) {
            params.put("rgLiveId", rgLiveId);
			// The irrigated area is also posted as the cultivated area, and the cultivated field
			// is updated on screen before the response, whatever the outcome.
			if("irrigationArea".equals(name)) // 已灌溉面积更新同步至耕地面积
			{
                params.put("cultivatedArea", value);
				cultivatedArea.setValue(value);
			}
			// Forest area is kept as the sum of returned-farmland area and fruit area. It is
			// recomputed locally and sent with the same request. For example, returnFarmland 2.5
			// with fruitArea 1.5 sends forestArea 4.0. An empty value counts as "0", and "暂无" on
			// the other field counts as zero. An area that is not a number, such as a lone ".",
			// leaves the forest area as it was.
			try {
				if("returnFarmland".equals(name)) // 退耕地面积更新则同步至林地面积
				{
					// 园地面积的值为“暂无”时，认为此时园地的面积为0
					if("暂无".equals(fruitArea.getValue()))
					{
						double vV = Double.valueOf(StringUtil.isEmptyRepalce(value, "0"));
						params.put("forestArea", vV);
						forestArea.setValue(vV + "");
					} else { // 同时，林地面积为退耕地面积与园地面积的加和值
						// The other area is read from what the screen currently shows, which the
						// server loaded or an earlier edit set.
						double fV = Double.valueOf(StringUtil.isEmptyRepalce(fruitArea.getValue(), "0"));
						double vV = Double.valueOf(StringUtil.isEmptyRepalce(value, "0"));
						double nv = fV + vV;
						params.put("forestArea", nv);
						forestArea.setValue(nv+"");
					}
				}
				if("fruitArea".equals(name)) // 园地面积同理
				{
					if("暂无".equals(returnFarmland.getValue()))
					{
						double vV = Double.valueOf(StringUtil.isEmptyRepalce(value, "0"));
						params.put("forestArea", vV);
						forestArea.setValue(vV + "");
					} else {
						double fV = Double.valueOf(StringUtil.isEmptyRepalce(returnFarmland.getValue(), "0"));
						double vV = Double.valueOf(StringUtil.isEmptyRepalce(value, "0"));
						double nv = fV + vV;
						params.put("forestArea", nv);
						forestArea.setValue(nv+"");
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
            bo.sendRequest(ServiceUrlConfig.URL_POOR_SAVERGLIVE, params, new BaseRequestListener(mContext, "提交") {

                        @Override
                        protected void onSuccess(String json) {
                            try {
                                JSONObject obj = new JSONObject(json);
                                String desc = JsonUtil.getValue(obj, "desc");
                                JSONObject data = obj.getJSONObject("data");
                                String resultCode = JsonUtil.getValue(data, "resultCode");
                                if ("0".equals(resultCode)) {
                                    et.setValue(text);
                                    AlertDialogUtils.showAlertDialog(mContext, desc);
                                    // Same id capture as above, for the living-conditions record.
                                    if(StringUtil.isEmpty(rgLiveId)){
                                        rgLiveId = JsonUtil.getValue(data, "rgLiveId");
                                    }
                                } else {
                                    AlertDialogUtils.showAlertDialog(mContext, desc);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AlertDialogUtils.showAlertDialog(mContext, "数据解析异常");
                            }
                        }
                    }
            );
        } else if("family".equals(type)) {
            params.put("registryId", registryId);
			// 修改holdNo时一并提交reOrgCode
			if(etTag.equals("holdNo")){
				// The household number is posted together with the region code held since the last
				// detail load.
				params.put("reOrgCode", reOrgCode);
			}
            bo.sendRequest(ServiceUrlConfig.URL_POOR_SAVEFAMILY, params, new BaseRequestListener(mContext, "提交") {

                        @Override
                        protected void onSuccess(String json) {
                            try {
                                JSONObject obj = new JSONObject(json);
                                String desc = JsonUtil.getValue(obj, "desc");
                                JSONObject data = obj.getJSONObject("data");
                                String resultCode = JsonUtil.getValue(data, "resultCode");
                                // Unlike the other three branches, no record id is captured from a
                                // family save.
                                if ("0".equals(resultCode)) {
                                    et.setValue(text);
                                    AlertDialogUtils.showAlertDialog(mContext, desc);
                                } else {
                                    AlertDialogUtils.showAlertDialog(mContext, desc);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AlertDialogUtils.showAlertDialog(mContext, "数据解析异常");
                            }
                        }
                    }
            );
        }
	}

	/**
	 * 切换tab的方法，切换时播放滑入滑出动画
	 * 
	 * @param tabHost
	 * @param switchTo
	 */
	private void switchToTab(TabHost tabHost, int switchTo) {
		// Going to a lower index slides the current page out to the right and the new page in from
		// the left, and going to a higher index does the reverse. Choosing the current tab does
		// nothing.
		int currentTabl = tabHost.getCurrentTab();
		if (currentTabl != switchTo) {
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeOutAnimation(mContext, currentTabl > switchTo));
			tabHost.setCurrentTab(switchTo);
			tabHost.getCurrentView().startAnimation(
					AnimationUtils.makeInAnimation(mContext, currentTabl > switchTo));
		}

	}

	@Override
	protected void initData() {
		// Loads the details once as part of the base activity's setup.
		doGetData();
	}

	private void doGetData() {
        // Re-reads the intent's registryId on every call, which replaces any value set from an
        // earlier response.
        registryId = getIntent().getStringExtra("registryId");
        RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        params.put("registryId", registryId);
		bo.sendRequest(ServiceUrlConfig.URL_POOR_DETAIL, params, new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						try {
							//基本信息
							ViewGroup viewGroupOfBase = (ViewGroup)findViewById(R.id.poor_detail_base);
                            BaseCommonResult result = JsonUtil.getBaseCommonResult(json);
							// Each section is filled only when its key is present and non-null. A
							// missing section leaves its fields as they were and leaves its id
							// unchanged.
							if(result.getData().has("poorHold") && !result.getData().isNull("poorHold")){
								JSONObject poorHoldObj = result.getData().getJSONObject("poorHold");

								rgPoorHoldId = JsonUtil.getValue(poorHoldObj, "rgPoorHoldId");

                                // The flag "1" becomes 是, and anything else, including a missing
                                // value, becomes 否. This turns the stored flags into the text the
                                // fields and yes/no dialogs compare against.
                                String isArmy = JsonUtil.getValue(poorHoldObj, "isArmy");
								poorHoldObj.put("isArmy","1".equals(isArmy) ? "是" : "否");
								String isOnlyChild = JsonUtil.getValue(poorHoldObj, "isOnlyChild");
								poorHoldObj.put("isOnlyChild","1".equals(isOnlyChild) ? "是" : "否");
                                String isTwoGirl = JsonUtil.getValue(poorHoldObj, "isTwoGirl");
                                poorHoldObj.put("isTwoGirl","1".equals(isTwoGirl) ? "是" : "否");
                                String isRelocate = JsonUtil.getValue(poorHoldObj, "isRelocate");
                                poorHoldObj.put("isRelocate","1".equals(isRelocate) ? "是" : "否");
								// Fills the basic-information section's fields from the converted
								// object.
								ViewUtil.fillingPage(viewGroupOfBase, poorHoldObj);
							}

							//收入信息
							ViewGroup viewGroupOfIncome = (ViewGroup)findViewById(R.id.poor_detail_income);
							if(result.getData().has("income") && !result.getData().isNull("income")){
								JSONObject incomeObj = result.getData().getJSONObject("income");
								// Stored so that income edits are saved against this record.
								rgIncomeId = JsonUtil.getValue(incomeObj, "rgIncomeId");
								ViewUtil.fillingPage(viewGroupOfIncome, incomeObj);
							}

							//生活信息
							ViewGroup viewGroupOfLive = (ViewGroup)findViewById(R.id.poor_detail_live);
							if(result.getData().has("live") && !result.getData().isNull("live")){
								JSONObject liveObj = result.getData().getJSONObject("live");
								rgLiveId = JsonUtil.getValue(liveObj, "rgLiveId");
								String isProduceElectric = JsonUtil.getValue(liveObj, "isProduceElectric");
								liveObj.put("isProduceElectric","1".equals(isProduceElectric) ? "是" : "否");
								String isLiveElectric = JsonUtil.getValue(liveObj, "isLiveElectric");
								liveObj.put("isLiveElectric","1".equals(isLiveElectric) ? "是" : "否");
								String isDifficultDrink = JsonUtil.getValue(liveObj, "isDifficultDrink");
								liveObj.put("isDifficultDrink","1".equals(isDifficultDrink) ? "是" : "否");
								String isSafeDrink = JsonUtil.getValue(liveObj, "isSafeDrink");
								liveObj.put("isSafeDrink","1".equals(isSafeDrink) ? "是" : "否");
								String isFarmersCooperative = JsonUtil.getValue(liveObj, "isFarmersCooperative");
								liveObj.put("isFarmersCooperative","1".equals(isFarmersCooperative) ? "是" : "否");
								String isSanitaryToilet = JsonUtil.getValue(liveObj, "isSanitaryToilet");
								liveObj.put("isSanitaryToilet","1".equals(isSanitaryToilet) ? "是" : "否");

								ViewUtil.fillingPage(viewGroupOfLive, liveObj);
							}

							//家庭信息
							ViewGroup viewGroupOfFamily = (ViewGroup)findViewById(R.id.poor_detail_family);
							if(result.getData().has("regist") && !result.getData().isNull("regist")){
								JSONObject registObj = result.getData().getJSONObject("regist");
								// These values feed PoorMemberAddActivity and the holdNo edit.
								registryId = JsonUtil.getValue(registObj, "registryId");
								reOrgCode = JsonUtil.getValue(registObj, "reOrgCode");
								holdNo = JsonUtil.getValue(registObj, "holdNo");
								registAddr = JsonUtil.getValue(registObj, "registAddr");
								registHouseNo = JsonUtil.getValue(registObj, "registHouseNo");
                                // The income is shown as a plain decimal. NumberFormat's default
                                // keeps up to three fraction digits, so 1234.5678 becomes
                                // "1234.568".
                                if(!registObj.isNull("familyIncome")){
                                    double familyIncome = registObj.getDouble("familyIncome");
                                    nf.setGroupingUsed(false);
                                    registObj.put("familyIncome", nf.format(familyIncome));
                                }

								String zeroEmployed = JsonUtil.getValue(registObj, "zeroEmployed");
								registObj.put("zeroEmployed","1".equals(zeroEmployed) ? "是" : "否");
								String spFamily = JsonUtil.getValue(registObj, "spFamily");
								registObj.put("spFamily","1".equals(spFamily) ? "是" : "否");

								ViewUtil.fillingPage(viewGroupOfFamily, registObj);
                            }

							//家庭成员信息
							hcyData.clear();
							JSONArray memList = result.getData().getJSONArray("memList");
							for (int i = 0; i < memList.length(); i++) {
								JSONObject rsObj = (JSONObject) memList.get(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("ciRsId", JsonUtil.getValue(rsObj, "ciRsId"));
								// A photo entry exists only when picUrl is non-empty, and its path
								// is built from the response domain followed by the picUrl.
								if (!StringUtil.isEmpty(JsonUtil.getValue(rsObj, "picUrl"))) {
									map.put("photo", FileUtil.getFilePath(result.getDomain()
											+ JsonUtil.getValue(rsObj, "picUrl")));
								}
								map.put("name", JsonUtil.getValue(rsObj, "name"));
								map.put("holderRelationCN", JsonUtil.getValue(rsObj, "holderRelationCN"));
								map.put("birthday", JsonUtil.getValue(rsObj, "birthday"));
								// An empty phone number is shown as 暂无.
								map.put("mobilePhone",StringUtil.isEmptyRepalce(JsonUtil.getValue(rsObj, "mobilePhone"), "暂无"));

								String genderCN = JsonUtil.getValue(rsObj, "genderCN");
								// Only the exact text 男 selects the male icon. Any other value,
								// including empty, gets the female icon.
								if ("男".equals(genderCN)) {
									map.put("gender", R.drawable.popu_man);
								} else {
									map.put("gender", R.drawable.popu_woman);
								}
								hcyData.add(map);
							}
							hcyAdapter.notifyDataSetChanged();

							// The "no members" label is shown only when the array is present and
							// empty.
							if (memList.length() == 0) {
								hcynodata.setVisibility(View.VISIBLE);
							} else {
								hcynodata.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							// Parsing stops at the first error. Sections already filled stay on
							// screen, and the adapter is refreshed with whatever the list holds.
							e.printStackTrace();
							hcyAdapter.notifyDataSetChanged();
						}
					}
				}
		);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the activity resumes, which includes returning from the add-member,
        // member detail and edit screens.
        doGetData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as the editor closing without setting a result, is ignored.
        if(data != null && FOR_EDIT_REQUEST_CODE == requestCode){
            String type = data.getStringExtra("type"); /*poorHold  income live  family*/
            String value = data.getStringExtra("value"); /*返回修改前的值*/
            String tag = data.getStringExtra("tag");/*返回控件的tag 例 otherReasonMCN*/
            String newvalue = data.getStringExtra("newvalue");
            // Submits only when the edited text differs from the value the editor received. The
            // new text is used as both the displayed and the posted value.
            if(!newvalue.equals(value)&& updateExpandText != null){
                submit(tag,type,newvalue,newvalue, updateExpandText);
            }
        }
    }

    @Override
	protected int getMainContentViewId() {
		return R.layout.poor_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests so their callbacks do not run against a destroyed activity.
		if (bo != null) {
			bo.cancel();
		}
	}
}
