/*
 * Drives the "handle" step of a demand work order. setData reads the task JSON and fills the ids
 * and the next-step spinner. Picking a next step queries the server, and its selStatus reply
 * decides whether the org picker, the default-user picker or neither is shown. The chosen people
 * are kept as comma-joined strings in shared fields that submit and SMS requests read.
 * handleSubmit validates and posts, and backSubmit confirms and rejects. On resultCode "0" both
 * open the list screen, flag a refresh and send the optional SMS.
 */
package cn.welravia.community.service.module.demand.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.ArrayRequestMap;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandClickText;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.demand.activity.DemandMyListActivity;
import cn.welravia.community.service.module.demand.dialog.SelectPeoleByDefault;
import cn.welravia.community.service.module.demand.dialog.SelectPeopleByOrg;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 需求管理-办理
 */
public class FragmentHandle extends BaseFragment {
	// 选择下一步
	private ExpandSelectText nextStep;
	// 获取用户
	private String userIds = "";
	/**
	 * These hold the current selection as comma-joined strings. selectPersonValue writes them, or
	 * a lone default user from the step reply does. showViewByStep clears the ids, and submit and
	 * SMS read them.
	 */
	private String userNames = "";
	private String orgIds = "";

	/**
	 * These are the default candidates from the step reply when selStatus is "user". They are
	 * passed to the default-person dialog only when that dialog is built.
	 */
	private String defaultUserIds = "";
	private String defaultUserNames = "";
	private String defaultOrgIds = "";
	// 选择处理人
	private ExpandClickText handlePerson;
	// 选择当前节点办理人
	private ExpandClickText defaultPerson;
	// 工单id
	private String eventId;
	// 任务id
	private String taskId;

	// 处理意见
	private ExpandEditText tip;

	// 短信发送
	private ExpandSelectText smsSend;
	// 短信布局
	private LinearLayout smsLayout;

	// 短信号码
	private ExpandEditText smsNum;
	// 短信内容
	private ExpandEditText smsContent;
	// 进入下一步和选人的参数
	private Map<String, String> nextStepParams = new HashMap<String, String>();

	// 当前节点办理人
	private SelectPeoleByDefault defaultDialog;
	// 其他办理人
	private SelectPeopleByOrg personOrgDialog;

	// 节点编码
	private String nodeId;
	// 转移编码
	private String transitionCode;
	// 短信提交的参数
	private Map<String, String> smsSendParams = new HashMap<String, String>();
	// 短信内容提交的参数
	private Map<String, String> smsContentParams = new HashMap<String, String>();
	// 办理提交
	private Map<String, String> submitParams = new HashMap<String, String>();

	/**
	 * setData fills this, and it is sent with the submit, reject and SMS requests.
	 */
	private String instanceId;

	/**
	 * This is rebuilt with public array params on every handleSubmit call.
	 */
	private ArrayRequestMap params;

	private String workFlowId;

	// 当前步骤
	private String curnodeName;

	/**
	 * Created in initComponents. Every request in this fragment goes through it.
	 */
	private BaseVolleyBo baseVolleyBo;

	@Override
	protected int getFragmentViewId() {
		return R.layout.fragment_handle;
	}

	@Override
	protected void initData(View view) {
	}

