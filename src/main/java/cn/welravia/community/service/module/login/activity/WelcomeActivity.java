/*
 * Shows a swipeable guide on first launch or after an app update, with a row of dots marking the
 * current page, and otherwise sends the user straight to LoginActivity. The installed version code
 * is compared with the stored "version_code", which this class keeps current and the login screens
 * later send as the client version. "first_in" records that the guide was finished by tapping the
 * last image.
 */
package cn.welravia.community.service.module.login.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.common.widget.ExpandScrollLayout;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.TipUtils;

public class WelcomeActivity extends BaseActivity implements ExpandScrollLayout.OnViewChangeListener {

    private ExpandScrollLayout mScrollLayout;

    private LinearLayout mPointLayout = null;

    private RelativeLayout fullScreen;

    private ImageView mStartView;

    /**
     * Stays null if the package lookup fails.
     */
    private String nowVersionCode;

    /**
     * Index of the current page, whose dot is shown disabled.
     */
    private int mCurrentId;

    /**
     * Number of guide pages; OnViewChange uses it to reject out-of-range positions.
     */
    private int count;

    /**
     * Time of the last back press; it starts at 0, so the first press always shows the toast.
     */
    private long mExitTime;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initComponents() {
        fullScreen = (RelativeLayout) findViewById(R.id.new_show_layout);
        mPointLayout = (LinearLayout) findViewById(R.id.llayout);
        mScrollLayout = (ExpandScrollLayout) findViewById(R.id.scroll_layout);
        mStartView = (ImageView) findViewById(R.id.newbie_guid_4);
        mScrollLayout.setOnViewChangeListener(this);
        // Tapping the last guide image marks the guide as seen, opens login and closes this
        // screen.
        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        LoginActivity.class);
                startActivity(intent);
                AppContextUtil.setBoolean(mContext,
                        "first_in", true);
                finish();
            }
        });

        count = mScrollLayout.getChildCount();
        mCurrentId = 0;
        // Page 0 is current at start, so its dot starts disabled.
        View point = mPointLayout.getChildAt(mCurrentId);
        point.setEnabled(false);

    }

    @Override
    protected void initData() {
        String versionCode = AppContextUtil.getValue(
                mContext, "version_code");// 缓存的VersionCode
        boolean isShowed = AppContextUtil.getBoolean(
                mContext, "first_in");
        PackageInfo pi;
        try {
            pi = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            nowVersionCode = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean flag = true;
        // The guide is skipped only when both versions match and first_in is set. For example,
        // stored "12" with installed 13 stores "13" and shows the guide; the next launch finds
        // "13" equal and, after the tap, skips it. On the first run the version is stored and the
        // guide shows, and a failed lookup with a stored value shows the guide and stores nothing.
        if (versionCode == null) {
            AppContextUtil.setValue(mContext, "version_code",
                    nowVersionCode);
        } else {
            // 版本相同且引导页已展示过时不再展示
            if (nowVersionCode != null
                    && nowVersionCode.equals(versionCode)
                    && isShowed) {
                flag = false;
            } else if (nowVersionCode != null
                    && !nowVersionCode.equals(versionCode)) {
                // 版本不一样
                AppContextUtil.setValue(mContext, "version_code",
                        nowVersionCode);
            }
        }
        if (!flag) {
            Intent mainActivity = new Intent(mContext,
                    LoginActivity.class);
            mContext.startActivity(mainActivity);
            // The activity finishes, but the rest of initData still runs.
            finish();
        }
        try {
            initBaiduPush();
        } catch (Exception e) {
            Log.e("WelcomeActivity", "百度推送初始化失败！");
            e.printStackTrace();
        }

    }

    private void initBaiduPush() {

    }

    @Override
    public void OnViewChange(int position) {
        // Positions outside 0..count-1 or equal to the current page are ignored; otherwise the old
        // dot is re-enabled and the new one disabled.
        if (position < 0 || position > count - 1 || mCurrentId == position) {
            return;
        }
        mPointLayout.getChildAt(mCurrentId).setEnabled(true);
        mPointLayout.getChildAt(position).setEnabled(false);
        mCurrentId = position;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit. For example, a press at t followed by one at
            // t+1500 ends the process, while a second press at t+2500 only shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                TipUtils.showToast(mContext, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // Back is always consumed here, so this screen never closes through the default back
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
