/*
 * Lets the user record a visit to a household and save it. initComponents binds the title, the
 * footer and the form widgets, finding most of them by tag inside detailLayout. initData then
 * loads the choices for four dropdowns from the visit-init service. Picking a household copies its
 * details into display fields. The footer's left button runs checkForm, then getAllFields, then
 * VisitBo.saveVisit with the fields and the picked images. After a successful save the screen is
 * replaced by a fresh copy.
 */
package cn.welravia.community.service.module.visit.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonFooterView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.visit.bo.VisitBo;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.WidgetUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 走访登记新增页面
 */
public class VisitAddActivity extends BaseActivity {

	/**
	 * 初始化标题
	 */
	private CommonTitleView titleView;

	/**
	 * 初始化页脚
	 */
	private CommonFooterView footerView;

	private LinearLayout detailLayout;

	private ExpandSelectText holdNo;

	private ExpandText name;

	private ExpandText poorHoldTypeCN;

	private ExpandText reGridName;

	private ExpandSelectText visitTimeStr;

	private ExpandSelectText visitForm;

	private ExpandSelectText visitEffect;

	private ExpandEditText visitCause;

	private ExpandSelectText riskAssessment;

	private ExpandSelectText recentState;

	private ExpandEditText criminalFacts;

	private ExpandEditText measures;

	private ExpandEditText talkContent;

	private ExpandEditText remarks;

	private ExpandEditText visitName;

	private ExpandImageShow uploadImg;

	private BaseVolleyBo baseVolleyBo;

	private VisitBo bo;

	/**
	 * 存放提交参数的容器
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();

	@Override
	protected int getMainContentViewId() {
		return R.layout.visit_add_activity;
	}

	/**
	 * 初始化界面组件
	 */
	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("走访登记");

