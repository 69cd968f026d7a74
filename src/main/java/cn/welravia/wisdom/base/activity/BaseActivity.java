/*
 * Template base for activities: onCreate removes the title bar, sets the layout given by
 * getMainContentViewId, then runs initComponents and initData in that order. A RuntimeException
 * thrown during that setup is passed to FFcsStat.sendAppError and not rethrown. onResume and
 * onPause forward to FFcsStat so every subclass is tracked without extra code.
 */
package cn.welravia.wisdom.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import cn.welravia.xm.stat.utils.FFcsStat;

/**
 * Activity 基础类
 */
public abstract class BaseActivity extends Activity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the try block, so mContext is non-null in onResume and onPause even when
        // setup throws.
        mContext = this;
        try {
            // Android requires window features to be requested before content is set, so this must
            // stay ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(getMainContentViewId());
            initComponents();
            initData();

        } catch (RuntimeException ex) {
            // The exception is swallowed, leaving the activity running with whatever setup
            // finished before the failure.
            FFcsStat.sendAppError(this, ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FFcsStat.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FFcsStat.onPause(mContext);
    }

    /**
     * 设置内容布局
     *
     * @return
     */
    protected abstract int getMainContentViewId();

    /**
     * 创建 activity 组件，并初始化参数
     */
    protected abstract void initComponents();

    /**
     * 初始化数据
     */
    protected abstract void initData();

}
