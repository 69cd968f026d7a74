/*
 * Template base for support FragmentActivity subclasses: onCreate removes the title bar, sets the
 * getMainContentViewId layout, then runs initComponents and initData. RuntimeExceptions from that
 * setup go to FFcsStat.sendAppError and are not rethrown. No onResume or onPause forwarding is
 * done here.
 */
package cn.welravia.wisdom.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.welravia.xm.stat.utils.FFcsStat;

/**
 * FragmentActivity基础类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(getMainContentViewId());
            // Assigned inside the try after setContentView, so an exception from the layout leaves
            // mContext null.
            mContext = this;
            initComponents();
            initData();

        } catch (RuntimeException ex) {
            FFcsStat.sendAppError(this, ex);
        }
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