		footerView = (CommonFooterView) findViewById(R.id.footerView);
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 校验表单
				if (checkForm()) {
					// 先收集表单信息
					getAllFields();

					AlertDialogUtils.showLoadingDialog(mContext, "数据保存中...");
					bo.saveVisit(new BaseHttpTaskCallBack(mContext) {
						@Override
						protected void onSuccess(String res) {
							// The loading dialog is closed before parsing, so it goes away even
							// when the response is not the expected JSON.
							AlertDialogUtils.dismissAlert(mContext);
							try {
								// 解析json
								JSONObject resJson = new JSONObject(res);
								JSONObject data = resJson.getJSONObject("data");
								String resultCode = data
										.getString("resultCode");
								// Only a data.resultCode of "0" counts as success. The activity
								// then finishes and starts a new VisitAddActivity, which gives the
								// user an empty form. Any other code shows a failure toast and
								// keeps the entered values.
								if ("0".equals(resultCode)) {
									TipsToast.makeTips(mContext, "保存成功");
									finish();
									Intent intent = new Intent(mContext,
											VisitAddActivity.class);
									startActivity(intent);
								} else {
									TipsToast.makeTips(mContext, "保存失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, submitParams, uploadImg.getImas());

				}
			}
		});

		detailLayout = (LinearLayout) findViewById(R.id.detailLayout);

		holdNo = (ExpandSelectText) detailLayout.findViewWithTag("holdNo");
		// Runs after a household is picked. When the widget holds a non-empty map, its holdNo,
		// name, poorHoldTypeCN and reGridName values are copied into the form. name and the other
		// targets are assigned further down; this works because the listener only fires on a later
		// click.
		holdNo.setAfterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holdNo.getValuesMap() != null
						&& holdNo.getValuesMap().size() > 0) {
					// 回显文本信息
					holdNo.setValue(holdNo.getValuesMap().get("holdNo")
							.toString());
					name.setValue(holdNo.getValuesMap().get("name").toString());
					poorHoldTypeCN.setValue(holdNo.getValuesMap()
							.get("poorHoldTypeCN").toString());
					reGridName.setValue(holdNo.getValuesMap().get("reGridName")
							.toString());

				}
			}
		});

		name = (ExpandText) detailLayout.findViewWithTag("name");
		poorHoldTypeCN = (ExpandText) detailLayout
				.findViewWithTag("poorHoldTypeCN");
		reGridName = (ExpandText) detailLayout.findViewWithTag("reGridName");
		visitTimeStr = (ExpandSelectText) detailLayout
				.findViewWithTag("visitTimeStr");
		visitForm = (ExpandSelectText) detailLayout.findViewWithTag("visitForm");
		visitEffect = (ExpandSelectText) detailLayout
				.findViewWithTag("visitEffect");
		visitCause = (ExpandEditText) detailLayout.findViewWithTag("visitCause");
		riskAssessment = (ExpandSelectText) detailLayout
				.findViewWithTag("riskAssessment");
		recentState = (ExpandSelectText) detailLayout
				.findViewWithTag("recentState");
		criminalFacts = (ExpandEditText) detailLayout
				.findViewWithTag("criminalFacts");
		measures = (ExpandEditText) detailLayout.findViewWithTag("measures");
		talkContent = (ExpandEditText) detailLayout.findViewWithTag("talkContent");
		remarks = (ExpandEditText) detailLayout.findViewWithTag("remarks");
		visitName = (ExpandEditText) detailLayout.findViewWithTag("visitName");

		// uploadImg is found by id rather than by tag, and its images go to saveVisit as a
		// separate argument instead of through submitParams.
		uploadImg = (ExpandImageShow) this.findViewById(R.id.uploadImg);
		uploadImg.setFileUploadUrl(ServiceUrlConfig.URL_FILES_UPLOAD);
		uploadImg.setModule("common");
		uploadImg.setCount(5);

		baseVolleyBo = new BaseVolleyBo(mContext);
		bo = new VisitBo(mContext);

	}

	/**
	 * 初始化界面数据
	 */
	@Override
	protected void initData() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// The response's data object must hold lists under visitForm, visitEffect, riskAssessment
		// and recentState. A parse error stops at the failing dropdown, and any dropdowns filled
		// before it keep their items.
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_VISIT_INIT, params,
				new BaseRequestListener(mContext) {
					@Override
					protected void onSuccess(String res) {
						try {
							// 解析json
							JSONObject resJson = new JSONObject(res);
							JSONObject data = resJson.getJSONObject("data");
							visitForm.setSpinnerItem(WidgetUtils
									.getListFromJSONObject(data, "visitForm"));
							visitEffect.setSpinnerItem(WidgetUtils
									.getListFromJSONObject(data, "visitEffect"));
							riskAssessment
									.setSpinnerItem(WidgetUtils
											.getListFromJSONObject(data,
													"riskAssessment"));
							recentState.setSpinnerItem(WidgetUtils
									.getListFromJSONObject(data, "recentState"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 校验表单
	 */
	private boolean checkForm() {
		// Checks run in a fixed order and stop at the first failure, so each tap shows at most one
		// message. Dropdowns are tested by getRealValue being null, while visitTimeStr is tested
		// through getValue.
		if (holdNo.getRealValue() == null) {
			TipsToast.makeTips(mContext, "贫困户不能为空");
			return false;
		} else if (visitTimeStr.getValue() == null) {
			TipsToast.makeTips(mContext, "走访时间不能为空");
			return false;
		} else if (visitForm.getRealValue() == null) {
			TipsToast.makeTips(mContext, "走访形式不能为空");
			return false;
		} else if (visitEffect.getRealValue() == null) {
			TipsToast.makeTips(mContext, "走访效果不能为空");
			return false;
		} else if ("".equals(visitCause.getValue())) {
			TipsToast.makeTips(mContext, "走访原因不能为空");
			return false;
		} else if (visitCause.getValue().length() > 50) {
			TipsToast.makeTips(mContext, "走访原因长度超过50个字符");
			return false;
		} else if (riskAssessment.getRealValue() == null) {
			TipsToast.makeTips(mContext, "风险评估不能为空");
			return false;
		} else if (recentState.getRealValue() == null) {
			TipsToast.makeTips(mContext, "近期动态不能为空");
			return false;
		} else if (!"".equals(criminalFacts.getValue())
				&& criminalFacts.getValue().length() > 1000) {
			TipsToast.makeTips(mContext, "近况描述长度超过1000个字符");
			return false;
		} else if (!"".equals(measures.getValue())
				&& measures.getValue().length() > 1000) {
			TipsToast.makeTips(mContext, "采取措施长度超过1000个字符");
			return false;
		} else if (!"".equals(talkContent.getValue())
				&& talkContent.getValue().length() > 1000) {
			TipsToast.makeTips(mContext, "交谈内容长度超过1000个字符");
			return false;
		} else if (!"".equals(remarks.getValue())
				&& remarks.getValue().length() > 1000) {
			TipsToast.makeTips(mContext, "备注长度超过1000个字符");
			return false;
		} else if (!"".equals(visitName.getValue())
				&& visitName.getValue().length() > 10) {
			TipsToast.makeTips(mContext, "走访人员超过10个字符");
			return false;
		} else {
			// 验证通过
			return true;
		}
	}

	private void getAllFields() {
		// familyId is put after the layout values, so the picked household's real value replaces
		// any entry of the same name. Because submitParams is a field, entries from an earlier
		// attempt stay unless they are overwritten.
		submitParams.putAll(ViewUtil.getValue(detailLayout));
		submitParams.put("familyId", holdNo.getRealValue());
	}

	@Override
	public void finish() {
		// Every close of this screen, including the one after a successful save, plays the
		// push_up_out exit animation with no enter animation.
		super.finish();
		overridePendingTransition(0, R.anim.push_up_out);
	}

}
