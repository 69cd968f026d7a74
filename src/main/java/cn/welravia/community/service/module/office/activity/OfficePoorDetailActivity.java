/*
 * Shows one poverty-relief log record, loaded by the flow instance id passed in the Intent, and
 * lets the user reply to it and forward it while the record is in certain states. initComponents
 * finds the tagged views inside detailLayout, hides the reply widgets and wires the footer submit
 * button. initData requests the detail, fills the views, copies the flow ids into sParams, and
 * either reveals the reply widgets for states "002" and "005" or adds an edit button for state
 * "004". On submit, checkForm and getAllFields add the form values to the same sParams map, then
 * submitData posts it through OfficeBo and opens OfficeListActivity when the result code is "0".
 */
package cn.welravia.community.service.module.office.activity;

import android.content.DialogInterface;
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
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.DetailFooterView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandAttachList;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.office.bo.OfficeBo;
import cn.welravia.community.service.po.AttachPo;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扶贫日志
 */
public class OfficePoorDetailActivity extends BaseActivity {
	private CommonTitleView titleView;

	private ExpandText poorName;
	private ExpandText prjName;
	private ExpandText content;
	private ExpandText xtzy;

	private ExpandText docTitle;
	private ExpandText docLevelLabel;
	private ExpandText partyName;
	private ExpandText sendStaffName;
	private ExpandText docTypeName;
	private ExpandText doneStaffNameList;
	private ExpandText todoStaffNameList;

	private LinearLayout detailLayout;
	private LinearLayout attactLayout;

	private ExpandText staffListStr;
	private ExpandText groupListStr;

	private BaseVolleyBo baseVolleyBo;

	private ExpandSelectText userNamesText;
	private ExpandSelectText groupNamesText;

	private ExpandSelectText smsNoticeSender;
	private ExpandSelectText smsRemind;

	private OfficeBo officeBo;

	private ExpandEditText replayContent;

	/**
	 * Request parameters filled in two stages: initData's success callback adds the flow ids, and
	 * getAllFields adds the form values just before submitData sends the map. Submit can only be
	 * reached after the detail has loaded, because the footer stays hidden until the response
	 * shows state "002" or "005".
	 */
	private Map<String, String> sParams = new HashMap<String, String>();

	private DetailFooterView footerView;

	/**
	 * Taken from the Intent extra in initData and reused by the state "004" edit button, which
	 * opens OfficePoorAddActivity for the same record.
	 */
	private String insFlowId;
	private ExpandAttachList attachListView;

	@Override
	protected int getMainContentViewId() {
		return R.layout.office_poor_detail;
	}

	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("扶贫日志");

		detailLayout = (LinearLayout) findViewById(R.id.detailLayout);

		// Views are looked up by tag inside detailLayout, so each tag must match the layout
		// exactly. findViewWithTag returns null for a missing tag, and the later setValue or
		// setVisibility call would then throw.
		docLevelLabel = (ExpandText) detailLayout.findViewWithTag("docLevelLabel");
		partyName = (ExpandText) detailLayout.findViewWithTag("partyName");
		sendStaffName = (ExpandText) detailLayout.findViewWithTag("sendStaffName");
		docTypeName = (ExpandText) detailLayout.findViewWithTag("docTypeName");

		docTitle = (ExpandText) detailLayout.findViewWithTag("docTitle");
		poorName = (ExpandText) detailLayout.findViewWithTag("poorName");
		prjName = (ExpandText) detailLayout.findViewWithTag("prjName");
		content = (ExpandText) detailLayout.findViewWithTag("content");
		xtzy = (ExpandText) detailLayout.findViewWithTag("xtzy");

		staffListStr = (ExpandText) detailLayout.findViewWithTag("staffListStr");
		groupListStr = (ExpandText) detailLayout.findViewWithTag("groupListStr");
		doneStaffNameList = (ExpandText) detailLayout.findViewWithTag("doneStaffNameList");
		todoStaffNameList = (ExpandText) detailLayout.findViewWithTag("todoStaffNameList");

		attactLayout = (LinearLayout) findViewById(R.id.attach_layout);
		attachListView = ((ExpandAttachList) findViewById(R.id.attach_list));

		replayContent = (ExpandEditText) detailLayout.findViewWithTag("replayContent");
		// Pre-filled with a default reply so that checkForm passes unless the user clears the
		// text.
		replayContent.setValue("已阅");
		replayContent.setVisibility(View.GONE);

		smsNoticeSender = (ExpandSelectText) detailLayout.findViewWithTag("smsNoticeSender");
		// The real values of the SMS notice options are "0" and "1", while smsRemind below uses ""
		// and "1". These real values are what getAllFields sends.
		List<WidgetItem> smsNoticeList = new ArrayList<WidgetItem>();
		smsNoticeList.add(new WidgetItem("不发送", "0"));
		smsNoticeList.add(new WidgetItem("发送", "1"));
		smsNoticeSender.setSpinnerItem(smsNoticeList);
		smsNoticeSender.setVisibility(View.GONE);

