/*
 * Runs the login screen: on start it either hands over to a region-specific login activity or
 * restores the saved user name and save-password flag and asks the server for a version check,
 * whose answer can force or offer an update or send the user on to the pattern-password screen.
 * The login button checks the input, hashes the password and passes a LoginPo to DoLogin. Two
 * PopupWindows hang off the form: a drop-down of stored user names read from NewUserTable, and a
 * forgot-password flow that fetches the phone number, sends an SMS code, checks the six-digit code
 * and resets the password. Shared state includes baseVolleyBo, the TimeCount countdown that drives
 * the checkCode button, and the "vecation_code" preference, which several handlers write or clear.
 */
package cn.welravia.community.service.module.login.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.bo.RequestParams;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.dialog.CustomDialog;
import cn.welravia.community.service.common.dialog.TipsToast;
import cn.welravia.community.service.common.http.BaseHttpTaskCallBack;
import cn.welravia.community.service.common.http.BaseRequestListener;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.config.ServiceUrlConfig;
import cn.welravia.community.service.module.login.bo.ForgotBO;
import cn.welravia.community.service.module.login.db.NewUserTable;
import cn.welravia.community.service.module.login.dialog.IdcardDialog;
import cn.welravia.community.service.module.login.dialog.TipDialog;
import cn.welravia.community.service.module.version.activity.VersionUpdateActivity;
import cn.welravia.community.service.po.LoginPo;
import cn.welravia.community.service.po.VersionCheckResp;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.http.task.HttpTaskCallBack;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.TipUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.xclcharts.common.DensityUtil;

