/*
 * Displays one workflow document by the insFlowId passed in the intent and, for some flow states,
 * lets the user reply and forward it. initComponents binds the widgets by tag and hides the reply
 * form and footer. initData requests the detail, fills the read-only fields and stores the flow
 * ids in sParams. It also uses the flow state to reveal the edit button or the reply form.
 * Pressing the footer button validates the form, adds the form values to the same sParams map and
 * passes it to OfficeBo.replayInfo. The footer stays hidden until a loaded state reveals it.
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
 * 工作流转--详情
 */
public class OfficeInfoDetailActivity extends BaseActivity {

	/**
	 * Title bar whose right button becomes an edit shortcut only when the loaded flow state is
	 * "004".
	 */
	private CommonTitleView titleView;

	/**
	 * Parent of the detail and reply widgets, which are looked up by tag strings, so these tags
	 * must match the layout.
	 */
	private LinearLayout detailLayout;
	private ExpandText docLevelLabel;
	private ExpandText partyName;
	private ExpandText sendStaffName;
	private ExpandText docTypeName;
	private ExpandText docTitle;
	private ExpandText noticeContent;
	private ExpandText staffListStr;
	private ExpandText groupListStr;
	private ExpandText doneStaffNameList;
	private ExpandText todoStaffNameList;

	/**
	 * Wrapper made visible only when the response carries at least one attachment.
	 */
	private LinearLayout attactLayout;
	private ExpandAttachList attachListView;

	/**
	 * Reply widgets, hidden in initComponents and shown only for flow states "002" and "005".
	 */
	private ExpandEditText replayContent;
	private ExpandSelectText smsNoticeSender;
	private ExpandSelectText userNamesText;
	private ExpandSelectText groupNamesText;
	private ExpandSelectText smsRemind;

	private DetailFooterView footerView;

	private BaseVolleyBo baseVolleyBo;
	private OfficeBo officeBo;

	/**
	 * Request body shared by loading and submitting: initData puts the flow ids and getAllFields
	 * adds the form values, overwriting the same keys on each submit.
	 */
	private Map<String, String> sParams = new HashMap<String, String>();

	/**
	 * Set from the intent extra and reused both in the detail request and in the edit intent.
	 */
	private String insFlowId;

	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("信息发布");

		detailLayout = (LinearLayout) findViewById(R.id.detailLayout);
		docLevelLabel = (ExpandText) detailLayout
				.findViewWithTag("docLevelLabel");
		partyName = (ExpandText) detailLayout.findViewWithTag("partyName");
		sendStaffName = (ExpandText) detailLayout
				.findViewWithTag("sendStaffName");
		docTypeName = (ExpandText) detailLayout.findViewWithTag("docTypeName");
		docTitle = (ExpandText) detailLayout.findViewWithTag("docTitle");
		noticeContent = (ExpandText) detailLayout
				.findViewWithTag("noticeContent");
		staffListStr = (ExpandText) detailLayout.findViewWithTag("staffListStr");
		groupListStr = (ExpandText) detailLayout.findViewWithTag("groupListStr");
		doneStaffNameList = (ExpandText) detailLayout
				.findViewWithTag("doneStaffNameList");
		todoStaffNameList = (ExpandText) detailLayout
				.findViewWithTag("todoStaffNameList");

		// 附件信息列表
		attactLayout = (LinearLayout) findViewById(R.id.attach_layout);
		attachListView = (ExpandAttachList) findViewById(R.id.attach_list);

		replayContent = (ExpandEditText) detailLayout
				.findViewWithTag("replayContent");
		// The prefilled reply "已阅" lets checkForm pass unless the user clears the field.
		replayContent.setValue("已阅");
		
		replayContent.setVisibility(View.GONE);

		smsNoticeSender = (ExpandSelectText) detailLayout
				.findViewWithTag("smsNoticeSender");
		// Sender notice options map "不发送" to "0" and "发送" to "1".
		List<WidgetItem> smsNoticeList = new ArrayList<WidgetItem>();
		smsNoticeList.add(new WidgetItem("不发送", "0"));
		smsNoticeList.add(new WidgetItem("发送", "1"));
		smsNoticeSender.setSpinnerItem(smsNoticeList);
		
