/*
 * Builds a form for publishing an info notice, or for editing one when the launching Intent
 * carries an insFlowId, and sends it through OfficeBo.addInfo. initComponents finds the widgets
 * and wires both footer buttons. initData reads those widgets, so it needs them already assigned;
 * when editing, it loads the detail record and fills the fields, attachments and hidden keys. Each
 * button sets commitType, runs checkForm, then writes commitType, optional deleteAttachIds and the
 * field values into sParams before calling submitData. sParams is shared and never cleared, so
 * keys stored by the detail load go out with every later submit.
 */
package cn.welravia.community.service.module.office.activity;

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
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.common.widget.WidgetItem;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.office.bo.OfficeBo;
import cn.welravia.community.service.po.AttachPo;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.DataMgr;
import cn.welravia.community.service.utils.FileUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficeInfoAddActivity extends BaseActivity {

    private CommonTitleView titleView;

    private DetailFooterView footerView;
    private BaseVolleyBo baseVolleyBo;
    /**
     * Set to "1" by the left button and "2" by the right one. Stays null until a click, and is
     * read by checkForm and by the submit success handler.
     */
    private String commitType;
    /**
     * Non-null only in edit mode, after initData copies it from the Intent. It decides whether
     * deleteAttachIds is sent.
     */
    private String insFlowId;
    private ExpandEditText docTitle;
    private ExpandEditText noticeContent;
    private ExpandSelectText docLevel;
    private ExpandSelectText readPerson;
    private ExpandSelectText readGroup;
    private ExpandSelectText sms;
    /**
     * Request body handed to addInfo. Each click overwrites the same keys rather than rebuilding
     * the map, so keys added once, such as insFlowId from the detail load, persist across
     * attempts.
     */
    private Map<String, String> sParams = new HashMap<String, String>();
    private LinearLayout attactLayout;
    private ExpandAttachList attachListView;
    private ExpandImageShow uploadImg;
    private OfficeBo bo;

    @Override
    protected void initComponents() {
        titleView = (CommonTitleView) this.findViewById(R.id.titleView);
        titleView.setTitleText("信息发布");
        footerView = (DetailFooterView) this.findViewById(R.id.footerView);

        footerView
                .setLeftButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Must be assigned before checkForm, because the reader check there runs
                        // only when commitType is "2".
                        commitType = "1";
                        if (checkForm()) {
                            AlertDialogUtils.showLoadingDialog(mContext,
                                    "数据保存中...");
                            sParams.put("commitType", "1");
                            // A new record has no insFlowId, so the ids of removed images are sent
                            // only when editing.
                            if (insFlowId != null) {
                                sParams.put("deleteAttachIds",
                                        uploadImg.getDelImageIds());
                            }
                            // Collects the form values after the fixed keys; the keys don't
                            // overlap, so this order changes nothing.
                            getAllFields();
                            submitData();
                        }
                    }
                });

        footerView
                .setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Matches the left button except for commitType "2" and the dialog text.
                        // With "2", checkForm also requires a reader person or group.
                        commitType = "2";
                        if (checkForm()) {
                            AlertDialogUtils.showLoadingDialog(mContext,
                                    "数据提交中...");
                            sParams.put("commitType", "2");
                            if (insFlowId != null) {
                                sParams.put("deleteAttachIds",
                                        uploadImg.getDelImageIds());
                            }
                            getAllFields();
                            submitData();
                        }
                    }
                });

        docTitle = ((ExpandEditText) this.findViewById(R.id.title));
        noticeContent = ((ExpandEditText) this.findViewById(R.id.content));
        docLevel = (ExpandSelectText) this.findViewById(R.id.docLevel);
        // Level options come from the shared DataManager list; getAllFields sends the selected
        // real value, not the label.
        docLevel.setSpinnerItem(DataManager.getInstance().getDocLevel());
        readPerson = (ExpandSelectText) this.findViewById(R.id.readPerson);
        readGroup = (ExpandSelectText) this.findViewById(R.id.readGroup);
        sms = (ExpandSelectText) this.findViewById(R.id.sms);
        // Two fixed choices: the first carries an empty real value and the second carries "1".
        // getAllFields sends that real value as smsRemind.
        List<WidgetItem> smsRemindList = new ArrayList<WidgetItem>();
        smsRemindList.add(new WidgetItem("不发送", ""));
        smsRemindList.add(new WidgetItem("发送", "1"));
        sms.setSpinnerItem(smsRemindList);
        // Shown only by initData, and only when the loaded record has non-image attachments.
        attactLayout = (LinearLayout) this.findViewById(R.id.attach_layout);
        attachListView = (ExpandAttachList) this.findViewById(R.id.attach_list);

        uploadImg = (ExpandImageShow) this.findViewById(R.id.uploadImg);
        // Images picked here upload to the shared files URL under module "common". submitData
        // passes uploadImg.getImas() alongside sParams.
        uploadImg.setFileUploadUrl(ServiceUrlConfig.URL_FILES_UPLOAD);
        uploadImg.setModule("common");
        baseVolleyBo = new BaseVolleyBo(mContext);
        bo = new OfficeBo(mContext);
    }

    @Override
    protected void initData() {
        // Edit mode is chosen purely by the presence of this extra. Without it nothing is loaded
        // and the form starts empty.
        if (this.getIntent().getStringExtra("insFlowId") != null) {
            titleView.setTitleText("信息发布编辑");
            insFlowId = this.getIntent().getStringExtra("insFlowId");
            RequestParams params = RequestParamsUtil
                    .getRequestParamsWithPubParams(mContext);
            params.put("insFlowId", insFlowId);
            baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_GWLZ_DETAIL,
                    params, new BaseRequestListener(mContext) {
                        @Override
                        protected void onSuccess(String result) {
                            AlertDialogUtils.dismissAlert(mContext);
                            // One catch covers the whole parse. A missing key
                            // stops filling at that point, leaves later widgets and sParams
                            // entries unset, and is only logged.
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject dataObject = jsonObject
                                        .getJSONObject("data");
                                // Prefix joined to each attachment's relative filePath, both for
                                // image full paths and for download URLs.
                                String domain = dataObject.getString("domain");
                                JSONObject relaDocBeanObject = dataObject.getJSONObject("relaDocBean");
                                docTitle.setValue(JsonUtil.getValue(relaDocBeanObject, "title"));
                                noticeContent.setValue(JsonUtil.getValue(relaDocBeanObject, "noticeContent"));
                                JSONObject flowInsObject = dataObject.getJSONObject("flowIns");
                                docLevel.setValue(JsonUtil.getValue(flowInsObject, "docLevelLabel"));
                                docLevel.setRealValue(JsonUtil.getValue(flowInsObject, "docLevel"));
                                JSONArray staffListStrArray = flowInsObject.getJSONArray("staffListStr");
                                JSONArray groupListStrArray = flowInsObject.getJSONArray("groupListStr");
                                // Index 0 becomes the real value (ids) and index 1 the label, so only
                                // an array with at least two entries is used.
                                if (staffListStrArray != null && staffListStrArray.length() > 1) {
                                    // The shown label comes from index 1, while index 0 becomes
                                    // the real value that getAllFields sends as recvUserIds.
                                    readPerson.setValue(staffListStrArray.get(1).toString());
                                    readPerson.setRealValue(staffListStrArray.get(0).toString());
                                }
                                if (groupListStrArray != null && groupListStrArray.length() > 1) {
                                    readGroup.setValue(groupListStrArray.get(1).toString());
                                    readGroup.setRealValue(groupListStrArray.get(0).toString());
                                }
                                // Stored only if parsing reaches this point. These keys then go
                                // with every submit alongside the form fields.
                                sParams.put("insFlowId", insFlowId);
                                sParams.put("noticeId", JsonUtil.getValue(relaDocBeanObject, "noticeId"));
                                sParams.put("serialNbr", JsonUtil.getValue(flowInsObject, "serialNbr"));
                                sParams.put("inputGroupId", JsonUtil.getValue(flowInsObject, "inputGroupId"));

                                JSONArray attachmentListArray = dataObject.getJSONArray("attachmentList");
                                if (attachmentListArray != null && attachmentListArray.length() > 0) {
                                    ArrayList<AttachPo> tempList = new ArrayList<AttachPo>();
                                    List<Map<String, String>> imgPathList = new ArrayList<Map<String, String>>();

                                    JSONObject attactObject;
                                    // Splits entries by fileType: "img" goes to the image widget
                                    // and anything else to the attachment list. With three
                                    // entries, two "img" and one other, imgPathList gets 2 maps
                                    // and tempList gets 1 AttachPo.
                                    for (int i = 0; i < attachmentListArray.length(); i++) {
                                        attactObject = (JSONObject) attachmentListArray.get(i);
                                        if ("img".equals(JsonUtil.getValue(attactObject, "fileType"))) {//图片类型
                                            Map<String, String> imageMap = new HashMap<String, String>();
                                            // fullPath is built from domain plus filePath, while
                                            // uploadedUrl keeps the relative filePath on its own.
                                            imageMap.put("fullPath", FileUtil.getFilePath(domain + JsonUtil.getValue(attactObject, "filePath")));
                                            imageMap.put("domain", domain);
                                            imageMap.put("fileName", JsonUtil.getValue(attactObject, "fileName"));
                                            imageMap.put("uploadedUrl", JsonUtil.getValue(attactObject, "filePath"));
                                            // attachId becomes the image's id, and fileId is fixed
                                            // at "0" for every loaded image.
                                            imageMap.put("id", JsonUtil.getValue(attactObject, "attachId"));
                                            imageMap.put("fileId", "0");
                                            imgPathList.add(imageMap);
                                        } else {
                                            AttachPo attachPo = new AttachPo();
                                            attachPo.setAttachName(JsonUtil.getValue(attactObject, "fileName"));
                                            attachPo.setAttachUploadUser(JsonUtil.getValue(attactObject, "staffName"));
                                            attachPo.setAttachUploadDate(JsonUtil.getValue(attactObject, "createDateStr"));
                                            attachPo.setAttachDownUrl(domain + JsonUtil.getValue(attactObject, "filePath"));
                                            tempList.add(attachPo);
                                        }
                                    }

                                    // Each widget is updated only when its list is non-empty, so a
                                    // record with only documents leaves uploadImg untouched.
                                    if (imgPathList.size() > 0) {
                                        uploadImg.getNetImage(imgPathList);
                                    }

                                    if (tempList.size() > 0) {
                                        attactLayout.setVisibility(View.VISIBLE);
                                        attachListView.setAttachData(tempList);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.office_info_add_activity;
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. The title must
     * be non-empty and at most 50 characters, so a 51-character title fails. Content must be
     * non-empty. Only a submit ("2") also needs a reader, so saving a draft with no readers
     * passes.
     */
    private boolean checkForm() {
        if ("".equals(docTitle.getValue())) {
            TipsToast.makeTips(mContext, "标题不能为空");
            return false;
        } else if (docTitle.getValue().length() > 50) {
            TipsToast.makeTips(mContext, "标题长度超过50个字符");
            return false;
        } else if ("".equals(noticeContent.getValue())) {
            TipsToast.makeTips(mContext, "内容不能为空");
            return false;
        } else if ("2".equals(commitType)) {
            // Rejected when each is null or "". Either one alone being filled is enough.
            if ((readPerson.getRealValue() == null || "".equals(readPerson.getRealValue()))
                    && (readGroup.getRealValue() == null || "".equals(readGroup.getRealValue()))) {
                TipsToast.makeTips(mContext, "请选择阅办人或者阅办群组");
                return false;
            } else if ("".equals(readPerson.getRealValue()) && "".equals(readGroup.getRealValue())) {
                TipsToast.makeTips(mContext, "请选择阅办人或者阅办群组");
                return false;
            }
        }

        return true;
    }

    /**
     * Edit texts give their displayed text, while select widgets give their real values (the level
     * code, SMS flag, and group and user ids) rather than labels.
     */
    private void getAllFields() {
        sParams.put("title", docTitle.getValue());
        sParams.put("content", noticeContent.getValue());
        sParams.put("docLevel", docLevel.getRealValue());
        sParams.put("smsRemind", sms.getRealValue());
        sParams.put("recvGroupIds", readGroup.getRealValue());
        sParams.put("recvUserIds", readPerson.getRealValue());
    }

    /**
     * Posts sParams and the current images through bo.addInfo. On success the response's
     * data.resultCode decides the outcome: "0" shows a message chosen by commitType, and any other
     * code shows a failure toast. A parse error is only logged, with no toast.
     */
    private void submitData() {
        bo.addInfo(new BaseHttpTaskCallBack(mContext) {
            @Override
            protected void onSuccess(String result) {
                AlertDialogUtils.dismissAlert(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String resultCode = dataObject.getString("resultCode");

                    // Only the exact string "0" counts as success; a missing resultCode throws and
                    // falls to the catch.
                    if ("0".equals(resultCode)) {
                        if ("1".equals(commitType)) {
                            TipsToast.makeTips(mContext, "保存成功");
                        } else if ("2".equals(commitType)) {
                            TipsToast.makeTips(mContext, "提交成功");
                        } else {
                            TipsToast.makeTips(mContext, " 操作成功");
                        }

                        // Sets the shared refresh flag in DataMgr before opening
                        // OfficeListActivity.
                        DataMgr.getInstance().setRefreshList(true);
                        Intent intent = new Intent(mContext, OfficeListActivity.class);
                        startActivity(intent);
                    } else {
                        TipsToast.makeTips(mContext, "操作失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, sParams, uploadImg.getImas());
    }

}
