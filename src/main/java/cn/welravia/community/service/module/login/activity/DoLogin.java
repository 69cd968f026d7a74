/*
 * Sends a login request built from a LoginPo and handles the server's JSON reply. On success it
 * records login statistics, stores the user in a local table and the user's fields in app-wide
 * settings, puts the org list into CommData, and then either opens pattern-password setup or hands
 * off to LoginSuccess. Each failure code from the server is turned into an error toast on the
 * hosting activity.
 */
package cn.welravia.community.service.module.login.activity;

import android.app.Activity;
import android.content.Intent;

import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.frame.bo.CommData;
import cn.welravia.community.service.module.login.db.NewUserTable;
import cn.welravia.community.service.po.LoginEntity;
import cn.welravia.community.service.po.LoginPo;
import cn.welravia.community.service.po.OrgEntity;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.xm.stat.utils.FFcsStat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 登录方法
 */
public class DoLogin {

    /**
     * The activity that hosts the request; every toast, settings write, statistics call and
     * navigation step uses it.
     */
    private Activity mActivity;
    /**
     * The helper that sends the request; it is either supplied by the caller or made in the
     * constructor.
     */
    private BaseVolleyBo baseVolleyBo;

    /**
     * A null bo makes a new BaseVolleyBo for the given activity, so callers without a shared
     * request helper can pass null.
     */
    public DoLogin(Activity activity, BaseVolleyBo bo) {
        this.mActivity = activity;
        if (bo == null) {
            this.baseVolleyBo = new BaseVolleyBo(activity);
        } else {
            this.baseVolleyBo = bo;
        }
    }

