/*
 * Shows one event's details and drives its workflow handling step: picking the next step, choosing
 * a handler, optionally sending an SMS, then submitting or rejecting. setData fills the read-only
 * fields and image strips from a detail reply. setHandleData fills the next-step spinner and
 * stores the workflow ids that later requests send. Choosing a step posts nextStepParams, and
 * stepCallBack then decides which handler picker is visible. Picker results come back through
 * onActivityResult into the shared userIds, userNames and orgIds fields. handleSubmit and
 * backSubmit validate, post, and on resultCode "0" optionally send the SMS and open the list
 * screen.
 */
package cn.welravia.community.service.module.demand.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.ExpandText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.demand.activity.DemandMyListActivity;
import cn.welravia.community.service.module.demand.activity.DemandSelPersonActivity;
import cn.welravia.community.service.module.demand.dialog.SelectPeoleByDefault;
import cn.welravia.community.service.module.demand.dialog.SelectPeopleByOrg;
import cn.welravia.community.service.po.UploadImage;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情fragment
 */
public class FragmentDetail extends BaseFragment {
    // 事项类型名
    private TextView typeName;
    // 事项名
    private TextView eventName;
    // 发生时间
    private TextView happenTimeStr;
    private TextView occurred;
    // 事项描述
    private TextView content;
    // 紧急程度名
    private ExpandText urgencyDegreeName;
    // 联系人
    private ExpandText contactUser;
    // 事项状态名
    private ExpandText statusName;
    // 事项编码
    private ExpandText code;
    // 关联人员
    private ExpandText involvedPersion;
    // 当前环节及派单
    private ExpandText curNodeTaskName;
    // 手动选择办理人
    private ExpandClickText handlePerson;
    // 默认办理人
    private ExpandClickText defaultPerson;
    // 办理意见
    private ExpandEditText tip;
    // 流转到编码
    private String nodeId;
    // transitionCode
    private String transitionCode;
    // 下一步审批环节
    private ExpandSelectText nextStep;
    // 派发短信
    private ExpandSelectText smsSend;
    // 流程实例ID
    private String instanceId;
    // 环节ID
    private String taskId;
    // 事项ID
    private String eventId;
    // 工作流ID
    private String workFlowId;
    // 默认办理人参数
    private String userIds = "";
    /**
     * Together with userIds above, userNames and orgIds hold the handler actually chosen. An empty
     * string means nothing is chosen. showViewByStep clears them, and onActivityResult or a
     * single-default step reply fills them. They are sent as userIds and curOrgIds on submit and
     * as userIds on SMS send.
     */
    private String userNames = "";
    private String orgIds = "";
    /**
     * The default* fields hold the candidates the step reply proposes when selStatus is user. They
     * only seed the picker launched with request code 2, while the plain fields above hold the
     * real selection.
     */
    private String defaultUserIds = "";
    private String defaultUserNames = "";
    private String defaultOrgIds = "";
    // 办理人选择对话框
    private SelectPeoleByDefault defaultDialog;
    // 机构人员选择对话框
    private SelectPeopleByOrg personOrgDialog;
    /**
     * Read from curnode or curNode in setHandleData. It is sent as curnodeName for the step lookup
     * and as curNodeName for the SMS content.
     */
    private String curnodeName;
    // 处理前图片列表
    private JSONArray jsonBeforeList;
    /**
     * Prefix joined to each image filePath in showImage, so setData stores it before calling
     * showImage.
     */
    private String domainUrl;
    // 处理样式栏
    private LinearLayout handleBar;
    /**
     * Always hidden by setHandleLayoutVisible, whatever visibility is passed.
     */
    private LinearLayout handleLayout;
    // 下一步环节参数
    private Map<String, String> nextStepParams = new HashMap<String, String>();
    // 发送短信参数
    private Map<String, String> smsSendParams = new HashMap<String, String>();
    // 短信内容参数
    private Map<String, String> smsContentParams = new HashMap<String, String>();
    // 提交参数
    private Map<String, String> submitParams = new HashMap<String, String>();
    // 短信模块
    private LinearLayout smsLayout;
    // 短信号码
    private ExpandEditText smsNum;
    // 短信内容
    private ExpandEditText smsContent;
    /**
     * Built once in initComponents and reused by every getNextStepInfo call, so initComponents
     * must run before a step is chosen.
     */
    private BaseRequestListener stepCallBack;
    /**
     * Single request sender for step lookup, SMS content, SMS send, submit and reject.
     */
    private BaseVolleyBo baseVolleyBo;
    // 图片显示
    private ExpandImageShow preImageShow;
    private ExpandImageShow preImageShowDetail;
    /**
     * Recreated on each handleSubmit and then read by getAttachId, so getAttachId depends on
     * handleSubmit creating it first.
     */
    private ArrayRequestMap params;

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_detail;
    }

    /**
     * Looks up every view, wires the spinner, picker and SMS listeners, and builds stepCallBack.
     * The listeners read ids and maps that setHandleData fills later.
     */
    @Override
    protected void initComponents(View v) {
        typeName = (TextView) v.findViewById(R.id.typeName);
        eventName = (TextView) v.findViewById(R.id.eventName);
        happenTimeStr = (TextView) v.findViewById(R.id.happenTimeStr);
        occurred = (TextView) v.findViewById(R.id.occurred);
        content = (TextView) v.findViewById(R.id.content);
        urgencyDegreeName = (ExpandText) v.findViewById(R.id.urgencyDegreeName);
        contactUser = (ExpandText) v.findViewById(R.id.contactUser);
        statusName = (ExpandText) v.findViewById(R.id.statusName);
        code = (ExpandText) v.findViewById(R.id.code);
        involvedPersion = (ExpandText) v.findViewById(R.id.involvedPersion);
        curNodeTaskName = (ExpandText) v.findViewById(R.id.curNodeTaskName);
        // Both image strips are found by view tag rather than by id.
        preImageShow = (ExpandImageShow) v.findViewWithTag("preImageShow");
        preImageShow.setAddBtnId(R.drawable.attr_photo_icon);
        preImageShow.setEventSeq("1");
        preImageShowDetail = (ExpandImageShow) v
                .findViewWithTag("preImageShowDetail");
        preImageShowDetail.setAddBtnId(R.drawable.attr_photo_icon);
        preImageShowDetail.setEventSeq("1");
        baseVolleyBo = new BaseVolleyBo(mContext);
        handleBar = (LinearLayout) v.findViewById(R.id.handleBar);
        handleLayout = (LinearLayout) v.findViewById(R.id.handleLayout);
        // 下一步环节下拉控件
        nextStep = (ExpandSelectText) v.findViewById(R.id.nextStep);
        nextStep.setAfterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // realValue is the "nodeId,transitionCode,nodeName" string built in setHandleData.
                // For example "n2,t1,X" splits to n2, t1 and X. The -1 limit keeps trailing empty
                // pieces, so "n2,t1," still yields three entries and values[2] is "".
                String realValue = nextStep.getRealValue();
                String[] values = realValue.split(",", -1);
                nodeId = values[0];
                transitionCode = values[1];
                // The chosen step name goes into all three maps, so the submit, the SMS send and
                // the SMS content request all carry the same nextNodeName.
                nextStepParams.put("nodeName", values[2]);
                submitParams.put("nextNodeName", values[2]);
                smsSendParams.put("nextNodeName", values[2]);
                smsContentParams.put("nextNodeName", values[2]);
                // eventId comes from setHandleData and is null if that has not run.
                nextStepParams.put("eventId", eventId);
                nextStepParams.put("nodeId", nodeId);
                nextStepParams.put("transitionCode", transitionCode);
                // The reply is handled by stepCallBack, which switches the visible handler picker.
                getNextStepInfo();
            }
        });
        // 手动选择办理人控件
        handlePerson = (ExpandClickText) v.findViewById(R.id.handlePerson);
        // Manual picker, request code 1. It sends the step context plus the current selection, and
        // onActivityResult's code-1 branch writes the reply into handlePerson.
        handlePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,
                        DemandSelPersonActivity.class);
                intent.putExtra("transitionCode", transitionCode);
                intent.putExtra("eventId", eventId);
                intent.putExtra("nodeId", nodeId);
                intent.putExtra("userIds", userIds);
                intent.putExtra("userNames", userNames);
                intent.putExtra("orgIds", orgIds);
                startActivityForResult(intent, 1);

            }
        });
        // 默认办理人控件
        defaultPerson = (ExpandClickText) v.findViewById(R.id.defaultPerson);
        // Default-handler picker, request code 2. It sends the server's proposed defaults plus the
        // current selection, and the code-2 branch of onActivityResult fills defaultPerson.
        defaultPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        DemandSelPersonActivity.class);
                intent.putExtra("defaultUserNames", defaultUserNames);
                intent.putExtra("defaultUserIds", defaultUserIds);
                intent.putExtra("defaultOrgIds", defaultOrgIds);
                intent.putExtra("userIds", userIds);
                intent.putExtra("userNames", userNames);
                intent.putExtra("orgIds", orgIds);
                startActivityForResult(intent, 2);

            }
        });
        tip = (ExpandEditText) v.findViewWithTag("tip");
        smsSend = (ExpandSelectText) v.findViewWithTag("smsSend");
        // The items pair the label 否 with 0 and 是 with 1. getSmsContent and the submit callbacks
        // compare smsSend.getValue() with the label 是.
        List<WidgetItem> sends = new ArrayList<WidgetItem>();
        WidgetItem item = new WidgetItem("否", "0");
        sends.add(item);
        WidgetItem item1 = new WidgetItem("是", "1");
        sends.add(item1);
        smsSend.setSpinnerItem(sends);
        smsLayout = (LinearLayout) v.findViewById(R.id.smsLayout);
        smsNum = (ExpandEditText) smsLayout.findViewWithTag("smsNum");
        smsContent = (ExpandEditText) smsLayout.findViewWithTag("smsContent");
        // Each pick re-runs getSmsContent, which validates and either loads or hides the SMS
        // section.
        smsSend.setAfterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsContent();
            }
        });

        // 下一步环节LISTENER
        stepCallBack = new BaseRequestListener(mContext) {
            @Override
            protected void onSuccess(String jsonStr) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    JSONObject data = json.getJSONObject("data");
                    // Both dialog references are dropped on every step reply, before selStatus is
                    // read.
                    defaultDialog = null;
                    personOrgDialog = null;
                    // A missing or null selStatus changes nothing, so the previous picker
                    // visibility and selection stay in place.
                    if (!data.isNull("selStatus")) {
                        if ("org".equals(JsonUtil.getValue(data, "selStatus"))) {// 机构人员选择控件
                            // org shows the manual picker and clears the selection, leaving the
                            // user to pick through request code 1.
                            showViewByStep("org");
                        }
                        if ("user".equals(JsonUtil.getValue(data, "selStatus"))) {// 默认办理人控件
                            showViewByStep("user");
                            // getString throws if a key is absent. The catch below then logs it,
                            // but the picker switch has already happened.
                            defaultUserIds = data.getString("userIds");
                            defaultUserNames = data.getString("userNames");
                            defaultOrgIds = data.getString("orgIds");
                            // One default name, for example "A", is auto-selected into userIds,
                            // userNames and orgIds and shown. Several, for example "A,B", leave
                            // the field blank until the user picks. An empty string also splits
                            // into one element, so empty values are copied.
                            String[] username = defaultUserNames.split(",");
                            if (username.length == 1) {
                                userIds = JsonUtil.getValue(data, "userIds");
                                userNames = JsonUtil.getValue(data, "userNames");
                                orgIds = JsonUtil.getValue(data, "orgIds");
                                defaultPerson.setText(userNames);
                            }

                        }
                        // no hides both pickers and clears userIds and orgIds.
                        if ("no".equals(JsonUtil.getValue(data, "selStatus"))) {// 无控件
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
     * Left empty: wiring happens in initComponents, and data arrives through setData and
     * setHandleData.
     */
    @Override
    protected void initData(View v) {

    }

    /**
     * 绑定数据
     *
     * @param json
     */
    public void setData(String json, String type) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (!data.isNull("event")) {
                    JSONObject event = data.getJSONObject("event");
                    typeName.setText(JsonUtil.getValue(event, "typeName"));
                    eventName.setText(JsonUtil.getValue(event, "eventName"));
                    happenTimeStr.setText(JsonUtil
                            .getValue(event, "happenTimeStr"));
                    occurred.setText(JsonUtil.getValue(event, "occurred"));
                    content.setText(JsonUtil.getValue(event, "content"));
                    urgencyDegreeName.setValue(JsonUtil.getValue(event,
                            "urgencyDegreeName"));
                    // Shown as "name(tel)" built from two event keys.
                    contactUser.setValue(JsonUtil.getValue(event, "contactUser")
                            + "(" + JsonUtil.getValue(event, "tel") + ")");
                    statusName.setValue(JsonUtil.getValue(event, "statusName"));
                    code.setValue(JsonUtil.getValue(event, "code"));
                    involvedPersion.setValue(JsonUtil.getValue(event,
                            "involvedPersion"));
                    // Shown as "curNodeTaskName|taskPersonStr", both read from data rather than
                    // from event.
                    curNodeTaskName.setValue(JsonUtil.getValue(data,
                            "curNodeTaskName")
                            + "|"
                            + JsonUtil.getValue(data, "taskPersonStr"));
                    if ("history".equals(type) || "draft".equals(type)) {
                        curNodeTaskName.setVisibility(View.GONE);
                    }
                    // optString yields "" when domain is absent, and optJSONArray yields null when
                    // beforeList is absent, which showImage skips.
                    domainUrl = data.optString("domain");
                    jsonBeforeList = data.optJSONArray("beforeList");
                    if ("todo".equals(type) || "handle".equals(type)) { // 待办，已办点开详情的事項圖片
                        showImage(jsonBeforeList, preImageShow, "1");
                    } else {
                        preImageShow.setVisibility(View.GONE);
                        showImage(jsonBeforeList, preImageShowDetail, "1");
                    }
                }
            }
        } catch (Exception e) {
            // A malformed reply is only logged, and views filled before the failure keep their
            // values.
            e.printStackTrace();
        }

    }

    /**
     * 绑定数据
     *
     * @param json
     */
    public void setHandleData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (!data.isNull("curnode")) {
                    curnodeName = data.getJSONObject("curnode").getString(
                            "nodeName");
                    nextStepParams.put("curnodeName", curnodeName);
                }
                // Both key spellings are accepted. If both are present, curNode wins because it is
                // read second.
                if (!data.isNull("curNode")) {
                    curnodeName = data.getJSONObject("curNode").getString(
                            "nodeName");
                    nextStepParams.put("curnodeName", curnodeName);
                }
                if (!data.isNull("event")) {
                    eventId = JsonUtil
                            .getValue(data.getJSONObject("event"), "eventId");
                }
                if (!data.isNull("taskNodes")) {
                    JSONArray taskNodes = data.getJSONArray("taskNodes");
                    List<WidgetItem> list = new ArrayList<WidgetItem>();
                    for (int i = 0; i < taskNodes.length(); i++) {
                        JSONObject object = (JSONObject) taskNodes.get(i);
                        // Nodes with an empty nodeNameZH are left out of the spinner.
                        if (!"".equals(JsonUtil.getValue(object, "nodeNameZH"))) {
                            // The label is nodeNameZH, and the hidden value packs nodeId,
                            // transitionCode and nodeName with commas, which the nextStep listener
                            // splits apart.
                            WidgetItem item = new WidgetItem(JsonUtil.getValue(
                                    object, "nodeNameZH"), JsonUtil.getValue(
                                    object, "nodeId") + ","
                                    + JsonUtil.getValue(object, "transitionCode")
                                    + ","
                                    + JsonUtil.getValue(object, "nodeName"));
                            list.add(item);
                        }
                        // Runs once per node with the growing list, so the final call holds every
                        // kept item. An empty taskNodes leaves the spinner untouched.
                        nextStep.setSpinnerItem(list);
                    }
                }
                // These ids feed submit, reject and SMS requests, and each stays null if its key
                // is absent.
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

    /**
     * 短信内容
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
                    && ("".equals(tip.getValue()))) {
                TipsToast.makeErrorTips(mContext, "请输入办理意见");
                smsSend.setValueForEventSms("否");
            } else {
                smsContentParams.put("eventId", eventId);
                smsContentParams.put("taskId", taskId);
                smsContentParams.put("curNodeName", curnodeName);
                // remarks is sent only while the opinion field is visible.
                if (tip.getVisibility() == View.VISIBLE) {
                    smsContentParams.put("remarks", tip.getValue());
                }
                // The section is shown before the reply arrives, and smsContent is filled
                // asynchronously.
                smsLayout.setVisibility(View.VISIBLE);
                getSmsContentBack();
            }

        } else {
            // Choosing 否 only hides the section; the number and text fields keep their values.
            smsLayout.setVisibility(View.GONE);
        }
    }

    // 短信自动补位
    private void getSmsContentBack() {
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);
        params.putAll(smsContentParams);
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_EVENT_SMS_CONTENT,
                params, new BaseRequestListener(mContext) {
                    @Override
                    protected void onSuccess(String jsonStr) {
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            JSONObject data = json.getJSONObject("data");
                            String content = data.getString("smsContent");
                            smsContent.setValue(content.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    // 发送短信
    private void sendSms() {
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);
        smsSendParams.put("smsContent", smsContent.getValue());
        smsSendParams.put("userIds", userIds);
        smsSendParams.put("otherMobiles", smsNum.getValue());
        smsSendParams.put("instanceId", instanceId);
        params.putAll(smsSendParams);
        // Each comma-separated number is checked in turn, stopping at the first invalid one. For
        // "a,b", if a fails then b is not checked. The error tip does not stop the request below,
        // which is sent either way.
        if (!"".equals(smsNum.getValue())) {
            String[] phones = smsNum.getValue().split(",");
            boolean phoneFlag = true;
            for (String str : phones) {
                phoneFlag = FormUtils.mobilePhoneValid(str);
                if (!phoneFlag) {
                    break;
                }
            }
            if (!phoneFlag) {
                TipsToast.makeErrorTips(mContext, "输入的号码不正确，未能发送短信通知");
            }
        }
        // The send reply is ignored.
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_EVENT_SMS_SEND,
                params, new BaseRequestListener(mContext) {
                    @Override
                    protected void onSuccess(String jsonStr) {
                    }

                });
    }

    // 获取下一步环节的信息
    private void getNextStepInfo() {
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);
        params.putAll(nextStepParams);
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_EVENT_FLOW_SELECT_STEP_NEW,
                params, this.stepCallBack);
    }

    /**
     * Adds one attachmentId entry per image in preImageShow whose file path is non-null. It writes
     * into params, so it only works after handleSubmit has created params.
     */
    private void getAttachId() {
        if (preImageShow.getValue().size() > 0) {
            for (UploadImage ima : preImageShow.getImas()) {
                if (ima.getFilePath() != null) {
                    params.putArray("attachmentId", ima.getId());
                }
            }
        }
    }

    /**
     * 展示默认办理人设置控件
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
     * 处理提交
     */
    public void handleSubmit() {
        if (checkForm()) {
            params = RequestParamsUtil
                    .getArrayRequestParamsWithPubParams(mContext);
            // submitParams must be filled before putAll. It already carries nextNodeName from the
            // step pick, or lacks it if no step was chosen.
            getSubmitParams();
            params.putAll(submitParams);
            getAttachId();
            baseVolleyBo.sendRequest(
                    ServiceUrlConfig.URL_REQUEST_EVENT_FLOW_HANDLE_SUBMIT, params,
                    new BaseRequestListener(mContext) {
                        @Override
                        protected void onSuccess(String jsonStr) {
                            try {
                                JSONObject json = new JSONObject(jsonStr);
                                JSONObject data = json.getJSONObject("data");
                                String status = data.getString("resultCode");
                                if ("0".equals(status)) { // 提交成功
                                    if ("是".equals(smsSend.getValue())) {
                                        // The SMS request is fired before navigating away, and its
                                        // reply is ignored.
                                        sendSms();
                                    }
                                    Intent intent = new Intent(
                                            mContext,
                                            DemandMyListActivity.class);
                                    getActivity().startActivity(intent);
                                    DataMgr.getInstance().setRefreshList(true);
                                    TipsToast.makeSmileTips(mContext, "提交成功");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
        }
    }

    /**
     * Asks for confirmation first. The confirm listener still requires a non-empty opinion before
     * calling back(), and no cancel listener is given.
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
     * 驳回提交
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
                    protected void onSuccess(String jsonStr) {
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            JSONObject data = json.getJSONObject("data");
                            String status = data.getString("resultCode");
                            if ("0".equals(status)) { // 驳回成功
                                if ("是".equals(smsSend.getValue())) {
                                    sendSms();
                                }
                                Intent intent = new Intent(
                                        mContext,
                                        DemandMyListActivity.class);
                                getActivity().startActivity(intent);
                                DataMgr.getInstance().setRefreshList(true);
                                TipsToast.makeSmileTips(mContext, "驳回成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 表单校验
     *
     * @return
     */
    private boolean checkForm() {
        if ((handlePerson.getVisibility() == View.VISIBLE)
                && "".equals(handlePerson.getText())) {
            TipsToast.makeTips(mContext, "请选择办理人");
        } else if ((defaultPerson.getVisibility() == View.VISIBLE)
                && "".equals(defaultPerson.getText())) {
            TipsToast.makeTips(mContext, "请选择办理人");
        } else if ("".equals(tip.getValue())) {
            TipsToast.makeTips(mContext, "办理意见不能为空");
        } else {
            try {
                if (tip.getValue().getBytes("GBK").length > 500) {
                    TipsToast.makeTips(mContext, "办理意见超过500个字符");
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * orgIds is sent under the key curOrgIds. The values come from the shared selection fields and
     * the ids stored by setHandleData.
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
     * 活动换回的值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            userIds = data.getStringExtra("userIds");
            userNames = data.getStringExtra("userNames");
            orgIds = data.getStringExtra("orgIds");
            handlePerson.setText(userNames);
        }
        if (requestCode == 2 && data != null) {
            userIds = data.getStringExtra("userIds");
            userNames = data.getStringExtra("userNames");
            orgIds = data.getStringExtra("orgIds");
            defaultPerson.setText(userNames);
        }
    }

    /**
     * Builds one map per image, with fullPath being domainUrl followed by filePath. For example, a
     * domain "D" and a path "p/1.jpg" give "Dp/1.jpg". fileId carries imageType. A null or empty
     * array leaves the view untouched.
     */
    private void showImage(JSONArray imageJson, ExpandImageShow imageShow,
                           String imageType) {
        try {
            if (imageJson != null && imageJson.length() > 0) {
                List<Map<String, String>> imgPathList = new ArrayList<Map<String, String>>();
                for (int i = 0; i < imageJson.length(); i++) {
                    Map<String, String> imageMap = new HashMap<String, String>();
                    JSONObject object = (JSONObject) imageJson.get(i);
                    imageMap.put("fullPath", domainUrl
                            + JsonUtil.getValue(object, "filePath"));
                    imageMap.put("fileName",
                            JsonUtil.getValue(object, "fileName"));
                    imageMap.put("uploadedUrl",
                            JsonUtil.getValue(object, "filePath"));
                    imageMap.put("domain", domainUrl);
                    imageMap.put("id", JsonUtil.getValue(object, "attachmentId"));
                    imageMap.put("fileId", imageType);
                    imgPathList.add(imageMap);
                }
                imageShow.getNetImage(imgPathList);
                if (imgPathList.size() > 0) {
                    imageShow.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handleBar takes the given visibility, while handleLayout is always hidden regardless of the
     * argument.
     */
    public void setHandleLayoutVisible(int visible) {
        handleBar.setVisibility(visible);
        handleLayout.setVisibility(View.GONE);
    }
}