/**
 * @ClassName: LoginActivity
 * @Description: 用户认证登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    // 用户名输入框
    private EditText userNameEt;
    // 密码输入框
    private EditText passwordEt;

    // 保存密码复选框
    private CheckBox savePasswordChk;

    // 登录按钮
    private Button loginBtn;

    // 用户名输入下拉框的弹出框
    private PopupWindow pop;
    // 用户名输入框下拉按钮
    private ImageButton dropDownBtn;
    // 输入用户名历史记录
    private List<String> usernames;

    // 用户名
    private String userName;
    // 密码
    private String passWord;
    // MD5密码
    private String passWordMD5;
    // 弹出框容器
    private LinearLayout container;

    // 忘记密码PopupWindow
    private PopupWindow forgotPop;
    // 身份证用户注册dialog
    private IdcardDialog idcardDialog;

    // 点击忘记密码
    private TextView forgotTv;

    /**
     * Set when a touch on the drop-down list hides it; the next click on dropBtn only clears this
     * flag instead of reopening the list, so exactly one button click after such a dismissal is
     * swallowed.
     */
    private boolean isOntouch = false;

    /**
     * Created lazily by whichever of versionCheck or login runs first, then shared by both;
     * onDestroy cancels its pending requests.
     */
    private BaseVolleyBo baseVolleyBo;

    // 版本更新字段
    private String versionCode;
    /**
     * versionType is versionName up to its last underscore, e.g. "2.1_release" gives "2.1"; both
     * are also stored in preferences.
     */
    private String versionName;
    private String versionType;

    /**
     * 60-second countdown with one-second ticks that locks the SMS-code button and expires the
     * stored verification code when it finishes.
     */
    private TimeCount time;
    // 手机验证按钮
    private Button checkCode;
    // 短信验证码
    private String msgCode;

    // 验证码
    private String imageCode;
    // 验证码输入框
    private EditText imgPassword;

    private TipDialog tipDialog;

    /**
     * Full parsed version-check response, kept so an update dialog can pass it to
     * VersionUpdateActivity under the "entity" key.
     */
    private VersionCheckResp versionCheckResp;

    // 屏幕宽度
    private int greenWidth;

    /**
     * Created on the first showPop call and only used there to read the stored user names.
     */
    private NewUserTable table = null;

    /**
     * Looks up the form views and wires their listeners; the countdown and the screen width read
     * here are used later by the forgot-password and drop-down popups.
     */
    @Override
    protected void initComponents() {
        userNameEt = (EditText) findViewById(R.id.userName);
        passwordEt = (EditText) findViewById(R.id.password);
        savePasswordChk = (CheckBox) findViewById(R.id.savePassword);
        dropDownBtn = (ImageButton) findViewById(R.id.dropBtn);
        loginBtn = (Button) findViewById(R.id.loginBtn);

        savePasswordChk.setOnCheckedChangeListener(this);

        loginBtn.setOnClickListener(this);
        dropDownBtn.setOnClickListener(this);

        forgotTv = (TextView) findViewById(R.id.forgotTv);
        forgotTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The forgot-password flow needs a user name, because the popup looks up the phone
                // number and resets the password for whatever is in userNameEt.
                if (userNameEt.getText().toString().trim().equals("")) {
                    TipsToast.makeErrorTips(mContext, "请输入用户名");
                } else {
                    showForgotPop(view);
                }

            }
        });

        // 验证码获取时间（单位是毫秒，在这里60s）
        time = new TimeCount(60000, 1000);

        WindowManager manager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Width of the screen in pixels; showPop subtracts 50dp from it to size the user-name
        // drop-down.
        greenWidth = manager.getDefaultDisplay().getWidth();

    }

    /**
     * Chooses the login screen for the configured area, otherwise prepares this one. The
     * instanceof tests stop the redirect when this instance already is that activity, which would
     * otherwise keep starting itself.
     */
    @Override
    protected void initData() {
        // 苏州
        if (Constant.APP_AREA.equals(Constant.Area.SUZHOU) && !(this instanceof LoginSzActivity)) {
            // finish removes this screen, so Back from the regional login does not return here.
            Intent intent = new Intent(mContext, LoginSzActivity.class);
            startActivity(intent);
            finish();
        } else if (Constant.APP_AREA.equals(Constant.Area.XINJIANG) && !(this instanceof LoginXjActivity)) {
            // 新疆
            Intent intent = new Intent(mContext, LoginXjActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Runs first; its response may replace this screen with the update or pattern-password
            // activity.
            versionCheck();
            userNameEt.setText(AppContextUtil.getValue(getApplicationContext(), "userName"));
            // The stored flag may be absent and come back null, which is treated as unchecked.
            savePasswordChk.setChecked(null == AppContextUtil
                    .getBoolean(mContext, "savePassWord") ? false : AppContextUtil
                    .getBoolean(mContext, "savePassWord").booleanValue());

            // Walks every network interface and prints each non-loopback IPv4 address to standard
            // output; the addresses are not kept, and any lookup exception is only printed.
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()
                                && inetAddress instanceof Inet4Address) {
                            System.out.println("IP地址："
                                    + inetAddress.getHostAddress().toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * @Title: versionCheck
     * @Description: 手机版本检测
     */
    private void versionCheck() {
        // Reads the app's version, stores it in preferences and sends it to the version-check
        // service. The response picks one of three paths: forced update, optional update, or no
        // update; the last two may go on to the pattern-password screen. Any failure, from the
        // version lookup to parsing the reply, shows an error dialog whose button finishes the
        // activity.
        if (null == baseVolleyBo) {
            baseVolleyBo = new BaseVolleyBo(mContext);
        }
        final RequestParams params = new RequestParams();

        try {
            versionCode = String.valueOf(mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(),
                            16384).versionCode);
            versionName = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 16384).versionName;
            // If versionName has no underscore, lastIndexOf returns -1 and substring throws, which
            // lands in the outer catch and its error dialog.
            versionType = versionName.substring(0, versionName.lastIndexOf("_"));
            AppContextUtil.setValue(mContext, "version_code", versionCode);
            AppContextUtil.setValue(mContext, "version_name", versionName);
            AppContextUtil.setValue(mContext, "version_type", versionType);
            params.put("appVer", versionCode);
            params.put("versionType", versionType);

            // The request runs asynchronously; everything below runs only when the listener
            // reports success.
            baseVolleyBo.sendRequest(ServiceUrlConfig.URL_REQUEST_CHECK_VERSION, params,
                    new BaseRequestListener(mContext, "版本检测") {
                        @Override
                        protected void onSuccess(String json) {
                            try {
                                // The same JSON is read twice: Gson maps all of it into
                                // versionCheckResp for the update screen, and JSONObject is used
                                // to make the decisions below.
                                Type type = new TypeToken<VersionCheckResp>() {
                                }.getType();
                                Gson gson = new Gson();
                                versionCheckResp = gson.fromJson(json, type);

                                JSONObject jsonObject = new JSONObject(json);
                                String status = JsonUtil.getValue(jsonObject, "status");
                                // Only status "0" is treated as a valid reply; any other status
                                // shows the parse-error dialog and closes the screen.
                                if ("0".equals(status)) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String resultCode = JsonUtil.getValue(data, "resultCode");
                                    // Updates the stored download QR code and link before any
                                    // dialog is shown, whatever path follows.
                                    initQrCode(resultCode, data);
                                    // 有更新
                                    if (!"1".endsWith(resultCode) && !"2".equals(resultCode)) {
                                        // Reached when resultCode is not "2" and not something "1"
                                        // ends with, that is neither "1" nor an empty string, e.g.
                                        // "0".
                                        String title = LoginActivity.this.mContext.getResources().getString(
                                                R.string.upgrade_tips);
                                        // Reads the upgrade flag from appInfo; "0" means a forced
                                        // update, any other value an optional one.
                                        String upgrade = JsonUtil.getValue(data.getJSONObject("appInfo"), "upgrade");
                                        // 强制更新标记 0：强制更新；其他：普通更新
                                        if ("0".equals(upgrade)) {
                                            String strMsg = LoginActivity.this.mContext.getResources().getString(
                                                    R.string.find_new_version_forced_upgrade);
                                            // Forced update: the confirm button opens
                                            // VersionUpdateActivity with the response, and the
                                            // exit button and the third listener both finish the
                                            // activity, so every choice leaves this screen.
                                            AlertDialogUtils.showCustomAlertDialog(LoginActivity.this.mContext, title,
                                                    strMsg, "确定", "退出",
                                                    new AlertDialogUtils.AlertDialogListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                            Intent intent = new Intent(LoginActivity.this.mContext,
                                                                    VersionUpdateActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putSerializable("entity", versionCheckResp);
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            finish();

                                                        }
                                                    }, new AlertDialogUtils.AlertDialogListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                            finish();

                                                        }
                                                    }, new CustomDialog.CustomDialogListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog) {
                                                            dialog.dismiss();
                                                            finish();
                                                        }
                                                    });

                                        } else {
                                            String strMsg = LoginActivity.this.mContext.getResources().getString(
                                                    R.string.find_new_version);
                                            // Optional update: confirm goes to
                                            // VersionUpdateActivity as above, while cancel falls
                                            // through to the same pattern-password check used when
                                            // there is no update.
                                            AlertDialogUtils.showAlertDialog(LoginActivity.this.mContext, title,
                                                    strMsg, "确定", "取消", new AlertDialogUtils.AlertDialogListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                            Intent intent = new Intent(LoginActivity.this.mContext,
                                                                    VersionUpdateActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putSerializable("entity", versionCheckResp);
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }, new AlertDialogUtils.AlertDialogListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                            // 手势密码处理
                                                            if (getIntent().getStringExtra("from") == null) {
                                                                // Goes to LoginPatternActivity only when the
                                                                // activity was not started with a "from" extra and
                                                                // the save-password flag is set and a pattern, user
                                                                // name and password are all stored; otherwise the
                                                                // user stays on this form.
                                                                boolean savePassWord = AppContextUtil.getBoolean(LoginActivity.this.mContext, "savePassWord");
                                                                String pattern = AppContextUtil.getValue(LoginActivity.this.mContext, "PatternPassword");
                                                                String username = AppContextUtil.getValue(LoginActivity.this.mContext, "userName");
                                                                String password = AppContextUtil.getValue(LoginActivity.this.mContext, "passWord");
                                                                if (savePassWord && !StringUtil.isEmptyOrNull(pattern) && !StringUtil.isEmptyOrNull(username) && !StringUtil.isEmptyOrNull(password)) {
                                                                    startActivity(new Intent(LoginActivity.this.mContext, LoginPatternActivity.class));
                                                                    finish();
                                                                }

                                                            }
                                                        }
                                                    });
                                        }

                                    } else // 无更新时进入手势密码界面
                                    {
                                        // No update, so the same pattern-password check as the
                                        // cancel path runs here; with no "from" extra and all four
                                        // saved values present, this screen is replaced.
                                        if (getIntent().getStringExtra("from") == null) {
                                            boolean savePassWord = AppContextUtil.getBoolean(LoginActivity.this.mContext, "savePassWord");
                                            String pattern = AppContextUtil.getValue(LoginActivity.this.mContext, "PatternPassword");
                                            String username = AppContextUtil.getValue(LoginActivity.this.mContext, "userName");
                                            String password = AppContextUtil.getValue(LoginActivity.this.mContext, "passWord");
                                            if (savePassWord && !StringUtil.isEmptyOrNull(pattern) && !StringUtil.isEmptyOrNull(username) && !StringUtil.isEmptyOrNull(password)) {
                                                startActivity(new Intent(LoginActivity.this.mContext, LoginPatternActivity.class));
                                                finish();
                                            }

                                        }
                                    }
                                } else {
                                    // A non-"0" status gets the same error dialog as a parse
                                    // failure; dismissing it closes the login screen.
                                    AlertDialogUtils.showAlertDialog(LoginActivity.this.mContext, "版本验证数据解析异常",
                                            new AlertDialogUtils.AlertDialogListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();

                                                }
                                            });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Catches parse errors in the reply, such as a missing data or
                                // appInfo object, and closes the screen through the same error
                                // dialog.
                                AlertDialogUtils.showAlertDialog(LoginActivity.this.mContext, "版本验证数据解析异常",
                                        new AlertDialogUtils.AlertDialogListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();

                                            }
                                        });
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            // Catches failures before the request is sent: the package lookup, the underscore
            // substring or building the request.
            AlertDialogUtils.showAlertDialog(mContext, "版本验证数据解析异常",
                    new AlertDialogUtils.AlertDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();

                        }
                    });
        }

    }

    /**
     * @Title: initQrCode
     * @Description: 下载二维码处理
     */
    private void initQrCode(String resultCode, JSONObject data) {
        // Stores the download QR code and link from appInfo for resultCode "0" or "1". Both values
        // are written together, so the link is blanked whenever the QR code is empty, and any
        // other resultCode clears both. A missing appInfo throws and leaves the old values in
        // place.
        try {
            if ("1".equals(resultCode) || "0".equals(resultCode)) {
                JSONObject appInfo = data.getJSONObject("appInfo");
                String qrCode = JsonUtil.getValue(appInfo, "qrCode");
                String downloadUrl = JsonUtil.getValue(appInfo, "downloadUrl");

                // 手势密码
                AppContextUtil.getValue(mContext, "PatternPassword");

                if (!StringUtil.isEmpty(qrCode)) {
                    AppContextUtil.setValue(mContext, "qrCode", qrCode);
                    AppContextUtil.setValue(mContext, "downloadUrl", downloadUrl);
                } else {
                    AppContextUtil.setValue(mContext, "qrCode", "");
                    AppContextUtil.setValue(mContext, "downloadUrl", "");
                }
            } else {
                AppContextUtil.setValue(mContext, "qrCode", "");
                AppContextUtil.setValue(mContext, "downloadUrl", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_login;
    }

    /**
     * Handles the login button and the drop-down toggle; the toggle ignores one click right after
     * a touch has closed the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn: // 点击登陆
                login();
                break;
            case R.id.dropBtn:// 点击下拉按钮
                if (!isOntouch) {
                    showPop();
                } else {
                    isOntouch = false;
                }

                break;
            default:
                break;
        }
    }

    /**
     * savePassword的check事件
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the preference as soon as the box changes, so the choice is saved even if the
        // login attempt then fails.
        switch (buttonView.getId()) {
            case R.id.savePassword:
                if (isChecked) {
                    AppContextUtil.setBoolean(mContext, "savePassWord", true);
                } else {
                    AppContextUtil.setBoolean(mContext, "savePassWord", false);
                }
                break;
        }
    }

    /**
     * 登陆事件
     */
    @SuppressLint("NewApi")
    public void login() {
        // Both fields are trimmed, so spaces before or after the password are dropped before it is
        // hashed and sent.
        userName = userNameEt.getText().toString().trim();
        passWord = passwordEt.getText().toString().trim();

        if (StringUtil.isEmptyOrNull(userName)) {
            TipUtils.showToast(this, "请输入用户名");
            return;
        }
        if (StringUtil.isEmptyOrNull(passWord)) {
            TipUtils.showToast(this, "请输入密码");
            return;
        }
        // MD5加密
        passWordMD5 = new MD5().getMD5ofStr(passWord).toLowerCase();

        // Carries the plain password, its lowercase MD5 hex and the versionCode read by
        // versionCheck; versionCode stays null if that lookup failed.
        final LoginPo loginPo = new LoginPo();
        loginPo.setUserName(userName);
        loginPo.setPassWord(passWord);
        loginPo.setPassWordMD5(passWordMD5);
        loginPo.setVersionCode(versionCode);

        if (null == baseVolleyBo) {
            baseVolleyBo = new BaseVolleyBo(mContext);
        }
        // DoLogin receives this activity and the shared baseVolleyBo and carries out the request
        // and its result.
        DoLogin doLogin = new DoLogin(this, baseVolleyBo);
        // 做登陆的处理
        doLogin.toLogin(loginPo);
    }

    /**
     * Builds a short tag shown beside the countdown and sent as the SMS request id: one uppercase
     * letter from 65 plus 0 to 25 ('A' to 'Z'), then a number from (random in [0,1) times 9 plus
     * 1) times 10, which truncates to 10 to 99. Example: letter 'K' and number 47 give "(K47)".
     */
    public String getMsgCode() {
        String letter = "";
        int numcode = 0;
        Random random = new Random();
        letter = letter + (char) (random.nextInt(26) + 65);
        numcode = (int) ((Math.random() * 9 + 1) * 10);
        return "(" + letter + String.valueOf(numcode) + ")";
    }

    /**
     * @Title: regisAccount
     * @Description: 用户注册dialog
     */
    protected void regisAccount() {
        // The dialog is created once and reused on later calls.
        if (idcardDialog == null) {
            idcardDialog = new IdcardDialog(mContext);
        }
        idcardDialog.show();
    }

    /**
     * @Title: showForgotPop
     * @Description: 账户--忘记密码弹出框
     */
    private void showForgotPop(View v) {
        // The popup is built once and cached in forgotPop. Every way of closing it sets forgotPop
        // back to null, so the next open rebuilds fresh views and looks up the phone number again.
        // The flow goes: phone lookup, send code, type code, Next to step2, then set and confirm
        // the new password.
        if (forgotPop == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View convertView = layoutInflater.inflate(R.layout.forgot_password_layout,
                    null);

            final LinearLayout step1 = (LinearLayout) convertView
                    .findViewById(R.id.step1);
            final LinearLayout step2 = (LinearLayout) convertView
                    .findViewById(R.id.step2);

            final TextView phoneTv = (TextView) convertView.findViewById(R.id.phoneTv);

            final EditText editTextView = (EditText) convertView
                    .findViewById(R.id.editTextView);

            final EditText setPword = (EditText) convertView
                    .findViewById(R.id.setPword);

            final EditText verifyPword = (EditText) convertView
                    .findViewById(R.id.verifyPword);

            // 忘记密码取消按钮
            Button closeBtn = (Button) convertView.findViewById(R.id.closeBtn);

            // One ForgotBO serves the phone lookup, the SMS send and the password reset for this
            // popup instance.
            final ForgotBO frogotBo = new ForgotBO(mContext);

            // Fills the phone field only when the reply's data has a non-null mobile; on failure
            // the field keeps its layout text and later SMS requests send that text.
            HttpTaskCallBack mobileCallBack = new BaseHttpTaskCallBack(mContext) {
                @Override
                protected void onSuccess(String json) {
                    try {
                        JSONObject data = new JSONObject(json).getJSONObject("data");
                        if (!data.isNull("mobile")) {
                            phoneTv.setText(JsonUtil.getValue(data, "mobile"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            };
            // The lookup starts as soon as the popup is built, using the user name in the form at
            // that moment.
            frogotBo.getMobile(mobileCallBack, userNameEt.getText().toString().trim());

            final Button nextBtn = (Button) convertView.findViewById(R.id.nextBtn);
            // Next stays faded (alpha 20 of 255) and disabled until the typed code matches the
            // stored one.
            nextBtn.getBackground().setAlpha(20);
            nextBtn.setEnabled(false);

            // The countdown starts only when the send-code reply has resultCode "0"; otherwise the
            // button stays usable and an error tip appears.
            HttpTaskCallBack codeCallBack = new BaseHttpTaskCallBack(mContext) {
                @Override
                protected void onSuccess(String json) {
                    try {
                        String status = new JSONObject(json).getJSONObject("data").getString("resultCode");
                        if ("0".equals(status)) {
                            LoginActivity.this.time.start();
                        } else {
                            TipsToast.makeErrorTips(LoginActivity.this.mContext, "获取验证码失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            };
            // 手机验证按钮
            checkCode = (Button) convertView.findViewById(R.id.checkCode);
            checkCode.setText("获取验证码");
            checkCode.setOnClickListener(new View.OnClickListener() {

                @Override
                @TargetApi(Build.VERSION_CODES.FROYO)
                public void onClick(View view) {
                    // nextDouble is in [0,1), so times 9 plus 1 is in [1,10) and times 100000
                    // truncates to a six-digit code from 100000 to 999999. It is stored under
                    // "vecation_code" before sending so the text watcher can compare against it.
                    int numcode = (int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000);
                    AppContextUtil.setValue(mContext, "vecation_code",
                            String.valueOf(numcode));
                    msgCode = getMsgCode();
                    System.out.println("msgCode:" + msgCode);

                    // The payload holds the phone text, the six-digit code and the letter tag; it
                    // is turned into JSON and then Base64 with the DEFAULT flag, which also adds
                    // line breaks.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mobile", phoneTv.getText().toString());
                    map.put("code", String.valueOf(numcode));
                    map.put("id", msgCode);
                    String json = JsonUtil.toJson(map);
                    frogotBo.sendMsg(codeCallBack, Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
                }
            });

            // The code is checked only when the field holds exactly six characters; any other
            // length fades and disables Next again. An empty stored code means the countdown ran
            // out or the popup cleared it, so the user is told to request a new one.
            editTextView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 6) {
                        String localCode = AppContextUtil.getValue(mContext,
                                "vecation_code");
                        if (localCode == null || "".equals(localCode)) {
                            TipsToast.makeErrorTips(mContext, "验证码超时，请重新获取");
                        } else {
                            if (localCode.equals(s.toString())) {
                                nextBtn.getBackground().setAlpha(255);
                                nextBtn.setEnabled(true);
                            } else {
                                TipsToast.makeErrorTips(mContext, "验证码错误");
                            }
                        }
                    } else {
                        nextBtn.getBackground().setAlpha(20);
                        nextBtn.setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            // Cancelling the timer skips onFinish, so the stored code stays until the reset
            // succeeds or the popup closes, and the button keeps its last countdown label.
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    time.cancel();
                    step1.setVisibility(View.GONE);
                    step2.setVisibility(View.VISIBLE);
                }
            });

            final Button okBtn = (Button) convertView.findViewById(R.id.okBtn);

            // On resultCode "0" the popup is closed and dropped; on any reply the stored code is
            // cleared, and the finally block always removes the loading dialog opened by okBtn.
            HttpTaskCallBack succCallBack = new BaseHttpTaskCallBack(mContext) {
                @Override
                protected void onSuccess(String json) {
                    try {
                        String status = new JSONObject(json).getJSONObject("data").getString("resultCode");
                        if ("0".equals(status)) {
                            forgotPop.dismiss();
                            forgotPop = null;
                            TipsToast.makeSmileTips(LoginActivity.this.mContext, "密码重置成功");
                        } else {
                            TipsToast.makeErrorTips(LoginActivity.this.mContext, "密码重置失败");
                        }
                        AppContextUtil.setValue(LoginActivity.this.mContext, "vecation_code", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        AlertDialogUtils.dismissAlert(LoginActivity.this.mContext);
                    }
                }
            };

            okBtn.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.FROYO)
                @Override
                public void onClick(View v) {
                    String newPword = setPword.getText().toString().trim();
                    String vPword = verifyPword.getText().toString().trim();
                    // Checks run in this order: a non-empty password shorter than six characters
                    // is refused; a non-empty pair that matches is sent; an empty one is refused;
                    // anything else is a mismatch. Example: "abc12" fails on length, while
                    // "abc123" against "abc124" reports a mismatch.
                    if (!"".equals(newPword) && newPword.length() < 6) {
                        TipsToast.makeErrorTips(mContext, "密码不能少于6位");
                    } else if (!"".equals(newPword) && newPword.equals(vPword)) {
                        AlertDialogUtils.showLoadingDialog(mContext, "重置密码中...");
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("username", userNameEt.getText().toString().trim());
                        map.put("password", newPword);
                        String json = JsonUtil.toJson(map);
                        // Sends the user name from the login form and the new password as
                        // Base64-encoded JSON; the reply goes to succCallBack.
                        frogotBo.resetCode(succCallBack, Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
                    } else if ("".equals(newPword)) {
                        TipsToast.makeErrorTips(mContext, "密码不能为空");
                    } else {
                        TipsToast.makeErrorTips(mContext, "密码与确认密码不一致");
                    }
                }
            });

            // Closing the popup also clears the stored code and stops the countdown, so a code
            // from an abandoned attempt no longer matches.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forgotPop.dismiss();
                    forgotPop = null;
                    AppContextUtil.setValue(mContext, "vecation_code", "");
                    time.cancel();
                }
            });

            // 创建一个PopupWindow
            // 参数1：contentView 指定PopupWindow的内容
            // 参数2：width 指定PopupWindow的width
            // 参数3：height 指定PopupWindow的height
            forgotPop = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // 使其聚集
            forgotPop.setFocusable(true);
            // 不允许在外点击消失
            forgotPop.setOutsideTouchable(false);
            // 需要输入法
            forgotPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            // 弹出输入法时调整PopupWindow的大小
            forgotPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 设置弹出窗体的背景
            forgotPop.setBackgroundDrawable(new BitmapDrawable());
            // Runs on every dismissal, including the Back key and the success path, so the cached
            // popup, the stored code and the timer are always reset together.
            forgotPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    forgotPop = null;
                    AppContextUtil.setValue(mContext, "vecation_code", "");
                    time.cancel();
                }
            });
        }

        // 显示PopupWindow
        forgotPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Builds the user-name drop-down once and reuses it. The stored names are read from
     * NewUserTable only on the first call, so names added later appear only after the activity is
     * created again. Picking a name fills the user-name field and hides the list.
     */
    private void showPop() {
        if (container == null) {
            container = new LinearLayout(mContext);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundResource(R.drawable.drop_style);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            table = new NewUserTable(mContext);
            usernames = table.queryAll();
            for (final String username : usernames) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.adapter_usernames, null);
                final TextView usernameTV = (TextView) view.findViewById(R.id.username);
                usernameTV.setText(username);

                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userNameEt.setText(username);
                        hidePop();
                    }
                });
                container.addView(view);
            }
        }
        if (pop == null) {
            // Width is the screen width minus 50dp; for example, if 50dp converts to 150px on a
            // 1080px-wide screen, the list is 930px wide.
            int devider = DensityUtil.dip2px(mContext, 50);
            pop = new PopupWindow(container, greenWidth - devider,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.update();

            // A touch that reaches the list's content view hides it and sets isOntouch so the next
            // drop-button click is ignored. Because the popup is cached, setFocusable(false) also
            // applies to every later showing.
            pop.getContentView().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pop.setFocusable(false);
                    hidePop();
                    isOntouch = true;
                    return true;
                }
            });

        }
        // The drop button shows the open-state drawable while the list is visible; hidePop puts
        // back the closed-state one.
        dropDownBtn.setBackgroundResource(R.drawable.login_xl_h);
        // The list is anchored under the user-name field, shifted right by 25dp.
        pop.showAsDropDown(userNameEt, DensityUtil.dip2px(mContext, 25), 0);
    }

    private void hidePop() {
        pop.dismiss();
        dropDownBtn.setBackgroundResource(R.drawable.login_xl_a);
    }

    /**
     * Every Back key-down is consumed and shows an exit confirmation instead of finishing the
     * activity; confirming ends the whole process through System.exit. Other keys go to the
     * default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    String title = getResources().getString(R.string.tips);
                    String strMsg = getResources().getString(
                            R.string.are_you_sure_to_exit);
                    AlertDialogUtils.showAlertDialog(mContext, title, strMsg, "确定", "取消",
                            new AlertDialogUtils.AlertDialogListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent exit = new Intent(Intent.ACTION_MAIN);
                                    exit.addCategory(Intent.CATEGORY_HOME);
                                    exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    onPause();
                                    // 此代码只是简单的退出代码
                                    System.exit(0);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }, null);
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Drives the SMS-code button for the 60-second window set in initComponents; it uses the
     * activity's checkCode, msgCode and mContext, so checkCode must already be built by
     * showForgotPop before start is called.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            checkCode.setText("重新验证");
            checkCode.setClickable(true);
            AppContextUtil.setValue(mContext, "vecation_code", "");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates the remaining time, e.g. 42500 ms shows "42秒  (K47)" with
            // the current tag.
            checkCode.setClickable(false);

            checkCode.setText(millisUntilFinished / 1000 + "秒  " + msgCode);
        }
    }

    /**
     * Cancels outstanding requests on the shared baseVolleyBo so their callbacks do not reach a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != baseVolleyBo) {
            baseVolleyBo.cancel();
        }
    }
}
