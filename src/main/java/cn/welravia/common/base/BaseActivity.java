/*
 * Base Activity that sets up each screen in onCreate: it hides the soft keyboard, takes the
 * project's R class from the subclass, and either installs the common_title custom title with
 * wired close and help buttons or just sets the main layout. Subclasses supply the layout id, the
 * title choice, the R class and the help screen. Objects registered through addCancelable are
 * cancelled and the list emptied when the close button or back key is accepted and again in
 * onDestroy. onClosingActivity lets a subclass veto both the close button and the back key.
 */
package cn.welravia.common.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.welravia.common.utils.LogEx;
import cn.welravia.common.utils.ResourceIdUtil;

import java.util.ArrayList;

/**
 * 功能 ：Activity的基类
 */
public abstract class BaseActivity extends Activity implements IBaseActivity {
    /**
     * Subclass-supplied R class, through which ResourceIdUtil resolves every resource id by name;
     * it is null until onCreate sets it.
     */
    protected Class<?> ClassR;
    /**
     * Registered cancelables; the list is emptied after each cancel pass.
     */
    private ArrayList<ICancelable> arrCancelable = new ArrayList<ICancelable>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must precede every ResourceIdUtil lookup below, since they all resolve through ClassR.
        ClassR = getResouceClass();

        if (isNeedCustomTilte()) {
            // Android requires the window feature to be requested before setContentView, and
            // setFeatureInt only applies the title layout after the content is set, so these three
            // calls keep this order.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(getMainContentViewId());
            getWindow().setFeatureInt(
                    Window.FEATURE_CUSTOM_TITLE,
                    ResourceIdUtil.getResource(ClassR, "layout",
                            "common_title"));

            // Activity  关闭按钮
            RadioButton close = (RadioButton) findViewById(ResourceIdUtil
                    .getResource(ClassR, "id", "radioButtonClose"));
            // The click listener and the button text are only set when the button exists.
            if (close != null) {
                close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onClosingActivity() == true) {
                            closedActivity();
                        }
                    }
                });
            }

            // Activity help
            RadioButton btnHelp = (RadioButton) findViewById(ResourceIdUtil
                    .getResource(ClassR, "id", "radioButtonHelp"));
            if (btnHelp != null) {
                btnHelp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showHelpActivity();
                    }
                });
            }

            // The task-root activity labels the button with the first text, any other with the
            // second; this runs only when the button exists.
            if (close == null) {
                // 标题中没有关闭按钮
            } else if (BaseActivity.this.isTaskRoot()) {
                setCloseButtonText("退出");
            } else {
                setCloseButtonText("返回");
            }
        } else {
            setContentView(getMainContentViewId());
        }
    }

    /**
     * 实现此方法来设置Activity的主布局Id 如：setContentView(R.layout.login);
     *
     * @return Activity的主布局Id
     */
    @Override
    public abstract int getMainContentViewId();

    /**
     * 功能 ：是否需要自定义标题
     *
     * @return true 需要自定义标题<br>false 不需要
     */
    @Override
    public abstract boolean isNeedCustomTilte();

    /**
     * 实现此方法来返回工程(prooject)的R.class的Class类型。 如： return R.class;
     *
     * @return 此工程的R.class
     */
    public abstract Class<?> getResouceClass();

    @Override
    public void setTitleText(String text) {
        // Without a custom title the lookup is skipped and the call does nothing.
        if (isNeedCustomTilte()) {
            TextView tv = (TextView) this.findViewById(ResourceIdUtil
                    .getResource(ClassR, "id", "TextView01"));
            tv.setText(text);
        }

    }

    public void setTitleIcon(int resId) {
        if (isNeedCustomTilte()) {
            ImageView icon = (ImageView) this.findViewById(ResourceIdUtil.getResource(ClassR, "id", "iconTitle"));
            icon.setImageResource(resId);
        }
    }

    public void setTitleIconVisible(boolean isVisible) {
        if (isNeedCustomTilte()) {
            ImageView icon = (ImageView) this.findViewById(ResourceIdUtil.getResource(ClassR, "id", "iconTitle"));
            icon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setCloseButtonEnable(boolean isEnable) {
        // Unlike the title setters, this does not check isNeedCustomTilte; the button is looked up
        // on each call.
        RadioButton btnClose = (RadioButton) this
                .findViewById(ResourceIdUtil.getResource(ClassR, "id",
                        "radioButtonClose"));
        btnClose.setEnabled(isEnable);
    }

    @Override
    public void setHelpButtonVisible(boolean isVisible) {
        RadioButton btnHelp = (RadioButton) this
                .findViewById(ResourceIdUtil.getResource(ClassR, "id",
                        "radioButtonHelp"));
        btnHelp.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCloseButtonText(String sText) {
        RadioButton btnClose = (RadioButton) this
                .findViewById(ResourceIdUtil.getResource(ClassR, "id",
                        "radioButtonClose"));
        btnClose.setText(sText);
    }

    @Override
    public void setHelpButtonEnable(boolean isEnable) {
        RadioButton btnHelp = (RadioButton) this
                .findViewById(ResourceIdUtil.getResource(ClassR, "id",
                        "radioButtonHelp"));
        btnHelp.setEnabled(isEnable);
        // The checked state follows the enabled flag as well.
        btnHelp.setChecked(isEnable);
    }

    /**
     * 功能 ：拨打指定电话
     *
     * @param sNumber 电话号码
     */
    @Override
    public void makePhoneCall(String sNumber) {
        // ACTION_CALL places the call directly rather than opening the dialer, and Android
        // requires the CALL_PHONE permission for it.
        Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sNumber));
        startActivity(it);
    }

    @Override
    public abstract void showHelpActivity();

    @Override
    public void showNextActivity(Class<?> clsAct) {
        // A null bundle means the intent carries no extras.
        showNextActivity(clsAct, null);
    }

    @Override
    public void showNextActivity(Class<?> clsAct, Bundle bundle) {
        Intent i = new Intent();
        i.setClass(this, clsAct);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        startActivity(i);
    }

    @Override
    public void startNextActivityForResult(Class<?> clsAct, int requestCode) {
        startNextActivityForResult(clsAct, null, requestCode);
    }

    @Override
    public void startNextActivityForResult(Class<?> clsAct, Bundle bundle,
                                           int requestCode) {
        Intent i = new Intent();
        i.setClass(this, clsAct);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        BaseActivity.this.startActivityForResult(i, requestCode);
    }

    @Override
    public int getCurrentVersion() {
        // This fallback is returned if the package lookup throws.
        int iCurrentVersion = 99999999;
        try {
            iCurrentVersion = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
        } catch (Exception e) {

        }
        return iCurrentVersion;
    }

    @Override
    public String getClientType() {
        String sVersionName = null;
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_ACTIVITIES).versionName;
            // Example: versionName "abc_12" gives "abc"; with no underscore lastIndexOf returns
            // -1, substring throws, the exception is swallowed and null is returned.
            int index = versionName.lastIndexOf("_");
            sVersionName = versionName.substring(0, index);
        } catch (Exception e) {

        }
        return sVersionName;
    }

    @Override
    public void addCancelable(ICancelable icb) {
        // Duplicates are detected with equals, so registering the same object twice cancels it
        // only once.
        if (!arrCancelable.contains(icb)) {
            arrCancelable.add(icb);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling runs before super.onDestroy so registered work is stopped while the activity
        // is still being torn down.
        cancelCancelableObject();

        super.onDestroy();
    }

    /**
     * 功能 ：Close Activiy前触发的事件，子类可以覆盖此方法，实现自己的判断
     *
     * @return 是否可以关闭，true或false
     */
    public boolean onClosingActivity() {
        return true;
    }

    /**
     * 功能 ：关闭Activity
     */
    @Override
    public void closedActivity() {
        cancelCancelableObject();
        BaseActivity.this.finish();
    }

    /**
     * 功能 ：关闭Activity
     *
     * @param isNeedCancelCancelableObject ：是否取消可以取消的事件（如异步线程，通讯线程等），true为取消等待
     */
    public void closedActivity(boolean isNeedCancelCancelableObject) {
        // With false the activity finishes without cancelling here, though onDestroy still cancels
        // whatever is registered.
        if (isNeedCancelCancelableObject) {
            cancelCancelableObject();
        }

        BaseActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // If onClosingActivity returns false, super is skipped and false is returned, so
            // Activity's own back handling does not run from this call.
            if (onClosingActivity() == true) {
                cancelCancelableObject();
                LogEx.Msg(this.getClass().getName(), "keycode_back:keyDown");
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * 功能 ：清空可以取消事件
     */
    private void cancelCancelableObject() {
        for (ICancelable cancel : arrCancelable) {
            if (cancel != null) {
                cancel.cancleAction();
            }
        }

        // Clearing makes a second pass a no-op, so closing and then onDestroy cancel each object
        // only once.
        arrCancelable.clear();
    }

    @Override
    public int getResourceId(String type, String name) {
        // Resolves any resource by type and name through ClassR, so it returns a usable id only
        // after onCreate.
        return ResourceIdUtil.getResource(this.ClassR, type, name);
    }

}
