/*
 * A Volley RequestManager listener that wraps each request in a loading dialog and routes the
 * reply by status. onRequest shows "正在" + keyword + "中..." unless tips are off. onSuccess does
 * nothing if the context is a finishing Activity. Otherwise it dismisses the dialog and parses a
 * BaseResponse: an error status becomes an error toast, a timeout status becomes an alert whose
 * button opens LoginActivity, and any other status goes to the subclass's onSuccess. onError
 * dismisses the dialog and alerts with a message built from the error text and the keyword.
 */
package cn.welravia.community.service.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.module.login.activity.LoginActivity;
import cn.welravia.community.service.po.BaseResponse;
import cn.welravia.community.service.utils.ExceptionUtil;
import cn.welravia.community.service.utils.StringUtil;

import com.android.volley.manager.RequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 简述：http请求异步回调
 */
abstract public class BaseRequestListener implements RequestManager.RequestListener {
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Stays false when the context is not an Activity, so the response is always handled in that
     * case.
     */
    private boolean isFinishing = false;

    /**
     * Keyword placed into the loading and error messages.
     */
    private String tipKeyWord = "请求";

    private boolean showTip = true;

    public BaseRequestListener(Context context) {
        this.mContext = context;
    }

    /**
     * @param context
     * @param tipKeyWord 提示语中关键字
     */
    public BaseRequestListener(Context context, String tipKeyWord) {
        this.mContext = context;
        // An empty keyword turns off both the loading dialog and the error alert; status routing
        // in onSuccess still runs.
        if (StringUtil.isEmpty(tipKeyWord)) {
            this.showTip = false;
        } else {
            this.tipKeyWord = tipKeyWord;
        }
    }

    /**
     * 请求中.
     */
    @Override
    public void onRequest() {
        if (showTip) {
            AlertDialogUtils.showLoadingDialog(mContext, "正在" + tipKeyWord
                    + "中...");
        }
    }

    /**
     * 成功.
     */
    @Override
    public void onSuccess(String result, Map<String, String> headers, String url, int requestCode) {
        if (Constant.IS_TEST) {
            System.out.println(result);
        }

        if (mContext instanceof Activity) {
            // When the activity is closing, the method skips the dismiss, the toast, the alerts
            // and onSuccess.
            isFinishing = ((Activity) mContext).isFinishing();
        }

        if (!isFinishing) {
            // Runs even when showTip is false, because dismissing does not depend on a dialog
            // having been shown.
            AlertDialogUtils.dismissAlert(mContext);

            try {

                Type type = new TypeToken<BaseResponse>() {
                }.getType();
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(result, type);

                if (response.getStatus().equals(String.valueOf(Constant.STAUTS_ERROR))) {

                    TipsToast.makeErrorTips(mContext, "数据交互失败,原因:" + response.getDesc());

                } else if (response.getStatus().equals(String.valueOf(Constant.STAUTS_TIME_OUT))) {

                    AlertDialogUtils.showAlertDialog(mContext, "提示", "登录超时,请退出重新登录",
                            new AlertDialogUtils.AlertDialogListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();

                                    // 跳转到登录界面了登录
                                    Intent intent = new Intent(mContext,
                                            LoginActivity.class);
                                    // Login is started only after the user taps the button, using
                                    // the listener's own context.
                                    mContext.startActivity(intent);
                                }
                            }
                    );

                } else {
                    onSuccess(result);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Parse failures and exceptions from the subclass's onSuccess both end up in this
                // toast.
                TipsToast.makeErrorTips(mContext, "数据解析异常！");
            }
        }
    }

    protected abstract void onSuccess(String result);

    /**
     * 出错
     */
    @Override
    public void onError(String errorMsg, String url, int requestCode) {
        // The loading dialog is dismissed before the error is reported, even when tips are off.
        AlertDialogUtils.dismissAlert(mContext);

        String strMsg = ExceptionUtil.parasException(errorMsg, tipKeyWord);
        if (showTip) {
            AlertDialogUtils.showAlertDialog(mContext, strMsg);
        }
    }

}
