/*
 * Unlocks the app with a drawn pattern: the MD5 of the drawing is compared with the one
 * LoginSetPatternActivity stored, and on a match the cached user name and passwords are replayed
 * through DoLogin as an ordinary server login. Failed attempts are counted in the stored
 * "PatternPasswordCount" value, which LoginSetPatternActivity resets to 0. From the fifth failure
 * on, the pattern is no longer checked and the user is pointed to the account-password screen.
 * initData fills the login fields from storage, and the completion listener reads them. The back
 * key asks whether to quit the whole process.
 */
package cn.welravia.community.service.module.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.bo.BaseVolleyBo;
import cn.welravia.community.service.common.dialog.AlertDialogUtils;
import cn.welravia.community.service.common.pattern.PatternPasswordView;
import cn.welravia.community.service.config.Constant;
import cn.welravia.community.service.po.LoginPo;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.base.tools.StringUtil;

/**
 * 图形密码登录界面
 */
public class LoginPatternActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvUserName;// 用户姓名
    private TextView tvPhone;// 用户手机号码
    private Button btnForgetPw;// 忘记图案密码

    private Button btnUseOther;// 使用其他账户登录

    private ImageView imagePicture;// 图片

    private PatternPasswordView patternPasswordView;// 图案密码控件
    private TextView loginTitleText;// 标题

    /**
     * Copies of stored credentials loaded in initData and handed to DoLogin; versionCode is the
     * "version_code" value WelcomeActivity keeps current.
     */
    private String userName;
    private String passWord;
    private String versionCode;
    private String passWordMD5;
    /**
     * Created lazily on the first correct pattern, reused for later attempts, and cancelled in
     * onDestroy.
     */
    private BaseVolleyBo baseVolleyBo;

    @Override
    protected void initComponents() {

        loginTitleText = (TextView) findViewById(R.id.TextView_PatternLoginTitle);
        btnForgetPw = (Button) findViewById(R.id.btn_forget_graph_password);
        btnForgetPw.setOnClickListener(this);
        btnUseOther = (Button) findViewById(R.id.btn_use_other_account);
        btnUseOther.setOnClickListener(this);
        imagePicture = (ImageView) findViewById(R.id.image_picture);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);

        patternPasswordView = (PatternPasswordView) findViewById(R.id.PatternPasswordView_PatternLogin);
        patternPasswordView.setOnBeginListener(new PatternPasswordView.OnBeginListener() {
            @Override
            public void onBegin() {
                loginTitleText.setText("请拖动4个点以上");
            }
        });
        patternPasswordView.setOnErrorListener(new PatternPasswordView.OnErrorListener() {
            @Override
            public void onError() {
                loginTitleText.setText("绘制错误,请重绘");
            }

        });

        patternPasswordView.setOnCompleteListener(new PatternPasswordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                // The count is stored as a string, and a missing value means no failures yet. More
                // than 4, that is 5 or more failures, locks the screen.
                String failCount = AppContextUtil.getValue(mContext, "PatternPasswordCount");
                boolean isLocked = !StringUtil.isEmptyOrNull(failCount)
                        && Integer.valueOf(failCount) > 4;
                // Short-circuit: once locked, the pattern is not checked at all and every drawing
                // takes the failure branch.
                boolean isRight = !isLocked && checkPatternPassword(mPassword);
                if (isRight) {
                    // 清空错误次数
                    AppContextUtil.setValue(mContext, "PatternPasswordCount",
                            String.valueOf(0));
                    // 走登录验证
                    if (!StringUtil.isEmptyOrNull(userName)
                            && !StringUtil.isEmptyOrNull(passWord)) {

                        LoginPo loginPo = new LoginPo();
                        loginPo.setUserName(userName);
                        loginPo.setPassWord(passWord);
                        loginPo.setPassWordMD5(passWordMD5);
                        loginPo.setVersionCode(versionCode);
                        if (baseVolleyBo == null) {
                            baseVolleyBo = new BaseVolleyBo(mContext);
                        }
                        // Passing this activity makes DoLogin's instanceof check fail, so a
                        // success goes straight through LoginSuccess instead of to pattern setup.
                        DoLogin doLogin = new DoLogin(LoginPatternActivity.this,
                                baseVolleyBo);
                        doLogin.toLogin(loginPo);

                    } else {
                        // 提示图形密码失效，重新走登录
                        loginTitleText.setText("图形码失效，请使用账号密码重新登录!");
                    }
                } else {
                    String scount = AppContextUtil.getValue(mContext,
                            "PatternPasswordCount");
                    // Tracing the count: no stored value gives 1, stored "3" gives 4 and the
                    // one-try-left warning, and stored "4" gives 5 and the dialog; 1 to 3 show the
                    // generic retry message.
                    int count = 1;
                    if (StringUtil.isEmptyOrNull(scount)) {
                        count = 1;
                    } else {
                        int oldCount = Integer.valueOf(scount);
                        count = oldCount + 1;
                    }
                    if (count < 4) {
                        loginTitleText.setText("图形码错误,请重试!");
                        // The drawing is cleared so the user can redraw; the dialog branch below
                        // leaves it on screen.
                        patternPasswordView.clearPassword(200);
                    } else if (count == 4) {
                        loginTitleText.setText("图形码错误,你还可以再试1次!");
                        patternPasswordView.clearPassword(200);
                    } else if (count > 4) {
                        String title = getResources().getString(R.string.tips);// 标题
                        String msg = "图形码错误,请使用账号密码登录！";
                        // The dialog's button opens the account-password screen, but unlike the
                        // buttons in onClick it does not finish this activity.
                        AlertDialogUtils.showAlertDialog(mContext, title, msg,
                                new AlertDialogUtils.AlertDialogListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        setIntent();
                                    }
                                });
                    }
                    // The count is saved after every failure, including while locked. Once locked,
                    // a correct pattern can no longer reset it, so only saving a new pattern in
                    // LoginSetPatternActivity unlocks the screen again.
                    AppContextUtil.setValue(mContext, "PatternPasswordCount",
                            String.valueOf(count));
                }

            }
        });

    }

    @Override
    protected void initData() {
        String partyName = AppContextUtil
                .getValue(mContext, "partyName");
        userName = AppContextUtil.getValue(mContext,
                "userName");
        passWord = AppContextUtil.getValue(mContext,
                "passWord");
        passWordMD5 = AppContextUtil.getValue(mContext,
                "passWordMD5");
        // The display name falls back to the login name when no party name is stored.
        tvUserName.setText(StringUtil.isEmptyOrNull(partyName) ? AppContextUtil
                .getValue(mContext, "userName") : partyName);
        versionCode = AppContextUtil.getValue(mContext, "version_code");
        tvPhone.setText("tel："
                + AppContextUtil.getValue(mContext, "mobilePhone"));
    }

    /**
     * 验证图形密码
     */
    private boolean checkPatternPassword(String patternPassword) {
        // The stored value is the MD5 string written by LoginSetPatternActivity. If nothing is
        // stored, equals returns false, so every drawing counts as a failure.
        String mPassword = AppContextUtil.getValue(
                mContext, "PatternPassword");
        return new MD5().getMD5ofStr(patternPassword).equals(mPassword);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons do the same thing: they open the area's account-password screen and close
        // this one.
        if (id == R.id.btn_forget_graph_password) {// 使用账号密码登录
            setIntent();
            finish();
        } else if (id == R.id.btn_use_other_account) {// 使用账号密码登录
            setIntent();
            finish();
        }
    }

    /**
     * The target login screen depends on Constant.APP_AREA, and the "from" extra tells that screen
     * it was opened from the pattern screen.
     */
    private void setIntent() {
        Intent intent;
        if (Constant.APP_AREA.equals(Constant.Area.SUZHOU)) {
            intent = new Intent(mContext, LoginSzActivity.class);
        } else if (Constant.APP_AREA.equals(Constant.Area.XINJIANG)) {
            intent = new Intent(mContext, LoginXjActivity.class);
        } else {
            intent = new Intent(mContext, LoginActivity.class);
        }
        intent.putExtra("from", "pattern");
        startActivity(intent);
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.login_pattern_layout;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back shows a confirm dialog on key-down, and confirming ends the process with
        // System.exit.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    String title = getResources().getString(R.string.tips);// 标题
                    String strMsg = getResources().getString(R.string.are_you_sure_to_exit);
                    String btnOk = "确定";
                    String btnCancel = "取消";
                    AlertDialogUtils.showAlertDialog(mContext, title, strMsg, btnOk, btnCancel, new AlertDialogUtils.AlertDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.addCategory(Intent.CATEGORY_HOME);
                            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }, null);
                    break;
            }
        }
        // Every back event, down or up, is reported as handled, so super never sees back and this
        // screen cannot be closed with it.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests sent through the BaseVolleyBo this screen created, once the screen is
        // destroyed.
        if (baseVolleyBo != null) {
            baseVolleyBo.cancel();
        }
    }
}
