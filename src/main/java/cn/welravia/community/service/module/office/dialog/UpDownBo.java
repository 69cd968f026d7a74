/*
 * Sends requests for one group of server operations; each public method passes its map and
 * callback to doTask with its own URL setting. doTask builds the request, adds the shared public
 * parameters, copies the map entries in as parameters, and runs the request as an async task with
 * the caller's callback. Comma-separated attachment names and paths become indexed array
 * parameters.
 */
package cn.welravia.community.service.module.office.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.tools.AddPublicParam;
import cn.welravia.wisdom.base.bo.BaseBo;
import cn.welravia.wisdom.base.http.HttpRequest;
import cn.welravia.wisdom.base.http.task.AsyncHttpTask;
import cn.welravia.wisdom.base.http.task.HttpTaskCallBack;

import java.util.Map;

public class UpDownBo extends BaseBo {

    public UpDownBo(Context context) {
        super(context);
    }

    public void getUpDownList(Map<String, String> dataMap,
            HttpTaskCallBack callBack) {
        doTask(dataMap, callBack, ServiceUrlConfig.URL_UPDOWN_LIST);
    }

    public void delUpDown(Map<String, String> dataMap,
            HttpTaskCallBack callBack) {
        doTask(dataMap, callBack, ServiceUrlConfig.URL_UPDOWN_DEL);
    }

    public void saveOrCommitUpDownForAdd(Map<String, String> dataMap,
            HttpTaskCallBack callBack) {
        doTask(dataMap, callBack, ServiceUrlConfig.URL_UPDOWN_ADD);
    }

    public void saveOrCommitUpDownForDetail(Map<String, String> dataMap,
            HttpTaskCallBack callBack) {
        doTask(dataMap, callBack, ServiceUrlConfig.URL_UPDOWN_REPLAY);
    }

    public void saveOrCommitUpDownForEdit(Map<String, String> dataMap,
            HttpTaskCallBack callBack) {
        doTask(dataMap, callBack, ServiceUrlConfig.URL_UPDOWN_EDIT);
    }

    public void getUpDownDetail(Map<String, String> dataMap,
            HttpTaskCallBack callBack) {
        doTask(dataMap, callBack, ServiceUrlConfig.URL_UPDOWN_DETAIL);
    }

    public void loadGroupDatas(Map<String, String> dataMap,
            HttpTaskCallBack callBack) {
        doTask(dataMap, callBack, ServiceUrlConfig.URL_REQUEST_GWLZ_GROUPLIST);
    }

 

    /**
     * Shared by all seven public methods; with a null dataMap, only the public parameters are
     * sent.
     */
    public void doTask(Map<String, String> dataMap, HttpTaskCallBack callBack,
            String urlCfg) {
        HttpRequest httpRequest = new HttpRequest(urlCfg);
        // 加入公共参数
        AddPublicParam.addParam(httpRequest, (Activity) mContext);
        // 业务参数
        if (dataMap != null) {
            for (String key : dataMap.keySet()) {
                if (key.equals("fileNames")
                        && !TextUtils.isEmpty(dataMap.get(key))) {
                    String fileNames = dataMap.get(key);
                    // For example, "a.doc,b.jpg" becomes attachment[0].fileName=a.doc and
                    // attachment[1].fileName=b.jpg.
                    String[] strs = fileNames.split(",");
                    for (int i = 0; i < strs.length; i++) {
                        httpRequest.addParamArray("attachment[" + i
                                + "].fileName", strs[i]);
                    }
                } else if (key.equals("filePaths")
                        && !TextUtils.isEmpty(dataMap.get(key))) {
                        String fileNames = dataMap.get(key);
                        // Paths use the same indexes as names, so the i-th path pairs with the
                        // i-th name only when both lists are in the same order.
                        String[] strs = fileNames.split(",");
                        for (int i = 0; i < strs.length; i++) {
                    	httpRequest.addParamArray("attachment[" + i
                                + "].filePath", strs[i]);
                      }
                    } else{
                        // Any other key is sent as a plain parameter, and so are fileNames and
                        // filePaths when their value is null or empty.
                        httpRequest.addParam(key, dataMap.get(key));
                    }
            }
        }
        // The callback given to the public method is handed to the task built here, which is how
        // the caller receives the result.
        AsyncHttpTask asyncHttpTask = this.getAsyncHttpTask(httpRequest,
                callBack);
        asyncHttpTask.execute();
    }
}