		smsNoticeSender.setVisibility(View.GONE);

		userNamesText = (ExpandSelectText) detailLayout
				.findViewWithTag("userNamesText");

		userNamesText.setVisibility(View.GONE);

		groupNamesText = (ExpandSelectText) detailLayout
				.findViewWithTag("groupNamesText");
		
		groupNamesText.setVisibility(View.GONE);

		smsRemind = (ExpandSelectText) detailLayout
				.findViewWithTag("smsRemind");
		// Unlike smsNoticeSender, "不发送" here carries an empty string, not "0".
		List<WidgetItem> smsRemindList = new ArrayList<WidgetItem>();
		smsRemindList.add(new WidgetItem("不发送", ""));
		smsRemindList.add(new WidgetItem("发送", "1"));
		smsRemind.setSpinnerItem(smsRemindList);
		
		smsRemind.setVisibility(View.GONE);

		footerView = (DetailFooterView) findViewById(R.id.footerView);
		// The footer appears only after a loaded state "002" or "005", so by the time submit is
		// possible sParams already holds the flow ids.
		footerView.setVisibility(View.GONE);
		footerView.setLeftButtonVisibility(View.GONE);
		footerView.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Steps run validate, collect, then check for empty recipients. If both recipient
				// selections are null, a confirm dialog asks first. Its cancel button gets a null
				// listener, so nothing is sent then.
				if (checkForm()) {
					getAllFields();
					if (userNamesText.getRealValue() == null
							&& groupNamesText.getRealValue() == null) {
						AlertDialogUtils
								.showAlertDialog(
										mContext,
										"提示",
										"确定不选择人员或者群组转交公文吗？",
										"确定",
										"取消",
										new AlertDialogUtils.AlertDialogListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The loading dialog opened here is dismissed in
												// submitData's success callback.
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
		// Without the insFlowId extra no request is made and every field keeps its layout default.
		if(getIntent().getStringExtra("insFlowId") != null){
			baseVolleyBo = new BaseVolleyBo(mContext);
	
			insFlowId = getIntent().getStringExtra("insFlowId");
			
			RequestParams params = RequestParamsUtil
					.getRequestParamsWithPubParams(mContext);
			params.put("insFlowId", insFlowId);
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_GWLZ_DETAIL, params,
					new BaseRequestListener(mContext) {
						@Override
						protected void onSuccess(String json) {
							// Any parsing error is caught and printed, so fields filled before the
							// failing key keep their values and later ones stay empty.
							try {
								JSONObject jsonObject = new JSONObject(json);
								JSONObject data = jsonObject.getJSONObject("data");
								// Base prefix that is prepended directly to each attachment's
								// filePath.
								String domain = data.getString("domain");
								JSONObject relaDocBean = data.getJSONObject("relaDocBean");
								docTitle.setValue(JsonUtil.getValue(relaDocBean, "title"));
								noticeContent.setValue(JsonUtil.getValue(relaDocBean, "noticeContent"));
								
								JSONObject flowIns = data.getJSONObject("flowIns");
								
								// These flow ids are the only entries in sParams until the user
								// submits.
								sParams.put("insFlowId", JsonUtil.getValue(flowIns, "insFlowId"));
								sParams.put("inputGroupId", JsonUtil.getValue(flowIns, "inputGroupId"));
								sParams.put("parentInsFlowKeyId", JsonUtil.getValue(flowIns, "parentInsFlowKeyId"));
								
								JSONObject userInfo = data.getJSONObject("userInfo");
								// In state "004" the edit button opens OfficeInfoAddActivity for
								// the same insFlowId.
								if("004".equals(JsonUtil.getValue(flowIns, "state"))){
									titleView.setRightButtonVisibility(View.VISIBLE);
									titleView.setRightButtonImage(R.drawable.head_edit_btn);
									titleView.setRightButtonOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(mContext, OfficeInfoAddActivity.class);
											intent.putExtra("insFlowId", insFlowId);
											startActivity(intent);
										}
									});
								}
								
								if("002".equals(JsonUtil.getValue(flowIns, "state"))
										|| "005".equals(JsonUtil.getValue(flowIns, "state"))){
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
								docLevelLabel.setValue(JsonUtil.getValue(flowIns, "docLevelLabel"));
								sendStaffName.setValue(JsonUtil.getValue(flowIns, "sendStaffName"));
								// By default the sender and organisation come from flowIns. In
								// state "004" the two lines below overwrite them with the current
								// userInfo values.
								partyName.setValue(JsonUtil.getValue(flowIns, "sendStaffOrgName"));
								if("004".equals(JsonUtil.getValue(flowIns, "state"))){
									sendStaffName.setValue(JsonUtil.getValue(userInfo, "partyName"));
									partyName.setValue(JsonUtil.getValue(userInfo, "orgName"));
								}
								
								JSONArray staffListStrArray = flowIns.getJSONArray("staffListStr");
								JSONArray groupListStrArray = flowIns.getJSONArray("groupListStr");
								
								// Only the element at index 1 is shown, and an array with fewer
								// than two elements leaves the field unchanged. For example,
								// ["x","Alice, Bob"] shows "Alice, Bob".
								if(staffListStrArray != null && staffListStrArray.length() > 1){
									staffListStr.setValue(staffListStrArray.get(1).toString());
								}
								
								if(groupListStrArray != null && groupListStrArray.length() > 1){
									groupListStr.setValue(groupListStrArray.get(1).toString());
								}

								// 附件信息
								JSONArray attachmentList = data.getJSONArray("attachmentList");
								// An empty list leaves the attachment section as the layout
								// defines it.
								if (attachmentList != null && attachmentList.length() > 0) {
									attactLayout.setVisibility(View.VISIBLE);
									ArrayList<AttachPo> tempList = new ArrayList<AttachPo>();
									// Each entry maps fileName, staffName and createDateStr onto
									// an AttachPo. Its download URL is domain plus filePath with
									// no separator added.
									for (int i = 0; i < attachmentList.length(); i++) {
										JSONObject item = attachmentList.getJSONObject(i);
										AttachPo attachPo = new AttachPo();
										attachPo.setAttachName(JsonUtil.getValue(item, "fileName"));
										attachPo.setAttachUploadUser(JsonUtil.getValue(item, "staffName"));
										attachPo.setAttachUploadDate(JsonUtil.getValue(item, "createDateStr"));
										attachPo.setAttachDownUrl(domain + JsonUtil.getValue(item, "filePath"));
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
	 * Only an exactly empty reply is rejected, so a reply of spaces passes.
	 */
	private boolean checkForm() {
		if ("".equals(replayContent.getValue())) {
			TipsToast.makeTips(mContext, "阅办意见不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 获取所有录入项
	 */
	private void getAllFields() {
		sParams.put("replayContent", replayContent.getValue());
		sParams.put("smsNoticeSender", smsNoticeSender.getRealValue());
		sParams.put("smsRemind", smsRemind.getRealValue());
		sParams.put("recvUserIds", userNamesText.getRealValue());
		sParams.put("recvGroupIds", groupNamesText.getRealValue());
	}
	
	/**
	 * Sends sParams through OfficeBo.replayInfo. On success it closes the loading dialog. A
	 * resultCode of "0" shows a toast, sets the list refresh flag and opens OfficeListActivity.
	 * Any other code shows a failure toast.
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
					if("0".equals(resultCode)){
						TipsToast.makeTips(mContext, " 提交成功");
						DataMgr.getInstance().setRefreshList(true);
						Intent intent = new Intent(mContext, OfficeListActivity.class);
						startActivity(intent);
					} else {
						TipsToast.makeTips(mContext, "提交失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, sParams);
	}

	@Override
	protected int getMainContentViewId() {
		// Layout that must contain the tagged widgets and the ids looked up in initComponents.
		return R.layout.office_info_detail;
	}
}
