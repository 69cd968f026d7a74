/*
 * Reads the installed app's version code and name once at construction and sends them to the
 * version-check endpoint when asked. The constructor fills the fields, and checkVersion builds a
 * parameter map from them and runs an XUtilsTask that reports back only through the caller's
 * callback, so the request carries values only if the constructor's package lookup succeeded.
 */
package cn.welravia.community.service.module.frame.bo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.wisdom.base.bo.XUtilsBaseBo;
import cn.welravia.wisdom.base.xutils.XUtilsRequest;
import cn.welravia.wisdom.base.xutils.XUtilsRequestCallBack;
import cn.welravia.wisdom.base.xutils.XUtilsTask;

import java.util.HashMap;
import java.util.Map;

public class VersionBo extends XUtilsBaseBo {

    private Activity mActivity;
    private String versionCode;
    private String versionName;
    private String versionType;

    public VersionBo(Context context) {
        super(context);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
        try {
            // If the package lookup fails, the error is only printed and all three version fields
            // stay null.
            versionCode = String.valueOf(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
            versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            // versionType reuses the version name, so the check request carries both the numeric
            // code and the display name.
            versionType = versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查网络状态
     *
     * @return true=网络可用, false=网络不可用
     */
    private boolean checkNetworkState() {
        boolean flag = false;
        //得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        //去进行判断网络是否连接
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        if (!flag) {
            AlertDialogUtils.showAlertDialog(mContext, "网络连接异常，请检查网络连接！");
        }
        return flag;
    }

    /**
     * 检查版本更新
     *
     * @param xUtilsRequestCallBack 请求回调
     */
    public void checkVersion(XUtilsRequestCallBack xUtilsRequestCallBack) {
        Map<String, String> params = new HashMap<String, String>();
        // appVer is the numeric code in text form, for example code 21 is sent as "21".
        params.put("appVer", versionCode);
        params.put("versionType", versionType);
        XUtilsRequest request = new XUtilsRequest(ServiceUrlConfig.URL_REQUEST_CHECK_VERSION);
        request.addParams(params);
        XUtilsTask task = new XUtilsTask(request, xUtilsRequestCallBack);
        task.execute();
    }


}
