/*
 * Screen for entering a demand record and saving it. initComponents wires the title, the save
 * button and the form fields, and creates the request object. initData reads registryId and
 * requireId from the launching Intent, takes the current year, and fetches the option lists for
 * the two selectors. Saving validates the form, then merges the public parameters, the values
 * collected from the detail layout and the intent values, and posts them. On result code "0" it
 * raises the shared refresh flag and opens the list screen. Because bo is created in
 * initComponents and used by initData, initData depends on initComponents having run.
 */
package cn.welravia.community.service.module.poordemand.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.activity.BaseActivity;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonFooterView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 需求新增
 */
public class PoordemandAddActivity extends BaseActivity {

	// 头部
	private CommonTitleView titleView;
	// 底部
	private CommonFooterView footerView;

	// 详情布局
	private LinearLayout detailLayout;
	// 需求分类
	private ExpandSelectText demandClass;
	// 是否公开
	private ExpandSelectText isOpen;
	// 需求描述
	private ExpandEditText demandDesc;

	/**
	 * Request sender shared by the option fetch in initData and the save call.
	 */
	private BaseVolleyBo bo;
	// 登记Id
	private String registryId;
	// 年度
	private String recYear;

	/**
	 * Null when the launching Intent has no requireId extra; it is added to the save only when
	 * non-empty.
	 */
	private String requireId;

	@Override
	protected void initComponents() {

		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("需求新增");

		footerView = (CommonFooterView) findViewById(R.id.footerView);
		footerView.setLeftButtonText("保  存");

		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// checkForm shows its own tip and returns false at the first missing field, so
				// nothing is sent in that case.
				if (checkForm()) {
					RequestParams params = RequestParamsUtil
							.getRequestParamsWithPubParams(mContext);

					// Collects the values of the fields under detailLayout into a map. registryId
					// and recYear are put after these form values.
					Map<String, String> vals = ViewUtil.getValue(detailLayout);

					params.putAll(vals);

					params.put("registryId", registryId);
					// recYear is the device's current year as a four-digit string, taken when
					// initData ran rather than at save time.
					params.put("recYear", recYear);
					if (!StringUtil.isEmpty(requireId)) {
						params.put("requireId", requireId);
					}

					bo.sendRequest(ServiceUrlConfig.URL_POORDEMAND_SAVE,
							params, new BaseRequestListener(mContext) {

								@Override
								protected void onSuccess(String json) {
									try {

										// The response must wrap its payload in a data object. A
										// missing data key throws, and the exception is only
										// printed, so the user sees no tip.
										JSONObject data = new JSONObject(json)
												.getJSONObject("data");
										String resultCode = JsonUtil.getValue(
												data, "resultCode");
										// Only the string "0" counts as success; any other value
										// shows the failure tip.
										if ("0".equals(resultCode)) {
											TipsToast.makeSuccessTips(
													mContext, "保存成功");
											// Raises the refresh flag held by DataMgr, then starts
											// the list activity. This screen is not finished here.
											DataMgr.getInstance()
													.setRefreshList(true);
											Intent intent = new Intent(
													mContext,
													PoordemandListActivity.class);
											startActivity(intent);
										} else {
											TipsToast.makeErrorTips(mContext,
													"保存失败！");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

				}
			}
		});

		detailLayout = (LinearLayout) findViewById(R.id.detailLayout);
		demandClass = (ExpandSelectText) findViewById(R.id.demandClass);
		isOpen = (ExpandSelectText) findViewById(R.id.isOpen);
		demandDesc = (ExpandEditText) findViewById(R.id.demandDesc);

		bo = new BaseVolleyBo(mContext);

	}

	@Override
	protected void initData() {
		registryId = getIntent().getStringExtra("registryId");
		recYear = DateUtils.getToday("yyyy");

		// Read here so the save handler can decide whether to send it.
		requireId = getIntent().getStringExtra("requireId");

		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);

		bo.sendRequest(ServiceUrlConfig.URL_POORDEMAND_INIT, params,
				new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {

						try {

							// Both selector lists come from the data object, under the keys
							// demandclass and isopen. An exception before a selector is set leaves
							// that selector unfilled.
							JSONObject data = new JSONObject(json)
									.getJSONObject("data");

							demandClass.setSpinnerItem(WidgetUtils
									.getListFromJSONObject(data, "demandclass"));

							isOpen.setSpinnerItem(WidgetUtils
									.getListFromJSONObject(data, "isopen"));

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Checks only the demand class selection and the description, so the isOpen choice is not
	 * required. Because it returns at the first empty field, at most one tip is shown.
	 */
	private boolean checkForm() {

		if (StringUtil.isEmpty(demandClass.getRealValue())) {
			TipsToast.makeTips(mContext, "请选择 需求分类");
			return false;
		}
		if (StringUtil.isEmpty(demandDesc.getValue())) {
			TipsToast.makeTips(mContext, "请填写 需求描述");
			return false;
		}
		return true;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.poordemand_add_activity;
	}

}
