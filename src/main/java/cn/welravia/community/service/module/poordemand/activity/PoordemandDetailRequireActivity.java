/*
 * Shows a demand record passed in as a JSON string through the launching Intent, and lets the user
 * claim it. initData reads dataStr and requireId, then calls initBase. initBase rewrites
 * claimStatus into a display label, toggles the claim button and the claim detail views, and fills
 * baseForm. Pressing the claim button asks for confirmation, then posts requireId. On result code
 * "0" it raises the shared refresh flag and opens the claim list screen. The record itself is
 * never loaded from the server here.
 */
package cn.welravia.community.service.module.poordemand.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonFooterView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;

import org.json.JSONObject;

/**
 * 需求认领详情
 */
public class PoordemandDetailRequireActivity extends BaseActivity {
	/**
	 * Created in initComponents and used only by the claim request.
	 */
	protected BaseVolleyBo baseVolleyBo;
	// 头部
	private CommonTitleView title;
	// 传过来的数据
	private String dataStr;
	private CommonFooterView footerView;// 底部按钮组件
	private String requireId;

	@Override
	protected void initComponents() {

		baseVolleyBo = new BaseVolleyBo(mContext);
		title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setTitleText("需求认领详情");
		title.setRightButtonVisibility(View.GONE);
		footerView = (CommonFooterView) findViewById(R.id.footerView);
		footerView.setLeftButtonVisibility(View.VISIBLE);
		footerView.setLeftButtonText("认 领");

		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The confirm listener sends the claim; the cancel listener only dismisses the
				// dialog.
				AlertDialogUtils.showAlertDialog(mContext, "提示",
						"您确定要认领该需求？", "确定", "取消", new AlertDialogUtils.AlertDialogListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {

								RequestParams params = RequestParamsUtil
										.getRequestParamsWithPubParams(mContext);

								// requireId is the Intent extra read in initData, so the claim
								// relies on initData having run before the button is pressed.
								params.put("requireId", requireId);

								baseVolleyBo.sendRequest(
										ServiceUrlConfig.URL_POORDEMAND_ADDCLAIM,
										params, new BaseRequestListener(mContext) {
											@Override
											protected void onSuccess(String json) {
												try {
													JSONObject data = new JSONObject(
															json)
															.getJSONObject("data");

													// When resultCode is absent or JSON null, no tip is
													// shown at all. A present code other than "0" shows
													// the failure tip.
													if (!data.isNull("resultCode")) {
														final String resultCode = data
																.getString("resultCode");
														if ("0".equals(resultCode)) {
															TipsToast
																	.makeSuccessTips(
																			mContext,
																			"认领成功！");
															DataMgr.getInstance()
																	.setRefreshList(
																			true);
															Intent intent = new Intent(
																	mContext,
																	PoordemandListRequireActivity.class);
															startActivity(intent);
														} else {
															TipsToast
																	.makeErrorTips(
																			mContext,
																			"认领失败！");
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
													// A parse error, such as a missing data object, also
													// shows the failure tip.
													TipsToast.makeErrorTips(
															mContext, "认领失败！");
												}
											}
								});

							}
						}, new AlertDialogUtils.AlertDialogListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								AlertDialogUtils.dismissAlert(mContext);
							}
						});
			}
		});

		
	}

	/**
	 * 填充认领信息
	 */
	private void initBase() {
		try {

			AlertDialogUtils.dismissAlert(mContext);
			// dataStr must hold a JSON object string. If the extra is missing or malformed, this
			// throws, the error is printed, and the form is not filled.
			JSONObject dataObj = new JSONObject(dataStr);

			// Only the string "1" marks a claimed record. For example, "1" becomes 已认领 and hides
			// the claim button, while "0" or any other value becomes 未认领 and shows the button.
			if ("1".equals(JsonUtil.getValue(dataObj, "claimStatus"))) {
				// The label is written back into the object before filling, so the form shows text
				// rather than the code.
				dataObj.put("claimStatus", "已认领");
				footerView.setVisibility(View.GONE);
				// The claim status, date and user views are made visible only on this branch; on
				// the unclaimed branch their visibility is left as the layout sets it.
				findViewById(R.id.claimStatus).setVisibility(View.VISIBLE);
				findViewById(R.id.claimDate).setVisibility(View.VISIBLE);
				findViewById(R.id.userName).setVisibility(View.VISIBLE);
			} else{
				dataObj.put("claimStatus", "未认领");
				footerView.setVisibility(View.VISIBLE);
			}
			ViewGroup baseForm = (ViewGroup) findViewById(R.id.baseForm);

			ViewUtil.fillingPage(baseForm, dataObj);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		dataStr = getIntent().getStringExtra("dataStr");
		requireId = getIntent().getStringExtra("requireId");
		initBase();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.poordemand_require_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