	@Override
	protected void initComponents(View view) {
		baseVolleyBo = new BaseVolleyBo(mContext);
		nextStep = (ExpandSelectText) view.findViewWithTag("nextStep");
		nextStep.setAfterClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The real value is "nodeId,transitionCode,nodeName", as packed in setData. Limit
				// -1 keeps empty trailing parts, so "12,t1," gives ["12","t1",""] and values[2]
				// still exists.
				String[] values = nextStep.getRealValue().split(",", -1);
				nodeId = values[0];
				transitionCode = values[1];
				// The chosen node name is copied into the step query, submit and both SMS maps, so
				// each later request carries the selected step.
				nextStepParams.put("nodeName", values[2]);
				// 提交下一步名字
				submitParams.put("nextNodeName", values[2]);
				// 获取短信提交下一步名字
				smsSendParams.put("nextNodeName", values[2]);
				// 获取短信内容提交名字
				smsContentParams.put("nextNodeName", values[2]);
				nextStepParams.put("eventId", eventId);
				nextStepParams.put("nodeId", nodeId);
				nextStepParams.put("transitionCode", transitionCode);
				// The reply is handled by stepCallBack, which resets the pickers for this step.
				getNextStepInfo();
			}

		});

		handlePerson = (ExpandClickText) view.findViewWithTag("handlePerson");
		handlePerson.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built lazily with the transitionCode, eventId and nodeId current
				// at that moment. stepCallBack sets it back to null, so the next step gets a fresh
				// dialog.
				if (personOrgDialog == null) {
					personOrgDialog = new SelectPeopleByOrg(mContext,
							transitionCode, eventId, nodeId,
							new SelectPeopleByOrg.OnSelectListener() {

								@Override
								public void onSelect(Map<String, String> hashMap) {
									selectPersonValue(hashMap, handlePerson);
								}
							});
				}

				personOrgDialog.show();

			}
		});

		defaultPerson = (ExpandClickText) view
				.findViewWithTag("defaultPerson");
		defaultPerson.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like the org dialog, this captures the default names, ids and orgs at build
				// time, and each step reply nulls it so new defaults are used.
				if (defaultDialog == null) {
					defaultDialog = new SelectPeoleByDefault(mContext,
							defaultUserNames, defaultUserIds, defaultOrgIds,
							new cn.welravia.community.service.module.demand.dialog.SelectPeoleByDefault.OnSelectListener() {

								@Override
								public void onSelect(Map<String, String> hashMap) {
									selectPersonValue(hashMap, defaultPerson);
								}
							});
				}
				defaultDialog.show();
			}
		});

		tip = (ExpandEditText) view.findViewWithTag("tip");

		smsSend = (ExpandSelectText) view.findViewWithTag("smsSend");
		// A yes/no spinner with values "0" and "1". The rest of the code compares its display text
		// "是" rather than the value.
		List<WidgetItem> sends = new ArrayList<WidgetItem>();
		WidgetItem item = new WidgetItem("否", "0");
		sends.add(item);
		item = new WidgetItem("是", "1");
		sends.add(item);
		smsSend.setSpinnerItem(sends);
		smsLayout = (LinearLayout) view.findViewById(R.id.smsLayout);
		smsNum = (ExpandEditText) smsLayout.findViewWithTag("smsNum");
		smsContent = (ExpandEditText) smsLayout.findViewWithTag("smsContent");

		// Each change of the SMS choice re-runs validation and, for "是", fetches a template.
		smsSend.setAfterClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSmsContent();
			}
		});

		// Created once and reused by every getNextStepInfo call.
		stepCallBack = new BaseRequestListener(mContext) {

			@Override
			protected void onSuccess(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					JSONObject data = obj.getJSONObject("data");
					// Dropping both dialogs forces the next click to rebuild them with this step's
					// inputs.
					defaultDialog = null;
					personOrgDialog = null;

					if (!data.isNull("selStatus")) {
						if ("org".equals(JsonUtil.getValue(data, "selStatus"))) {
							showViewByStep("org");

						} else if ("user".equals(JsonUtil.getValue(data,
								"selStatus"))) {
							showViewByStep("user");
							// 获取默认人员
							defaultUserIds = data.getString("userIds");
							defaultUserNames = data.getString("userNames");
							defaultOrgIds = data.getString("orgIds");

							// With exactly one default name, e.g. "A", that user is preselected
							// and shown. With "A,B" the user must choose from the dialog. An empty
							// name string also splits to length 1.
							String[] temp = defaultUserNames.split(",");
							if (temp.length == 1) {
								userIds = JsonUtil.getValue(data, "userIds");
								userNames = JsonUtil
										.getValue(data, "userNames");
								orgIds = JsonUtil.getValue(data, "orgIds");
								defaultPerson.setText(userNames);
							}
						} else if ("no".equals(JsonUtil
								.getValue(data, "selStatus"))) {
							// "no" hides both pickers. Any other selStatus leaves the view
							// unchanged.
							showViewByStep("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	/**
	 * When "是" is chosen, a visible picker must have a person and a visible opinion must be
	 * filled. On the first failure it shows an error and resets the choice to "否". Otherwise it
	 * fills the content params, shows the SMS layout and fetches the template.
	 */
	private void getSmsContent() {
		if ("是".equals(smsSend.getValue())) {
			if ((defaultPerson.getVisibility() == View.VISIBLE)
					&& "".equals(defaultPerson.getText())) {
				TipsToast.makeErrorTips(mContext, "请选择办理人");
				smsSend.setValueForEventSms("否");
			} else if ((handlePerson.getVisibility() == View.VISIBLE)
					&& "".equals(handlePerson.getText())) {
				TipsToast.makeErrorTips(mContext, "请选择办理人");
				smsSend.setValueForEventSms("否");
			} else if ((tip.getVisibility() == View.VISIBLE)
					&& "".equals(tip.getValue())) {
				TipsToast.makeErrorTips(mContext, "请输入办理意见");
				smsSend.setValueForEventSms("否");
			} else {
				smsContentParams.put("eventId", eventId);
				smsContentParams.put("taskId", taskId);
				// 当前节点名称
				smsContentParams.put("curNodeName", curnodeName);
				// Remarks are sent only when the opinion field is shown.
				if (tip.getVisibility() == View.VISIBLE) {
					smsContentParams.put("remarks", tip.getValue());
				}
				smsLayout.setVisibility(View.VISIBLE);
				getSmsContentBack();
			}
		} else {
			smsLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * data.smsContent from the reply fills the SMS content field. Parse errors are only printed.
	 */
	private void getSmsContentBack() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.putAll(smsContentParams);
		baseVolleyBo.sendRequest(
				ServiceUrlConfig.URL_EVENT_SMS_CONTENT, params,
				new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						try {
							JSONObject obj = new JSONObject(json);
							JSONObject data = obj.getJSONObject("data");
							String content = data.getString("smsContent");
							smsContent.setValue(content.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Runs only after a successful submit or reject. Each comma-separated extra number must pass
	 * mobilePhoneValid. The first failure ends the loop and cancels the send, e.g. a valid number
	 * followed by "123". An empty field skips the check.
	 */
	private void sendSms() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		smsSendParams.put("smsContent", smsContent.getValue());
		// 当前节点的办理人
		smsSendParams.put("userIds", userIds);
		// 其他手机号码
		smsSendParams.put("otherMobiles", smsNum.getValue());
		smsSendParams.put("instanceId", instanceId);
		params.putAll(smsSendParams);

		if (!"".equals(smsNum.getValue())) {
			String[] temp = smsNum.getValue().split(",");
			boolean flag = true;
			for (String str : temp) {
				flag = FormUtils.mobilePhoneValid(str);
				if (!flag) {
					break;
				}
			}
			if (!flag) {
				TipsToast.makeErrorTips(mContext, "输入的号码不正确，未能发送短信通知");
				return;
			}
		}
		
		// The reply is ignored.
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_EVENT_SMS_SEND,
				params, new BaseRequestListener(mContext) {
					@Override
					protected void onSuccess(String json) {
					}

				});
	}

	private BaseRequestListener stepCallBack;

	/**
	 * Sends the step query built from nextStepParams, with the public params added first.
	 */
	private void getNextStepInfo() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.putAll(nextStepParams);
		baseVolleyBo.sendRequest(
				ServiceUrlConfig.URL_EVENT_FLOW_SELECT_STEP_NEW, params,
				stepCallBack);
	}

	/**
	 * Every known type clears userIds and orgIds, so a selection from an earlier step is not
	 * submitted with the new one. An empty type hides both pickers, and null or unknown types do
	 * nothing.
	 */
	private void showViewByStep(String type) {
		if (type != null) {
			if ("org".equals(type)) {
				defaultPerson.setVisibility(View.GONE);
				handlePerson.setVisibility(View.VISIBLE);
				userIds = "";
				orgIds = "";
				handlePerson.setText("");
			} else if ("user".equals(type)) {
				handlePerson.setVisibility(View.GONE);
				userIds = "";
				orgIds = "";
				defaultPerson.setVisibility(View.VISIBLE);
				defaultPerson.setText("");
			} else if ("".equals(type)) {
				handlePerson.setVisibility(View.GONE);
				defaultPerson.setVisibility(View.GONE);
				userIds = "";
				orgIds = "";
			}
		}
	}

	/**
	 * Public entry point for the host. Validation must pass before any request is built, and
	 * success sends the SMS only when "是" is still selected.
	 */
	public void handleSubmit() {
		if (checkForm()) {
			params = RequestParamsUtil
					.getArrayRequestParamsWithPubParams(mContext);
			// This must run before putAll so the map holds the current ids and opinion.
			getSubmitParams();
			params.putAll(submitParams);
			baseVolleyBo
					.sendRequest(
							ServiceUrlConfig.URL_REQUEST_EVENT_FLOW_HANDLE_SUBMIT,
							params, new BaseRequestListener(mContext) {

								@Override
								protected void onSuccess(String json) {
									try {
										JSONObject obj = new JSONObject(json);
										JSONObject data = obj
												.getJSONObject("data");
										String status = data
												.getString("resultCode");
										// Any other resultCode, or a parse failure, leaves the
										// screen as it is and shows no message from here.
										if ("0".equals(status)) {
											Intent intent = new Intent(mContext,
													DemandMyListActivity.class);
											getActivity().startActivity(intent);
											DataMgr.getInstance().setRefreshList(true);

											TipsToast.makeSmileTips(mContext, "提交成功");
											if ("是".equals(smsSend.getValue())) {
												sendSms();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
		}

	}

	/**
	 * The opinion is checked only after the user confirms. An empty one shows a tip and sends
	 * nothing.
	 */
	public void backSubmit() {
		AlertDialogUtils.showAlertDialog(mContext, "提示",
				"确定要驳回吗?流程将返回上一操作步骤", "确定", "取消",
				new AlertDialogUtils.AlertDialogListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("".equals(tip.getValue())) {
							TipsToast.makeTips(mContext, "办理意见不能为空");
						} else {
							back();
						}
					}
				}, null);
	}

	/**
	 * Sends the instance, task and opinion. Success mirrors submit: open the list, flag a refresh,
	 * then an optional SMS.
	 */
	private void back() {
		RequestParams params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		params.put("instanceId", instanceId);
		params.put("taskId", taskId);
		params.put("remarks", tip.getValue());
		baseVolleyBo.sendRequest(
				ServiceUrlConfig.URL_REQUEST_EVENT_FLOW_HANDLE_BACK, params,
				new BaseRequestListener(mContext) {

					@Override
					protected void onSuccess(String json) {
						try {
							JSONObject obj = new JSONObject(json);
							JSONObject data = obj
									.getJSONObject("data");
							String status = data.getString("resultCode");
							if ("0".equals(status)) {
								Intent intent = new Intent(mContext,
										DemandMyListActivity.class);
								getActivity().startActivity(intent);
								DataMgr.getInstance().setRefreshList(true);

								TipsToast.makeSmileTips(mContext, "驳回成功");
								if ("是".equals(smsSend.getValue())) {
									sendSms();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	// 验证办理参数
	private boolean checkForm() {
		// Checks run in order: org picker, default picker, opinion. The first failure shows its
		// tip and returns false. Unlike getSmsContent, the opinion is required whether or not it
		// is visible.
		boolean flag = false;
		if ((handlePerson.getVisibility() == View.VISIBLE)
				&& "".equals(handlePerson.getText())) {
			TipsToast.makeTips(mContext, "请选择办理人");
		} else if ((defaultPerson.getVisibility() == View.VISIBLE)
				&& "".equals(defaultPerson.getText())) {
			TipsToast.makeTips(mContext, "请选择办理人");
		} else if ("".equals(tip.getValue())) {
			TipsToast.makeTips(mContext, "办理意见不能为空");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * nextNodeName was already put when the step was chosen. These add the rest from the current
	 * fields.
	 */
	private void getSubmitParams() {
		submitParams.put("instanceId", instanceId);
		submitParams.put("taskId", taskId);
		submitParams.put("eventId", eventId);
		submitParams.put("userIds", userIds);
		submitParams.put("curOrgIds", orgIds);
		submitParams.put("remarks", tip.getValue());
	}

	/**
	 * Map keys are "userId,orgId" and values are names. Each part is appended with a comma and the
	 * last comma is trimmed. {"7,3":"A","8,3":"B"} gives ids "7,8", orgs "3,3" and names "A,B", in
	 * the map's iteration order. An empty map clears all three.
	 */
	private void selectPersonValue(Map<String, String> hashMap,
			ExpandClickText view) {
		StringBuilder idBuffer = new StringBuilder();
		StringBuilder nameBuffer = new StringBuilder();
		StringBuilder orgBuffer = new StringBuilder();
		for (String key : hashMap.keySet()) {
			String userNameStr = hashMap.get(key).toString();
			String[] keysArr = key.split(",");
			String userIdStr = keysArr[0];
			String orgIdStr = keysArr[1];

			nameBuffer.append(userNameStr);// 将每个名字组装到一个buffer中
			nameBuffer.append(",");
			// 同时将id也拼到一起
			idBuffer.append(userIdStr);
			idBuffer.append(",");
			// 同样将orgId拼到一起
			orgBuffer.append(orgIdStr);
			orgBuffer.append(",");
		}
		if (idBuffer.length() > 0 && nameBuffer.length() > 0) {
			userIds = idBuffer.substring(0, idBuffer.length() - 1);// 将最后一个逗号去掉
			userNames = nameBuffer.substring(0, nameBuffer.length() - 1);
			orgIds = orgBuffer.substring(0, orgBuffer.length() - 1);
		} else {
			userIds = "";
			userNames = "";
			orgIds = "";
		}
		view.setText(userNames);
	}

	/**
	 * Parses the task detail JSON. Each field is read only when present, so a missing key keeps
	 * its previous value. Both "curnode" and "curNode" are accepted, and "curNode" wins if both
	 * appear.
	 */
	public void setData(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (!jsonObject.isNull("data")) {
				JSONObject data = jsonObject.getJSONObject("data");
				if (!data.isNull("curnode")) {
					curnodeName = data.getJSONObject("curnode").getString(
							"nodeName");
					nextStepParams.put("curnodeName", curnodeName);
				}
				if (!data.isNull("curNode")) {
					curnodeName = data.getJSONObject("curNode").getString(
							"nodeName");
					nextStepParams.put("curnodeName", curnodeName);
				}

				if (!data.isNull("event")) {
					eventId = JsonUtil.getValue(data.getJSONObject("event"),
							"eventId");
				}
				if (!data.isNull("taskNodes")) {
					JSONArray array = data.getJSONArray("taskNodes");
					List<WidgetItem> list = new ArrayList<WidgetItem>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = (JSONObject) array.get(i);
						// Nodes with an empty nodeNameZH are skipped. The item value packs nodeId,
						// transitionCode and nodeName with commas, which nextStep's listener
						// splits back.
						if (!"".equals(JsonUtil.getValue(object, "nodeNameZH"))) {
							list.add(new WidgetItem(JsonUtil.getValue(object,
									"nodeNameZH"), JsonUtil
									.getValue(object, "nodeId") + ","
									+ JsonUtil.getValue(object, "transitionCode")
									+ "," + JsonUtil.getValue(object, "nodeName")));
						}
						// The list is set after each node, so the last call holds every kept node.
						// An empty array leaves the spinner unchanged.
						nextStep.setSpinnerItem(list);
					}
				}

				if (!data.isNull("taskId")) {
					taskId = JsonUtil.getValue(data, "taskId");
				}
				if (!data.isNull("instanceId")) {
					instanceId = JsonUtil.getValue(data, "instanceId");
				}
				if (!data.isNull("workFlowId")) {
					workFlowId = JsonUtil.getValue(data, "workFlowId");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
