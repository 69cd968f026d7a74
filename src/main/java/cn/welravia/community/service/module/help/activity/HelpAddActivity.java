/*
 * Screen for adding an assistance record: the user fills a form, attaches images and saves it
 * against the registry id passed in the launching intent. initData requests dictionary lists from
 * the server, stores the help types and help ways in the DataManager singleton and fills the two
 * dropdowns from there. Saving is triggered by the footer's left button: checkForm must pass, then
 * the form values, the registry id and the image ids are posted, and the screen closes only when
 * the server replies with result code "0". The BaseVolleyBo created in initComponents is shared by
 * both requests.
 */
package cn.welravia.community.service.module.help.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.CommonFooterView;
import cn.welravia.community.service.common.title.CommonTitleView;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandImageShow;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.po.UploadImage;
import cn.welravia.community.service.tools.DataManager;
import cn.welravia.community.service.utils.FormUtils;
import cn.welravia.community.service.utils.StringUtil;
import cn.welravia.community.service.utils.ViewUtil;
import cn.welravia.community.service.utils.WidgetUtils;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.util.Map;

import org.json.JSONObject;

public class HelpAddActivity extends BaseActivity {
    private CommonTitleView titlebar;
    private CommonFooterView footerbar;
    private ExpandSelectText helpType;
    private ExpandSelectText helpWay;

    /**
     * Created in initComponents and used by both the save and the dictionary requests, so
     * initComponents must run before initData.
     */
    private BaseVolleyBo bo = null;
    private ExpandSelectText helpDate;
    private ExpandEditText helpDutymanPhone;
    private ExpandEditText helpMeasure;
    private ExpandImageShow uploadImg;
    private LinearLayout ll_cont;

    @Override
    protected void initComponents() {
        bo = new BaseVolleyBo(mContext);
        titlebar = (CommonTitleView) findViewById(R.id.titlebar);
        titlebar.setTitleText("新增帮扶记录");
        footerbar = (CommonFooterView) findViewById(R.id.footerbar);
        // 帮扶类型
        helpType = (ExpandSelectText) findViewById(R.id.helpType);
        // 帮扶方式
        helpWay = (ExpandSelectText) findViewById(R.id.helpWay);

        // The handler uses uploadImg and ll_cont, which are only assigned further down in this
        // method; that holds because a click cannot arrive before initComponents returns.
        footerbar.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A failed check shows its own dialog, so nothing is sent and the form keeps what
                // was entered.
                if (checkForm()) {
                    RequestParams params = RequestParamsUtil
                            .getRequestParamsWithPubParams(mContext);
                    // 组装表单数据
                    Map<String, String> values = ViewUtil.getValue(ll_cont);
                    // registryId must come from the launching intent; if the extra is absent,
                    // getStringExtra returns null.
                    params.put("registryId", getIntent().getStringExtra(
                            "registryId"));
                    params.putAll(values);

                    // 上传图片
                    if (uploadImg.getImas().size() > 0) {
                        // Joins the image ids with commas, e.g. ids 11, 12 and 13 become
                        // "11,12,13"; with no images the ids parameter is left out.
                        StringBuffer sb_ids = new StringBuffer();
                        for (UploadImage ima : uploadImg.getImas()) {
                            String id = ima.getId();
                            if (sb_ids.length() > 0) {
                                sb_ids.append(",").append(id);
                            } else {
                                sb_ids.append(id);
                            }
                        }
                        params.put("ids", sb_ids.toString());
                    }

                    bo.sendRequest(ServiceUrlConfig.URL_HELP_RECORDSAVE,
                            params, new BaseRequestListener(mContext, "保存") {
                                @Override
                                protected void onSuccess(String strResult) {
                                    // Success needs a resultCode of "0" inside the reply's data;
                                    // any other code shows a failure tip and keeps the screen open
                                    // for another try.
                                    BaseCommonResult result = JsonUtil
                                            .getBaseCommonResult(strResult);
                                    String resultCode = JsonUtil.getValue(
                                            result.getData(), "resultCode");
                                    if ("0".equals(resultCode)) {
                                        TipsToast.makeSuccessTips(HelpAddActivity.this.mContext,
                                                "保存成功");
                                        // Closing returns the user to the previous screen; no
                                        // result is set for the caller.
                                        HelpAddActivity.this.finish();
                                    } else {
                                        TipsToast.makeErrorTips(HelpAddActivity.this.mContext,
                                                "保存失败！");
                                    }
                                }
                            });
                }
            }
        });

        helpDate = (ExpandSelectText) findViewById(R.id.helpDate);
        helpDutymanPhone = (ExpandEditText) findViewById(R.id.helpDutymanPhone);
        helpMeasure = (ExpandEditText) findViewById(R.id.helpMeasure);
        uploadImg = (ExpandImageShow) findViewById(R.id.uploadImg);
        // Images picked here are uploaded to this URL under the "common" module; the ids held by
        // its images are what the save request sends.
        uploadImg
                .setFileUploadUrl(ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW);
        uploadImg.setModule("common");
        ll_cont = (LinearLayout) findViewById(R.id.ll_cont);
    }

    /**
     * 表单校验
     */
    private boolean checkForm() {
        // Checks run in order and stop at the first failure, so only one message shows at a time:
        // date required, measures required, then the contact number is checked by FormUtils only
        // when one was entered.
        if (StringUtil.isEmpty(helpDate.getValue())) {
            AlertDialogUtils.showAlertDialog(mContext, "帮扶日期 不能为空");
            return false;
        } else if (StringUtil.isEmpty(helpMeasure.getValue())) {
            AlertDialogUtils.showAlertDialog(mContext, "措施及成效 不能为空");
            return false;
        } else if (!StringUtil.isEmpty(helpDutymanPhone.getValue())
                && !FormUtils.mobileOrPhone(helpDutymanPhone.getValue())) {
            AlertDialogUtils.showAlertDialog(mContext, "联系方式 格式不正确");
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        // 加载表单数据
        RequestParams params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);
        // The reply's data must hold helpType and helpWay lists; they are stored in the shared
        // DataManager singleton first and then read back from it for the dropdowns.
        bo.sendRequest(ServiceUrlConfig.URL_HELP_RECORDINIT, params,
                new BaseRequestListener(mContext, "加载字典") {
                    @Override
                    protected void onSuccess(String strResult) {
                        BaseCommonResult result = JsonUtil
                                .getBaseCommonResult(strResult);
                        JSONObject data = result.getData();

                        DataManager.getInstance().setHelpType(
                                WidgetUtils.getListFromJSONObject(data,
                                        "helpType"));
                        DataManager.getInstance().setHelpWay(
                                WidgetUtils.getListFromJSONObject(data,
                                        "helpWay"));

                        helpType.setSpinnerItem(DataManager.getInstance()
                                .getHelpType());
                        helpWay.setSpinnerItem(DataManager.getInstance()
                                .getHelpWay());
                    }
                });
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.help_record_add;
    }
}
