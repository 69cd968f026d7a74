/*
 * Collects a new household member's details in a form and posts them to the population-add
 * endpoint. initData reads the household keys from the launching intent and requests dictionary
 * lists for the relation, skill and work spinners, while fixed numeric ranges fill the shoe, coat
 * and waist spinners. initData uses baseVolleyBo and the views found in initComponents, so it has
 * to run after initComponents. Typing an ID number that passes the 18- or 15-digit check fills
 * birthday and gender. Saving is gated by checkForm, and a "0" resultCode flags the list for
 * refresh and opens the detail or edit screen depending on the "from" extra.
 */
package cn.welravia.community.service.module.poor.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonAddBottomView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.help.activity.HelpDetailQiaoChengActivity;
import cn.welravia.community.service.module.help.activity.HelpEditActivity;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.community.service.utils.IDCardUtil;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PopulationAddActivity extends BaseActivity {

	private CommonAddBottomView buttomBar;
	private CommonTitleView titlebar;
	private ExpandSelectText gender;
	private ExpandSelectText birthday;
	private ExpandSelectText holderRelation;
	private ExpandSelectText skillWork;
	private ExpandSelectText resumeWork;
	private ExpandSelectText sheoSize;
	private ExpandSelectText coatSize;
	private ExpandSelectText waistSize;
	private ExpandEditText certNumber;
	private ExpandEditText name;

	private LinearLayout ll_cont;

	/**
	 * Household keys set from intent extras in initData, so each is null when its extra is absent;
	 * only holdNo is checked by checkForm, the rest are sent or forwarded unchecked.
	 */
	private String holdNo;
	private String reOrgCode;
	private String recYear;
	private String registryId;

	private BaseVolleyBo baseVolleyBo;

	protected Map<String, String> defParams = new HashMap<String, String>();

	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);

		ll_cont = (LinearLayout) findViewById(R.id.ll_cont);

		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		titlebar.setTitleText("人口新增");
		titlebar.setRightButtonVisibility(View.GONE);

		gender = (ExpandSelectText) findViewById(R.id.gender);

		List<WidgetItem> genderItems = new ArrayList<WidgetItem>();

		// Each item is display text plus code; checkCertNumer selects by the display text, so
		// these labels must match the ones it chooses between.
		genderItems.add(new WidgetItem("男", "M"));
		genderItems.add(new WidgetItem("女", "F"));

		gender.setSpinnerItem(genderItems);

		birthday = (ExpandSelectText) findViewById(R.id.birthday);

		holderRelation = (ExpandSelectText) findViewById(R.id.holderRelation);
		skillWork = (ExpandSelectText) findViewById(R.id.skillWork);
		resumeWork = (ExpandSelectText) findViewById(R.id.resumeWork);

		sheoSize = (ExpandSelectText) findViewById(R.id.sheoSize);
		coatSize = (ExpandSelectText) findViewById(R.id.coatSize);
		waistSize = (ExpandSelectText) findViewById(R.id.waistSize);

		certNumber = (ExpandEditText) findViewById(R.id.certNumber);

		// Fill birthday and gender from the ID card number as it is typed
		certNumber.registTextWatcher(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so a partially typed number fills nothing until it passes
				// one of the two validity checks.
				checkCertNumer();
			}
		});

		name = (ExpandEditText) findViewById(R.id.name);

		buttomBar = (CommonAddBottomView) findViewById(R.id.bottombar);
		buttomBar.setButtonOnCkickListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkForm()) {

					RequestParams params = RequestParamsUtil
							.getRequestParamsWithPubParams(mContext);

					// The form values come first and the household keys are put afterwards, so a
					// form entry with the same key is overwritten by them.
					Map<String, String> map = ViewUtil
							.getValue(ll_cont);

					map.put("recYear", recYear);
					map.put("reOrgCode", reOrgCode);
					// liOrgCode is sent with the same value as reOrgCode.
					map.put("liOrgCode", reOrgCode);
					map.put("holdNo", holdNo);

					params.putAll(map);

					baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POPU_ADDFM,
							params, new BaseRequestListener(mContext, "保存") {

								@Override
								protected void onSuccess(String content) {
									try {
										BaseCommonResult result = JsonUtil
												.getBaseCommonResult(content);

										String resultCode = JsonUtil.getValue(
												result.getData(),
												"resultCode");

										// Only resultCode "0" counts as success; any other code
										// shows the server's desc text as an error tip.
										if ("0".equals(resultCode)) {
											TipsToast.makeSuccessTips(mContext,
													"新增家庭成员成功！");
											DataMgr.getInstance().setRefreshList(true);
											String from=getIntent().getStringExtra("from");
											Intent intent;
											// Only a "from" extra equal to "detail" opens the
											// detail screen; any other value, including a missing
											// extra, opens the edit screen.
											if("detail".equals(from))
											    intent = new Intent(mContext,HelpDetailQiaoChengActivity.class);
											else
												intent = new Intent(mContext,HelpEditActivity.class);
											intent.putExtra("registryId", registryId);
											intent.putExtra("recYear", recYear);
											startActivity(intent);
										} else {
											TipsToast.makeErrorTips(mContext,
													result.getDesc());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							});

				}
			}

		});

	}

	/**
	 * A 15-digit number is converted to 18 digits before birth and gender are read from it; if the
	 * conversion throws, the 15-digit string is used as it is. A gender code of "M" selects 男 and
	 * any other code selects 女.
	 */
	protected void checkCertNumer() {
		String card = certNumber.getValue();

		if (!StringUtil.isEmpty(certNumber.getValue())
				&& (FormUtils.idCardValid(card) || FormUtils
						.idCardValidFor15(card))) {

			if (card.length() == 15) {
				try {
					card = IDCardUtil.convert15To18(card);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			birthday.setValue(IDCardUtil.getBirthByIdCard(card));
			gender.setSelectByText("M".equals(IDCardUtil.getGenderByIdCard(card)) ? "男"
					: "女");
		}
	}

	/**
	 * Checks run in order and stop at the first failure, showing its tip and returning false, so
	 * only one message appears per save attempt.
	 */
	private boolean checkForm() {
		if ("".equals(name.getValue())) {
			TipsToast.makeTips(mContext, "姓名不能为空");
			return false;
		}

		if (StringUtil.isEmpty(certNumber.getValue())) {
			TipsToast.makeTips(mContext, "证件号不能为空");
			return false;
		} else {
			String card = certNumber.getValue();

			// Either the 18-digit or the 15-digit format is accepted, the same rule checkCertNumer
			// uses.
			if (FormUtils.idCardValid(card) || FormUtils.idCardValidFor15(card)) {

			} else {
				TipsToast.makeTips(mContext, "证件号格式不正确");
				return false;
			}
		}

		if (StringUtil.isEmpty(holderRelation.getRealValue())) {
			TipsToast.makeTips(mContext, "与户主关系不能为空");
			return false;
		}
		// holdNo comes only from the launching intent, so opening this screen without that extra
		// blocks every save.
		if (StringUtil.isEmpty(holdNo)) {
			TipsToast.makeTips(mContext, "无法成功取到户编号");
			return false;
		}

		return true;
	}

	@Override
	protected void initData() {
		recYear = getIntent().getStringExtra("recYear");
		holdNo = getIntent().getStringExtra("holdNo");
		reOrgCode = getIntent().getStringExtra("reOrgCode");
		registryId = getIntent().getStringExtra("registryId");

		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_POOR_INITFM, params,
				new BaseRequestListener(mContext, "初始化字典") {

					@Override
					protected void onSuccess(String content) {
						try {
							BaseCommonResult result = JsonUtil
									.getBaseCommonResult(content);

							JSONObject object = result.getData();

							List<WidgetItem> holderRelationItems = WidgetUtils
									.getListFromJSONObject(object,
											"holderRelation");
							// The 户主 entry is removed, so a new member cannot be given the
							// head-of-household relation.
							holderRelationItems = WidgetUtils
									.removeItemByName(holderRelationItems, "户主");

							// The lists are stored in the DataManager singleton and then read back
							// from it for the spinners.
							DataManager.getInstance().setHolderRelation(
									holderRelationItems);
							DataManager.getInstance().setSkillWork(
									WidgetUtils.getListFromJSONObject(object,
											"skillWork"));
							DataManager.getInstance().setResumeWork(
									WidgetUtils.getListFromJSONObject(object,
											"resumeWork"));

							holderRelation.setSpinnerItem(DataManager
									.getInstance().getHolderRelation());
							skillWork.setSpinnerItem(DataManager.getInstance()
									.getSkillWork());
							resumeWork.setSpinnerItem(DataManager.getInstance()
									.getResumeWork());

							List<WidgetItem> sheos = new ArrayList<WidgetItem>();

							// Shoe sizes 12 to 45 inclusive give 34 items, each shown as e.g.
							// "38码" with value "38".
							for (int i = 12; i <= 45; i++) {
								sheos.add(new WidgetItem(i + "码", i + ""));
							}

							sheoSize.setSpinnerItem(sheos);
							
							List<WidgetItem> coatSizes = new ArrayList<WidgetItem>();

							// Coat sizes run from 55 to 190 in steps of 5, giving 28 items such as
							// "100号" with value "100".
							for (int i = 55; i <= 190; i+=5) {
								coatSizes.add(new WidgetItem(i + "号", i + ""));
							}

							coatSize.setSpinnerItem(coatSizes);
							
							List<WidgetItem> waistSizes = new ArrayList<WidgetItem>();

							for (int i = 20; i <= 40; i++) {
								// Dividing by 10.00 gives the label in 尺 while the value stays the
								// integer: i = 25 shows "2.5尺" with value "25", and i = 20 shows
								// "2.0尺"; 21 items in all.
								waistSizes.add(new WidgetItem((i/10.00) + "尺", i + ""));
							}

							waistSize.setSpinnerItem(waistSizes);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

	}

	@Override
	protected int getMainContentViewId() {
		// The layout must hold every view id looked up in initComponents, including ll_cont, whose
		// child values are gathered on save.
		return R.layout.activity_population_add;

	}

}
