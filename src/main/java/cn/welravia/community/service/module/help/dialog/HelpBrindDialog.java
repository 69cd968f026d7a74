/*
 * Shows a modal form with a start date, an end date and a remark, validates them on save, and
 * posts them with the caller's params to the help-bind service. The constructors store the params
 * and the optional save callback, then initViews inflates the layout and wires the close and save
 * buttons. Saving runs checkForm first and calls submitData only when it passes. On a resultCode
 * of "0" the dialog dismisses itself and notifies the callback; otherwise it shows an error and
 * stays open.
 */
package cn.welravia.community.service.module.help.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.common.title.RequestParamsUtil;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.utils.DateUtils;
import cn.welravia.wisdom.base.bo.BaseCommonResult;
import cn.welravia.wisdom.base.tools.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class HelpBrindDialog extends Dialog {

    private ExpandSelectText startDate;
    private ExpandSelectText endDate;
    private ExpandEditText remark;
    private Button save;

    private Context mContext;
    private BaseVolleyBo baseVolleyBo;

    private Map<String, String> params = new HashMap<String, String>();
    private OnSaveSelect onSaveSelect;

    public HelpBrindDialog(Context context, Map<String, String> params, OnSaveSelect onSaveSelcet) {
        super(context, R.style.ListItemDialogStyle);
        this.mContext = context;
        this.params = params;
        this.onSaveSelect = onSaveSelcet;
        // Tapping outside the dialog does not close it, so a stray touch cannot discard a
        // half-filled form.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Without a callback, onSaveSelect stays null, which the success handler checks before calling
     * it.
     */
    public HelpBrindDialog(Context context, Map<String, String> params) {
        super(context, R.style.ListItemDialogStyle);
        this.mContext = context;
        this.params = params;
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.help_brind_dialog);
        Button closeBtn = (Button) findViewById(R.id.dialog_close);// 关闭按钮
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        startDate = (ExpandSelectText) findViewById(R.id.startDate);
        endDate = (ExpandSelectText) findViewById(R.id.endDate);
        remark = (ExpandEditText) findViewById(R.id.remark);
        save = (Button) findViewById(R.id.btn_save);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // 验证表单，提交表单
                if (checkForm()) {
                    submitData();
                }
            }
        });
    }

    /**
     * @Title: submitData
     * @Description: 提交数据
     */
    private void submitData() {
        // The request helper is created on the first submit and reused for later retries from the
        // same dialog.
        if (baseVolleyBo == null) {
            baseVolleyBo = new BaseVolleyBo(mContext);
        }

        RequestParams rpm = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        // The caller's params are added before the form fields, so any caller key named
        // startDateStr, endDateStr or remark is overwritten by the form value.
        rpm.putAll(params);
        rpm.put("startDateStr", startDate.getValue());
        rpm.put("endDateStr", endDate.getValue());
        rpm.put("remark", remark.getValue());

        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_HELP_BIND, rpm,
                new BaseRequestListener(mContext) {

                    @Override
                    protected void onSuccess(String response) {

                        BaseCommonResult baseCommonResult = JsonUtil
                                .getBaseCommonResult(response);
                        String result = JsonUtil.getValue(baseCommonResult.getData(), "resultCode");
                        // Only resultCode "0" counts as success; any other value shows the failure
                        // tip and leaves the dialog open for another try.
                        if ("0".equals(result)) {
                            TipsToast.makeSuccessTips(mContext, "结对成功");
                            HelpBrindDialog.this.dismiss();
                            if (onSaveSelect != null) {
                                onSaveSelect.onSave();
                            }
                        } else {
                            TipsToast.makeErrorTips(mContext, "结对失败！");
                        }

                    }
                });

    }

    /**
     * @Title: checkForm
     * @Description: 验证表单
     * @return
     */
    private boolean checkForm() {
        boolean isPass = false;

        // Checks run in order and stop at the first failure, showing a single alert. The
        // placeholder text "暂无" counts as no date chosen.
        if ("".equals(startDate.getValue()) || "暂无".equals(startDate.getValue())) {
            AlertDialogUtils.showAlertDialog(mContext, "开始日期 不能为空");
        } else if ("".equals(endDate.getValue()) || "暂无".equals(endDate.getValue())) {
            AlertDialogUtils.showAlertDialog(mContext, "结束日期 不能为空");
        } else if ("".equals(remark.getValue())) {
            AlertDialogUtils.showAlertDialog(mContext, "备注 不能为空");
        } else {
            try {
                // The limit is on GBK bytes, not characters: 200 Chinese characters take 400 bytes
                // and pass, while 300 take 600 and are rejected. If GBK is unavailable, the
                // exception is only printed and validation goes on to the date check.
                if (remark.getValue().getBytes("GBK").length > 512) {
                    AlertDialogUtils.showAlertDialog(mContext, "备注 字符大于512");
                    return isPass;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 日期相同或结束日期大于开始日期，才保存
            if (startDate.getValue().equals(endDate.getValue())
                    || "".equals(startDate.getValue())
                    || "".equals(endDate.getValue())
                    || DateUtils.compareMinDate(startDate.getValue(), "yyyy-MM-dd",
                    endDate.getValue(), "yyyy-MM-dd")) {
                isPass = true;
            } else {
                AlertDialogUtils.showAlertDialog(mContext, "结束日期必须大于开始日期");
            }
        }

        return isPass;
    }

    /**
     * Called after a successful bind, once the dialog has already been dismissed.
     */
    public interface OnSaveSelect {
        public void onSave();
    }
}