		userNamesText = (ExpandSelectText) detailLayout.findViewWithTag("userNamesText");
		userNamesText.setVisibility(View.GONE);
		groupNamesText = (ExpandSelectText) detailLayout.findViewWithTag("groupNamesText");
		groupNamesText.setVisibility(View.GONE);

		smsRemind = (ExpandSelectText) detailLayout.findViewWithTag("smsRemind");
		List<WidgetItem> smsRemindList = new ArrayList<WidgetItem>();
		smsRemindList.add(new WidgetItem("不发送", ""));
		smsRemindList.add(new WidgetItem("发送", "1"));
		smsRemind.setSpinnerItem(smsRemindList);
		smsRemind.setVisibility(View.GONE);

		footerView = (DetailFooterView) findViewById(R.id.footerView);
		// The footer stays hidden until the detail response reveals it, and only its right button
		// is used for submitting.
		footerView.setVisibility(View.GONE);
		footerView.setLeftButtonVisibility(View.GONE);
		footerView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkForm()) {
					getAllFields();
					// When neither the user selector nor the group selector has a real value, the
					// user must confirm before submitting. Confirming shows the loading dialog and
					// calls submitData, whose success callback dismisses that dialog.
					if ((userNamesText.getRealValue() == null) && (groupNamesText.getRealValue() == null)) {
						AlertDialogUtils.showAlertDialog(mContext, "提示", "确定不选择人员或者群组转交公文吗？", "确定", "取消", new AlertDialogUtils.AlertDialogListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								AlertDialogUtils.showLoadingDialog(mContext, "数据提交中...");
								submitData();
							}

						}, null);
					} else {
						AlertDialogUtils.showLoadingDialog(mContext, "数据提交中...");
						submitData();
					}
				}
			}
		});

		officeBo = new OfficeBo(mContext);
	}

	@Override
	protected void initData() {
		// If the Intent has no "insFlowId" extra, no request is sent and every field stays empty.
		if (getIntent().getStringExtra("insFlowId") != null) {
			baseVolleyBo = new BaseVolleyBo(mContext);
			insFlowId = getIntent().getStringExtra("insFlowId");
			// 流程ID
			RequestParams params = RequestParamsUtil.getRequestParamsWithPubParams(this.mContext);
			params.put("insFlowId", insFlowId);
			// 调用接口
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_GWLZ_DETAIL, params, new BaseRequestListener(this.mContext) {
				@Override
				protected void onSuccess(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject data = jsonObject.getJSONObject("data");

						// The domain is prefixed to each attachment's filePath to build its
						// download URL. For example, domain "D" and path "/f/a.pdf" give
						// "D/f/a.pdf".
						String domain = data.getString("domain");

						JSONObject relaDocBean = data.getJSONObject("relaDocBean");
						docTitle.setValue(JsonUtil.getValue(relaDocBean, "title"));
						content.setValue(JsonUtil.getValue(relaDocBean, "content"));
						xtzy.setValue(JsonUtil.getValue(relaDocBean, "xtzy"));

						poorName.setValue(JsonUtil.getValue(data, "poorName"));
						prjName.setValue(JsonUtil.getValue(data, "prjName"));

						JSONObject flowIns = data.getJSONObject("flowIns");

						// These flow ids are the part of sParams that identifies the record when
						// the reply is submitted.
						sParams.put("insFlowId", JsonUtil.getValue(flowIns, "insFlowId"));
						sParams.put("inputGroupId", JsonUtil.getValue(flowIns, "inputGroupId"));
						sParams.put("parentInsFlowKeyId", JsonUtil.getValue(flowIns, "parentInsFlowKeyId"));

						JSONObject userInfo = data.getJSONObject("userInfo");

						if ("004".equals(JsonUtil.getValue(flowIns, "state"))) {
							titleView.setRightButtonVisibility(View.VISIBLE);
							titleView.setRightButtonImage(R.drawable.head_edit_btn);
							titleView.setRightButtonOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext, OfficePoorAddActivity.class);
									intent.putExtra("insFlowId", insFlowId);
									startActivity(intent);
								}
							});
						}

						if ("002".equals(JsonUtil.getValue(flowIns, "state")) || "005".equals(JsonUtil.getValue(flowIns, "state"))) {
							replayContent.setVisibility(View.VISIBLE);
							userNamesText.setVisibility(View.VISIBLE);
							groupNamesText.setVisibility(View.VISIBLE);
							smsRemind.setVisibility(View.VISIBLE);
							smsNoticeSender.setVisibility(View.VISIBLE);
							footerView.setVisibility(View.VISIBLE);

							staffListStr.setVisibility(View.GONE);
							groupListStr.setVisibility(View.GONE);

							doneStaffNameList.setVisibility(View.VISIBLE);
							todoStaffNameList.setVisibility(View.VISIBLE);
							doneStaffNameList.setValue(JsonUtil.getValue(flowIns, "doneStaffNameList"));
							todoStaffNameList.setValue(JsonUtil.getValue(flowIns, "todoStaffNameList"));
						}

						JSONObject docType = flowIns.getJSONObject("docType");
						docTypeName.setValue(JsonUtil.getValue(docType, "docTypeName"));
						// The sender fields are first filled from flowIns, then overwritten from
						// userInfo when the state is "004".
						docLevelLabel.setValue(JsonUtil.getValue(flowIns, "docLevelLabel"));
						sendStaffName.setValue(JsonUtil.getValue(flowIns, "sendStaffName"));
						partyName.setValue(JsonUtil.getValue(flowIns, "sendStaffOrgName"));
						if ("004".equals(JsonUtil.getValue(flowIns, "state"))) {
							sendStaffName.setValue(JsonUtil.getValue(userInfo, "partyName"));
							partyName.setValue(JsonUtil.getValue(userInfo, "orgName"));
						}

						// org.json's getJSONArray throws when the key is missing. The catch block
						// then skips everything after it, including the attachments.
						JSONArray staffListStrArray = flowIns.getJSONArray("staffListStr");
						JSONArray groupListStrArray = flowIns.getJSONArray("groupListStr");
						// Only element 1 is displayed, and only when the array has at least two
						// elements. For example, ["a","b"] shows "b", while a one-element array
						// leaves the field unset.
						if (staffListStrArray != null && staffListStrArray.length() > 1) {
							staffListStr.setValue(staffListStrArray.get(1).toString());
						}
						if (groupListStrArray != null && groupListStrArray.length() > 1) {
							groupListStr.setValue(groupListStrArray.get(1).toString());
						}

						// 附件
						JSONArray attachmentList = data.getJSONArray("attachmentList");
						// The attachment section is made visible only for a non-empty list. Each
						// entry becomes an AttachPo with its name, uploader, date and
						// domain-prefixed URL.
						if (attachmentList != null && attachmentList.length() > 0) {
							attactLayout.setVisibility(View.VISIBLE);
							AttachPo attachPo = null;
							JSONObject jsonObject2 = null;
							ArrayList<AttachPo> tempList = new ArrayList<AttachPo>();
							for (int i = 0; i < attachmentList.length(); i++) {
								jsonObject2 = attachmentList.getJSONObject(i);
								attachPo = new AttachPo();
								attachPo.setAttachName(JsonUtil.getValue(jsonObject2, "fileName"));
								attachPo.setAttachUploadUser(JsonUtil.getValue(jsonObject2, "staffName"));
								attachPo.setAttachUploadDate(JsonUtil.getValue(jsonObject2, "createDateStr"));
								attachPo.setAttachDownUrl(domain + JsonUtil.getValue(jsonObject2, "filePath"));
								tempList.add(attachPo);
							}
							attachListView.setAttachData(tempList);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Only an exactly empty reply string fails the check. In that case a toast is shown and false
	 * stops the submit in the footer listener.
	 */
	private boolean checkForm() {

		boolean result = true;

		if ("".equals(replayContent.getValue())) {
			TipsToast.makeTips(mContext, "阅办意见不能为空");
			result = false;
		}

		return result;
	}

	/**
	 * Overwrites the same keys on every submit, so a repeated submit sends the latest form values
	 * together with the flow ids from initData.
	 */
	private void getAllFields() {
		sParams.put("replayContent", replayContent.getValue());
		sParams.put("smsNoticeSender", smsNoticeSender.getRealValue());
		sParams.put("smsRemind", smsRemind.getRealValue());
		sParams.put("recvUserIds", userNamesText.getRealValue());
		sParams.put("recvGroupIds", groupNamesText.getRealValue());
	}

	/**
	 * Sends sParams through OfficeBo.replayInfo. The result code is read from the "data" object of
	 * the response, and the loading dialog is dismissed before the response is parsed.
	 */
	private void submitData() {
		officeBo.replayInfo(new BaseHttpTaskCallBack(mContext) {

			@Override
			protected void onSuccess(String json) {
				AlertDialogUtils.dismissAlert(mContext);
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject data = jsonObject.getJSONObject("data");
					String resultCode = data.getString("resultCode");
					if ("0".equals(resultCode)) {
						TipsToast.makeTips(mContext, " 提交成功");
						// Sets DataMgr's refresh-list flag before opening OfficeListActivity after
						// a successful reply.
						DataMgr.getInstance().setRefreshList(true);
						Intent intent = new Intent(mContext, OfficeListActivity.class);
						startActivity(intent);
					} else {
						// Any result code other than "0" only shows a failure toast, and the
						// screen stays open with its values intact for another attempt.
						TipsToast.makeTips(mContext, "提交失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, sParams);
	}
}
