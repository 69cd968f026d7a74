/*
 * Parses each response string as a BaseResponse and routes it by status. An error status shows an
 * alert with the server's description. A timeout status shows an alert asking the user to log in
 * again. Any other status passes the raw string to the subclass's onSuccess. Any exception, from
 * parsing or from onSuccess, ends in a "data parse exception" alert. Transport failures reach
 * onFail, which shows the message that WapperHttpStatus builds from the exception.
 */
package cn.welravia.community.service.common.http;

import android.content.Context;
import android.content.DialogInterface;

import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.config.Constant;
import cn.welravia.wisdom.base.http.WapperHttpStatus;
import cn.welravia.wisdom.base.http.exception.HttpException;
import cn.welravia.wisdom.base.http.task.HttpTaskCallBack;
import cn.welravia.wisdom.base.po.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 简述：http请求异步回调
 */
abstract public class BaseHttpTaskCallBack implements HttpTaskCallBack {
    /**
     * 上下文
     */
    private Context mContext;

    public BaseHttpTaskCallBack(Context context) {
        this.mContext = context;
    }

    @Override
    public void onResult(String result) {

        // With a null context the result is dropped and onSuccess is never called.
        if (mContext != null) {
            try {
                Type type = new TypeToken<BaseResponse>() {
                }.getType();
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(result, type);

                // Statuses are compared as strings; a null response (Gson returns null for an
                // empty input) or a null status throws here and falls into the catch below.
                if (response.getStatus().equals(String.valueOf(Constant.STAUTS_ERROR))) {
                    AlertDialogUtils.showAlertDialog(mContext, "数据交互失败,原因:" + response.getDesc());

                } else if (response.getStatus().equals(String.valueOf(Constant.STAUTS_TIME_OUT))) {
                    AlertDialogUtils.showAlertDialog(mContext, "提示", "登录超时,请退出重新登录",
                            new AlertDialogUtils.AlertDialogListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });

                } else {
                    onSuccess(result);
                }

            } catch (Exception e) {
                // Exceptions thrown by the subclass's onSuccess are caught here too and shown as a
                // parse alert.
                e.printStackTrace();
                AlertDialogUtils.showAlertDialog(mContext, "数据解析异常！");
            }

        }
    }

    protected abstract void onSuccess(String result);

    @Override
    public void onFail(HttpException t) {
        // Prints the failure code to standard output before the alert is shown.
        System.out.println("code:" + t.getCode());
        String strMsg = WapperHttpStatus.paraseHttpException(t, mContext);
        AlertDialogUtils.showAlertDialog(mContext, strMsg);

    }

}