    /**
     * 调用登录
     */
    public void toLogin(final LoginPo loginPo) {
        // The request carries the user name, the MD5 form of the password and the client version
        // code, all taken from loginPo.
        RequestParams params = new RequestParams();
        params.put("userName", loginPo.getUserName());
        params.put("passWord", loginPo.getPassWordMD5());
        params.put("clientVersion", loginPo.getVersionCode());

        // The reply comes back later through onSuccess of the listener bound to mActivity, so
        // toLogin returns before any result is known.
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_USER_LOGIN, params,
                new BaseRequestListener(mActivity, "\u767b\u5f55") {

                    @Override
                    protected void onSuccess(String response) {
                        try {
                            // TypeToken gives Gson the full LoginEntity type so the whole reply,
                            // nested data included, is parsed in one call.
                            Type type = new TypeToken<LoginEntity>() {
                            }.getType();
                            Gson gson = new Gson();
                            LoginEntity loginEntity = gson.fromJson(response, type);
                            // The outer status is checked first; any nonzero status shows the
                            // reply's desc and never reaches the result codes.
                            if (loginEntity.getStatus() == 0) {
                                // Result code 0 enters the success path, codes 1 to 4 each show a
                                // fixed message, and any other code falls through to desc.
                                if (loginEntity.getData().getResultCode() == 0) {//登陆成功
                                    // 统计用户登录
                                    FFcsStat.uploadUserTime(mActivity);
                                    FFcsStat.onUserLogin(mActivity, loginPo.getUserName());

                                    LoginEntity.UserInfo userInfo = loginEntity.getData().getUserInfo();
                                    List<OrgEntity> orgs = userInfo.getOrgEntityList();
                                    // A null or empty org list shows an error tip, and nothing is
                                    // cached and no screen changes.
                                    if (orgs != null && orgs.size() > 0) {

                                        // 初始化新用户信息库
                                        NewUserTable userTable = new NewUserTable(mActivity);
                                        // The user name goes into the local user table before the
                                        // settings are written.
                                        userTable.insert(loginPo.getUserName());

                                        // 用户信息全部缓存
                                        AppContextUtil.setValue(mActivity, "userId",
                                                String.valueOf(userInfo.getUserId()));
                                        AppContextUtil.setValue(mActivity, "partyName",
                                                userInfo.getPartyName());
                                        AppContextUtil.setValue(mActivity, "userName",
                                                loginPo.getUserName());
                                        AppContextUtil.setValue(mActivity, "mobilePhone",
                                                userInfo.getVerifyMobile());
                                        AppContextUtil.setValue(mActivity, "duty", userInfo.getDuty());
                                        AppContextUtil.setValue(mActivity, "isLeader", userInfo.getIsLeader());
                                        AppContextUtil.setValue(mActivity, "idcard", userInfo.getIdcard());
                                        // Both the passWord and the passWordMD5 keys get the same
                                        // MD5 value from loginPo.
                                        AppContextUtil.setValue(mActivity, "passWord",
                                                loginPo.getPassWordMD5());
                                        AppContextUtil.setValue(mActivity, "passWordMD5",
                                                loginPo.getPassWordMD5());
                                        AppContextUtil.setValue(mActivity, "tokenKey", userInfo.getTokenKey());
                                        AppContextUtil.setValue(mActivity, "imsi", userInfo.getImsi());
                                        //页面需要使用的用户信息缓存到全局变量
                                        CommData.getInstance().setOrgs(orgs);
                                        // Only the first org with a non-null code triggers
                                        // navigation, and the break stops the loop after it. If no
                                        // org has a code, the data is still cached but no screen
                                        // is opened.
                                        for (OrgEntity org : orgs) {
                                            if (org.getOrgCode() != null) {
                                                // The remember-password flag is read from the same
                                                // app settings store used above.
                                                boolean isSave = AppContextUtil.getBoolean(mActivity,
                                                        "savePassWord");
                                                // Pattern setup is opened only when the flag is set
                                                // and the host is one of the three login screens.
                                                // For example, a flag of true on LoginActivity opens
                                                // LoginSetPatternActivity, while the same flag on
                                                // another activity goes to LoginSuccess.
                                                if (isSave
                                                        && (mActivity instanceof LoginActivity
                                                        || mActivity instanceof LoginSzActivity || mActivity instanceof LoginXjActivity)) {// 如果是点击记住密码登录，并且是在登录界面，登录成功进入设置图形密码界面
                                                    Intent intent = new Intent(mActivity,
                                                            LoginSetPatternActivity.class);
                                                    mActivity.startActivity(intent);
                                                    // Finishing here removes the login screen, so back
                                                    // navigation from pattern setup does not return to
                                                    // it.
                                                    mActivity.finish();
                                                } else {
                                                    LoginSuccess.call(mActivity);
                                                }
                                                break;
                                            }
                                        }
                                    } else {
                                        TipsToast.makeErrorTips(mActivity,
                                                "\u6ca1\u6709\u914d\u7f6e\u7528\u6237\u7684\u7ec4\u7ec7\u673a\u6784\u4fe1\u606f!");
                                    }
                                } else if (loginEntity.getData().getResultCode() == 1) {
                                    TipsToast.makeErrorTips(mActivity, "\u7528\u6237\u540d\u4e0d\u5b58\u5728!");
                                } else if (loginEntity.getData().getResultCode() == 2) {
                                    TipsToast.makeErrorTips(mActivity, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef!");
                                } else if (loginEntity.getData().getResultCode() == 3) {
                                    TipsToast.makeErrorTips(mActivity, "\u7cfb\u7edf\u5199\u5165\u6570\u636e\u5931\u8d25!");
                                } else if (loginEntity.getData().getResultCode() == 4) {
                                    TipsToast.makeErrorTips(mActivity, "\u8be5\u8d26\u53f7\u65e0\u624b\u673a\u767b\u5f55\u6743\u9650\uff01");
                                } else {
                                    // A result code outside 0 to 4, such as 5, shows the server's
                                    // desc text instead of a fixed message.
                                    TipsToast.makeErrorTips(mActivity, loginEntity.getDesc());
                                }
                            } else {
                                TipsToast.makeErrorTips(mActivity, loginEntity.getDesc());
                            }
                        } catch (Exception e) {
                            // Any exception thrown while parsing or handling the reply, such as
                            // malformed JSON, is only printed, and this catch shows no tip.
                            e.printStackTrace();
                        }
                    }

                });
    }
}
